/*
 * Holds fixed integer values for other classes to read.
 */
package app.core;

/**
 * Fields set in the static block are not compile-time constants, so other classes read them at run
 * time instead of inlining them.
 */
public final class PreferenceViewIds {
    public static final int icon_frame;
    /**
     * These three have constant initializers, so the compiler copies their values into every class
     * that reads them; changing one needs those readers recompiled.
     */
    public static final int preferences_detail = 2131296667;
    public static final int preferences_header = 2131296668;
    public static final int preferences_sliding_pane_layout = 2131296669;
    public static final int recycler_view;
    public static final int seekbar;
    public static final int seekbar_value;
    public static final int spinner;
    public static final int switchWidget;

    static {
        // Assigned once, when the class is initialised.
        icon_frame = 2131296520;
        recycler_view = 2131296677;
        seekbar = 2131296707;
        seekbar_value = 2131296708;
        spinner = 2131296731;
        switchWidget = 2131296753;
    }
}
