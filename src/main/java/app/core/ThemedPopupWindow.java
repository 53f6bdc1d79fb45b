/*
 * A PopupWindow that, after the platform constructor runs, reads the appcompat PopupWindow
 * attributes from the given attrs and style and applies the overlap-anchor flag and the background
 * through the compatibility helpers. The drop-down and update overrides only delegate to the
 * superclass and mark those methods final.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.PopupWindowCompat;

public final class ThemedPopupWindow extends PopupWindow {
    public ThemedPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopupWindow, defStyleAttr, defStyleRes);
        // Overlap is applied only when the attribute is present, so the platform default stays
        // otherwise.
        if (a.hasValue(R.styleable.PopupWindow_overlapAnchor)) {
            PopupWindowCompat.setOverlapAnchor(this, a.getBoolean(R.styleable.PopupWindow_overlapAnchor, false));
        }
        // A nonzero resource id is resolved through AppCompatResources.getDrawable; otherwise the
        // attribute's own drawable, which may be null, is used.
        Drawable background = a.hasValue(R.styleable.PopupWindow_android_popupBackground) && a.getResourceId(R.styleable.PopupWindow_android_popupBackground, 0) != 0 ? AppCompatResources.getDrawable(context, a.getResourceId(R.styleable.PopupWindow_android_popupBackground, 0)) : a.getDrawable(R.styleable.PopupWindow_android_popupBackground);
        setBackgroundDrawable(background);
        // The TypedArray is recycled only after every read, including the background lookup above.
        a.recycle();
    }

    /**
     * These overrides change no behavior and pass every argument straight to PopupWindow.
     */
    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public final void update(View view, int x, int y, int width, int height) {
        super.update(view, x, y, width, height);
    }
}
