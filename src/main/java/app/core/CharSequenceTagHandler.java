/*
 * Keeps CharSequence values in a view tag through ViewSupport.Impl, and treats old and new values
 * as unchanged when TextUtils.equals finds the same characters.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;

public final class CharSequenceTagHandler extends ViewSupport.ViewTagHandler {
    public CharSequenceTagHandler(int i, Class cls) {
        super(i, cls, 64, 30);
    }

    @Override
    public boolean areContentsDifferent(Object obj, Object obj2) {
        // Compares the characters, not the objects, so two distinct strings with the same text
        // count as equal, and so do two nulls.
        return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
    }

    @Override
    public Object getValue(View view) {
        return ViewSupport.Impl.getTagValue(view);
    }

    @Override
    public void setValue(View view, Object obj) {
        ViewSupport.Impl.setTagValue(view, (CharSequence) obj);
    }
}
