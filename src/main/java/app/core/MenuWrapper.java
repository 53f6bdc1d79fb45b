/*
 * Marker interface that adds nothing to Android's Menu.
 */
package app.core;

import android.view.Menu;

public interface MenuWrapper extends Menu {
}
