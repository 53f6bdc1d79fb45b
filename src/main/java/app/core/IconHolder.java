/*
 * Interface for objects that expose a Drawable icon through a getter and a setter.
 */
package app.core;

import android.graphics.drawable.Drawable;

public interface IconHolder {
    Drawable getIcon();

    void setIcon(Drawable drawable);
}
