package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public final class ThemedPopupWindow extends PopupWindow {
    public ThemedPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds3.PopupWindow, defStyleAttr, defStyleRes);
        // overlapAnchor is applied only when the style sets it, so the platform default stays
        // otherwise.
        if (a.hasValue(AttrIds3.PopupWindow_overlapAnchor)) {
            ViewCompat2.setOverlapAnchor(this, a.getBoolean(AttrIds3.PopupWindow_overlapAnchor, false));
        }
        // A nonzero resource id is resolved through Preconditions2.getDrawable; otherwise the
        // attribute's own drawable, which may be null, is used.
        Drawable background = a.hasValue(AttrIds3.PopupWindow_android_popupBackground) && a.getResourceId(AttrIds3.PopupWindow_android_popupBackground, 0) != 0 ? Preconditions2.getDrawable(context, a.getResourceId(AttrIds3.PopupWindow_android_popupBackground, 0)) : a.getDrawable(AttrIds3.PopupWindow_android_popupBackground);
        setBackgroundDrawable(background);
        // Recycle only after every read, because the TypedArray must not be used afterwards.
        a.recycle();
    }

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
