package com.lanverio;

/**
 * Style IDs use type byte 0x07, while the string IDs use 0x08, so no style ID here can equal a
 * string ID. Theme_IAPTheme, at 2131165184 = 0x7F070000, is entry 0. AlertDialog, at 2131165195,
 * is entry 11.
 */
public final class R$style {
    public static final int AlertDialog = 2131165195;
    public static final int AppBaseTheme = 2131165190;
    public static final int AppTheme = 2131165191;
    public static final int ColorPickerViewStyle = 2131165189;
    public static final int DialogMessage = 2131165194;
    public static final int DialogTitle = 2131165196;
    public static final int DialogTitleText = 2131165193;
    public static final int FastScrollTheme = 2131165192;
    public static final int ListViewScroll = 2131165201;
    public static final int NumberProgressBar_Default = 2131165206;
    public static final int PickerDialogButtonStyle = 2131165205;
    public static final int Theme_IAPTheme = 2131165184;
    public static final int WalletFragmentDefaultButtonTextAppearance = 2131165187;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131165186;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 2131165185;
    public static final int WalletFragmentDefaultStyle = 2131165188;
    public static final int editcard_popwin_anim_style = 2131165207;
    public static final int layout_full = 2131165200;
    public static final int line_horizontal_main_title = 2131165198;
    public static final int line_horizontal_normal = 2131165197;
    public static final int line_vertical = 2131165199;
    public static final int popwin_anim_style = 2131165204;
    public static final int share_dialog = 2131165202;
    public static final int share_dialog_anim = 2131165203;
}
