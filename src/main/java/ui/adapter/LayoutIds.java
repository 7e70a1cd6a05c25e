/*
 * Holds named int layout ids as compile-time constants in two groups: notification layouts, and
 * the default end, error, loading and manual layouts.
 */
package ui.adapter;

public final class LayoutIds {
    public static final int notification_action = 0x7f0b007f;
    public static final int notification_action_tombstone = 0x7f0b0080;
    public static final int notification_template_custom_big = 0x7f0b0081;
    public static final int notification_template_icon_group = 0x7f0b0082;
    public static final int notification_template_part_chronometer = 0x7f0b0083;
    public static final int notification_template_part_time = 0x7f0b0084;

    public static final int default_end_layout = 0x7f0b003a;
    public static final int default_error_layout = 0x7f0b003b;
    public static final int default_loading_layout = 0x7f0b003c;
    public static final int default_manual_layout = 0x7f0b003d;
}
