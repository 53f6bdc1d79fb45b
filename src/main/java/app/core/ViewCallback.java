/*
 * Show and hide callbacks for a view of type T.
 */
package app.core;

import android.view.View;

public interface ViewCallback<T extends View> {
    void show();

    void hide();
}
