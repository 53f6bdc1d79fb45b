package app.core;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupHelper {
    /**
     * Forwards to PopupWindow.showAsDropDown with i and i2 as x and y offsets and i3 as gravity.
     */
    public static final void showAsDropDown(PopupWindow popupWindow, View view, int i, int i2, int i3) {
        popupWindow.showAsDropDown(view, i, i2, i3);
    }
}
