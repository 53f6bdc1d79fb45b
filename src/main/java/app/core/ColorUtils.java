/*
 * Colour arithmetic on packed ARGB ints: converting CIE XYZ to sRGB, compositing one colour over
 * another, and replacing or clamping channels. blendColors works out the result alpha and hands
 * each channel to compositeChannel. xyzToColor passes its rounded channels through clampChannel.
 */
package app.core;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * Holds one array per thread, so threads never share the buffer; on a thread that has not set
     * one, get returns null.
     */
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    /**
     * Converts CIE XYZ (Y on a 0..100 scale) to sRGB: a linear matrix, then gamma encoding, then
     * each channel clamped to 0..255.
     */
    public static int xyzToColor(double x, double y, double z) {
        // For example, D65 white (x=95.047, y=100, z=108.883) gives r, g and b close to 1.0, which
        // encodes to 255, 255, 255.
        double r = ((3.2406d * x) + (-1.5372d * y) + (-0.4986d * z)) / 100.0d;
        double g = ((-0.9689d * x) + (1.8758d * y) + (0.0415d * z)) / 100.0d;
        double b = ((0.0557d * x) + (-0.204d * y) + (1.057d * z)) / 100.0d;
        // Values up to 0.0031308 use the linear segment 12.92*v; larger values use
        // 1.055*v^(1/2.4)-0.055.
        double r2 = r > 0.0031308d ? (Math.pow(r, 0.4166666666666667d) * 1.055d) - 0.055d : 12.92d * r;
        double g2 = g > 0.0031308d ? (Math.pow(g, 0.4166666666666667d) * 1.055d) - 0.055d : 12.92d * g;
        // Out-of-gamut inputs give values below 0 or above 1, so clampChannel keeps each channel
        // within 0..255.
        return Color.rgb(clampChannel((int) Math.round(255.0d * r2)), clampChannel((int) Math.round(255.0d * g2)), clampChannel((int) Math.round((b > 0.0031308d ? (Math.pow(b, 0.4166666666666667d) * 1.055d) - 0.055d : 12.92d * b) * 255.0d)));
    }

    // Composites color1 over color2.
    public static int blendColors(int color1, int color2) {
        int a2 = Color.alpha(color2);
        int a1 = Color.alpha(color1);
        // The result alpha is 255 minus the product of the transparencies, e.g. a1=128, a2=128
        // gives 255-(127*127/255)=192.
        int a = 255 - (((255 - a1) * (255 - a2)) / 255);
        return Color.argb(a, compositeChannel(Color.red(color1), a1, Color.red(color2), a2, a), compositeChannel(Color.green(color1), a1, Color.green(color2), a2, a), compositeChannel(Color.blue(color1), a1, Color.blue(color2), a2, a));
    }

    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits of color and replaces the top byte with alpha.
        return (alpha << 24) | (16777215 & color);
    }

    public static int compositeChannel(int foregroundChannel, int foregroundAlpha, int backgroundChannel, int backgroundAlpha, int newAlpha) {
        // A fully transparent result returns 0 and avoids dividing by zero.
        if (newAlpha == 0) {
            return 0;
        }
        // The integer arithmetic truncates. An opaque foreground (foregroundAlpha=255,
        // newAlpha=255) gives foregroundChannel*255*255/(255*255), which is the foreground channel
        // unchanged.
        return ((255 - foregroundAlpha) * (backgroundChannel * backgroundAlpha) + foregroundChannel * 255 * foregroundAlpha) / (newAlpha * 255);
    }

    public static int clampChannel(int value) {
        int value2;
        if (value < 0) {
            value2 = 0;
        } else {
            // For example, 300 gives 255 and -4 gives 0.
            value2 = Math.min(value, 255);
        }
        return value2;
    }
}
