package app.core;

import android.graphics.Path;
import android.view.animation.PathInterpolator;

public final class Interpolators {
    public static PathInterpolator createQuadratic(float f, float f2) {
        return new PathInterpolator(f, f2);
    }

    public static PathInterpolator createFromPath(Path path) {
        return new PathInterpolator(path);
    }

    public static PathInterpolator createCubic(float f, float f2, float f3, float f4) {
        return new PathInterpolator(f, f2, f3, f4);
    }
}
