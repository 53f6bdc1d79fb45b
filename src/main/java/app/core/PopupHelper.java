package app.core;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupHelper {
    /**
     * Forwards to PopupWindow.showAsDropDown with its offsets and gravity.
     */
    public static final void showAsDropDown(PopupWindow popupWindow, View view, int xOffset, int yOffset, int gravity) {
        popupWindow.showAsDropDown(view, xOffset, yOffset, gravity);
    }
}
