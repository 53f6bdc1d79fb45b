/*
 * Callbacks for adding items to a menu. Implementers must supply onCreateMenu and
 * onMenuItemSelected; onPrepareMenu and onMenuClosed default to doing nothing.
 */
package app.core;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuProvider {
    default void onPrepareMenu(Menu menu) {
    }

    void onCreateMenu(Menu menu, MenuInflater menuInflater);

    default void onMenuClosed(Menu menu) {
    }

    boolean onMenuItemSelected(MenuItem menuItem);
}
