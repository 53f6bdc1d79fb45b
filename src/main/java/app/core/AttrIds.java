/*
 * Integer constants, one per attribute name. Each field given a value inline is a compile-time
 * constant, which callers copy into their own code. recyclerViewStyle is set in the static
 * initializer instead, so it is not a constant expression: every read goes through the field at
 * run time, and a read forces this class to be initialized.
 */
package app.core;

public final class AttrIds {
    public static final int alpha = 0x7f040032;
    public static final int fastScrollEnabled = 0x7f0401b0;
    public static final int fastScrollHorizontalThumbDrawable = 0x7f0401b1;
    public static final int fastScrollHorizontalTrackDrawable = 0x7f0401b2;
    public static final int fastScrollVerticalThumbDrawable = 0x7f0401b3;
    public static final int fastScrollVerticalTrackDrawable = 0x7f0401b4;
    public static final int font = 0x7f0401d5;
    public static final int fontProviderAuthority = 0x7f0401d7;
    public static final int fontProviderCerts = 0x7f0401d8;
    public static final int fontProviderFetchStrategy = 0x7f0401d9;
    public static final int fontProviderFetchTimeout = 0x7f0401da;
    public static final int fontProviderPackage = 0x7f0401db;
    public static final int fontProviderQuery = 0x7f0401dc;
    public static final int fontStyle = 0x7f0401de;
    public static final int fontVariationSettings = 0x7f0401df;
    public static final int fontWeight = 0x7f0401e0;
    public static final int layoutManager = 0x7f040249;
    public static final int recyclerViewStyle;
    public static final int reverseLayout = 0x7f04036a;
    public static final int spanCount = 0x7f04039f;
    public static final int stackFromEnd = 0x7f0403ae;
    public static final int ttcIndex = 0x7f04047b;

    static {
        recyclerViewStyle = 0x7f040365;
    }
}
