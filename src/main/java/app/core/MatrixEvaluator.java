/*
 * Base for Matrix animation evaluators, supplying one scratch Matrix and two nine-value arrays
 * that are reused across evaluations.
 */
package app.core;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public abstract class MatrixEvaluator implements TypeEvaluator<Matrix> {
    public final Matrix tempMatrix = new Matrix();
    public final float[] startValues = new float[9];
    public final float[] endValues = new float[9];
}
