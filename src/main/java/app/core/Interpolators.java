/*
 * Factory methods for PathInterpolator easing curves that run from (0,0) to (1,1).
 */
package app.core;

import android.graphics.Path;
import android.view.animation.PathInterpolator;

public final class Interpolators {
    /**
     * One control point gives a quadratic Bezier curve; createCubic takes two.
     */
    public static PathInterpolator createQuadratic(float controlX, float controlY) {
        return new PathInterpolator(controlX, controlY);
    }

    /**
     * The path must start at (0,0) and end at (1,1), or PathInterpolator throws
     * IllegalArgumentException.
     */
    public static PathInterpolator createFromPath(Path path) {
        return new PathInterpolator(path);
    }

    public static PathInterpolator createCubic(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
