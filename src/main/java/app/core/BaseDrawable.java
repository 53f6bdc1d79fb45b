/*
 * Abstract Drawable base that adds no members of its own.
 */
package app.core;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {
}
