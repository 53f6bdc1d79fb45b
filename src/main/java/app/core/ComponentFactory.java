/*
 * Factory contract that lists the factories it depends on and builds its product from a Context.
 */
package app.core;

import android.content.Context;

import java.util.List;

public interface ComponentFactory<T> {
    List<Class<? extends ComponentFactory<?>>> dependencies();

    T create(Context context);
}
