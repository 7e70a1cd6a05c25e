/*
 * Holds named int attribute ids as fixed constants, with no behavior of its own.
 */
package ui.adapter;

public final class AttrIds {

    /**
     * Each field is a compile-time constant, so other classes compile the value in; changing one
     * here means recompiling the code that reads it.
     */
    public static final int auto_adapter_end_layout = 0x7f03003b;
    public static final int auto_adapter_error_layout = 0x7f03003c;
    public static final int auto_adapter_loading_layout = 0x7f03003d;
    public static final int auto_adapter_manual_layout = 0x7f03003e;
    public static final int coordinatorLayoutStyle = 0x7f0300d4;
    public static final int fastScrollEnabled = 0x7f030130;
    public static final int fastScrollHorizontalThumbDrawable = 0x7f030131;
    public static final int fastScrollHorizontalTrackDrawable = 0x7f030132;
    public static final int fastScrollVerticalThumbDrawable = 0x7f030133;
    public static final int fastScrollVerticalTrackDrawable = 0x7f030134;
    public static final int font = 0x7f030139;
    public static final int fontProviderAuthority = 0x7f03013b;
    public static final int fontProviderCerts = 0x7f03013c;
    public static final int fontProviderFetchStrategy = 0x7f03013d;
    public static final int fontProviderFetchTimeout = 0x7f03013e;
    public static final int fontProviderPackage = 0x7f03013f;
    public static final int fontProviderQuery = 0x7f030140;
    public static final int fontStyle = 0x7f030141;
    public static final int fontWeight = 0x7f030143;
    public static final int keylines = 0x7f030190;
    public static final int layoutManager = 0x7f030196;
    public static final int layout_anchor = 0x7f030198;
    public static final int layout_anchorGravity = 0x7f030199;
    public static final int layout_behavior = 0x7f03019a;
    public static final int layout_dodgeInsetEdges = 0x7f0301a0;
    public static final int layout_insetEdge = 0x7f0301a5;
    public static final int layout_keyline = 0x7f0301a6;
    public static final int reverseLayout = 0x7f03022b;
    public static final int spanCount = 0x7f030250;
    public static final int stackFromEnd = 0x7f030257;
    public static final int statusBarBackground = 0x7f030264;
}
