/*
 * A Consumer whose behaviour depends on the kind it is given at construction. With kind 0, the
 * target is an ActivityController and any Configuration value fires its configuration listener.
 * With any other kind, the target is an h, and c is called only when the Integer value is 80.
 */
package app.core;

import android.content.res.Configuration;

import java.util.Objects;

public final class ConfigChangeHandler implements Consumer {

    public final int kind;

    public final Object target;

    public ConfigChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // kind is final, so an instance takes the same branch on every call, and a target of the
        // wrong type fails at the cast.
        switch (kind) {
            case 0: {
                ActivityController controller = (ActivityController) this.target;
                Configuration configuration = (Configuration) value;
                controller.configurationListener.onChanged();
                return;
            }
            default: {
                androidx.fragment.app.h fragment = (androidx.fragment.app.h) this.target;
                Integer level = (Integer) value;
                // The cast above lets a null target through, so this check is where a null target
                // throws NullPointerException.
                Objects.requireNonNull(fragment);
                // Unboxing fails on a null value, and every level other than 80 is ignored.
                if (level.intValue() == 80) {
                    fragment.c();
                }
                return;
            }
        }
    }
}
