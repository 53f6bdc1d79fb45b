/*
 * Converts a view's bounds into an ancestor's coordinates by building, per thread, one matrix from
 * every offset, parent scroll and view transform between them, mapping the rectangle through it
 * and rounding back to integers.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewBounds {

    /**
     * Per-thread scratch objects, reused across calls instead of allocating new ones.
     */
    public static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();

    public static final ThreadLocal<RectF> rectFCache = new ThreadLocal<>();

    // Maps the view's bounds into the coordinate space of the given ancestor.
    public static void getBounds(ViewGroup ancestor, View view, Rect bounds) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        ThreadLocal<Matrix> matrixThreadLocal = matrixCache;
        Matrix matrix = matrixThreadLocal.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixThreadLocal.set(matrix);
        } else {
            // A reused matrix still holds the previous call's transform, so it is reset to
            // identity.
            matrix.reset();
        }
        concatParentMatrix(ancestor, view, matrix);
        ThreadLocal<RectF> rectFThreadLocal = rectFCache;
        RectF rectF = rectFThreadLocal.get();
        if (rectF == null) {
            rectF = new RectF();
            rectFThreadLocal.set(rectF);
        }
        rectF.set(bounds);
        matrix.mapRect(rectF);
        // Adding 0.5 before the cast rounds non-negative edges to nearest, so 10.6 becomes 11;
        // negative edges truncate toward zero after the shift, so -0.7 gives 0.
        bounds.set(
                (int) (rectF.left + 0.5f),
                (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f),
                (int) (rectF.bottom + 0.5f)
        );
    }

    public static void concatParentMatrix(ViewParent ancestor, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        // Recursion stops at the ancestor or at a non-View parent, so the ancestor's own scroll
        // and transform are never applied.
        if (parent instanceof View && parent != ancestor) {
            View parentView = (View) parent;
            concatParentMatrix(ancestor, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }

        matrix.preTranslate(view.getLeft(), view.getTop());

        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
