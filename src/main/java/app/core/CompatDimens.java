/*
 * Integer identifiers for compat and notification dimensions, one public static final int per
 * name, with no methods. Most fields get their value in their declaration. Two get it in the
 * static block below, which changes how other classes read them. Code that only passes these ints
 * to resource lookups does not care which kind a field is. Code that uses them as case labels or
 * other constant expressions does care.
 */
package app.core;

public final class CompatDimens {
    public static final int compat_button_inset_horizontal_material = 2131165275;
    public static final int compat_button_inset_vertical_material = 2131165276;
    public static final int compat_button_padding_horizontal_material = 2131165277;
    public static final int compat_button_padding_vertical_material = 2131165278;
    public static final int compat_control_corner_material = 2131165279;
    /**
     * This field and the next are blank finals set in the static initializer, so they are not
     * compile-time constants. Readers load them at run time, which first initializes this class,
     * and they cannot appear in a switch case label.
     */
    public static final int compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width;
    /**
     * Fields with a constant initializer like this one are copied into the classes that use them
     * at compile time. Changing a value therefore needs those classes recompiled too.
     */
    public static final int notification_action_icon_size = 2131165745;
    public static final int notification_action_text_size = 2131165746;
    public static final int notification_big_circle_margin = 2131165747;
    public static final int notification_content_margin_start = 2131165748;
    public static final int notification_large_icon_height = 2131165749;
    public static final int notification_large_icon_width = 2131165750;
    public static final int notification_main_column_padding_top = 2131165751;
    public static final int notification_media_narrow_margin = 2131165752;
    public static final int notification_right_icon_size = 2131165753;
    public static final int notification_right_side_padding_top = 2131165754;
    public static final int notification_small_icon_background_padding = 2131165755;
    public static final int notification_small_icon_size_as_large = 2131165756;
    public static final int notification_subtext_size = 2131165757;
    public static final int notification_top_pad = 2131165758;
    public static final int notification_top_pad_large_text = 2131165759;

    static {
        // Each blank final must be assigned exactly once, here, or the class does not compile.
        compat_notification_large_icon_max_height = 2131165280;
        compat_notification_large_icon_max_width = 2131165281;
    }
}
