/*
 * Builds the matrix that maps a view's coordinates into those of a given ancestor by walking up
 * the parent chain. Per-thread Matrix and RectF slots are also declared.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

public final class ViewMatrixUtils {
   public static final ThreadLocal<Matrix> MATRIX_CACHE = new ThreadLocal<>();
   public static final ThreadLocal<RectF> RECT_CACHE = new ThreadLocal<>();

   public static void prepareMatrix(ViewParent parent, View view, Matrix matrix) {
      ViewParent viewParent = view.getParent();
      // Recursion stops at the target parent or at a non-View parent. Ancestors are applied first,
      // each offset by its scroll, then this view's position and transform; for example, a view at
      // (10,20) in a parent scrolled by (0,30) gives a translation of (10,-10).
      if (viewParent instanceof View && viewParent != parent) {
         View parentView = (View)viewParent;
         prepareMatrix(parent, parentView, matrix);
         matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
      }

      matrix.preTranslate(view.getLeft(), view.getTop());
      // Identity matrices are skipped, since concatenating them changes nothing.
      if (!view.getMatrix().isIdentity()) {
         matrix.preConcat(view.getMatrix());
      }
   }
}
