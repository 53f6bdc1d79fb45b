/*
 * Contract for a toolbar-like bar that owns its menu, icon, window title and window callback, and
 * reports whether its menus or an expanded action view are showing.
 */
package app.core;

import android.view.Menu;
import android.view.Window;

public interface ToolbarController {
    public void dismissPopups();

    public boolean isOverflowMenuShowing();

    public boolean isActionViewExpanded();

    public void collapseActionView();

    public boolean isMenuShowing();

    public boolean hasIcon();

    public void initMenu(Menu menu, androidx.appcompat.view.menu.MenuPresenter.Callback callback);

    public boolean isShowing();

    public void setIcon(int resId);

    public void setWindowCallback(Window.Callback callback);

    public void setWindowTitle(CharSequence title);
}
