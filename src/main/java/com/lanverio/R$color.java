package com.lanverio;

/**
 * Color IDs use type 0x0a. For example, white = 0x7f0a0041 is entry 0x41. Some names, such as
 * dialog_blue_btn_text_selector at 0x5e, are color resources referenced by ID just like plain
 * colors. The constant alone does not show whether a state-based color is stored behind it.
 */
public final class R$color {
    public static final int ad_banner_bg_color=0x7f0a0053;
    public static final int app_bg_color=0x7f0a0037;
    public static final int app_bg_color_blue=0x7f0a0038;
    public static final int app_feature_update_content=0x7f0a0040;
    public static final int app_feature_update_title=0x7f0a003f;
    public static final int appmanager_detail_txt=0x7f0a003b;
    public static final int background_green=0x7f0a0031;
    /**
     * These constants are identifiers, not ARGB color values. Passing black or white straight to a
     * method that expects a color int paints an unrelated color. Resolve the ID through Resources
     * first.
     */
    public static final int black=0x7f0a003e;
    public static final int common_action_bar_splitter=0x7f0a0009;
    public static final int common_signin_btn_dark_text_default=0x7f0a0000;
    public static final int common_signin_btn_dark_text_disabled=0x7f0a0002;
    public static final int common_signin_btn_dark_text_focused=0x7f0a0003;
    public static final int common_signin_btn_dark_text_pressed=0x7f0a0001;
    public static final int common_signin_btn_default_background=0x7f0a0008;
    public static final int common_signin_btn_light_text_default=0x7f0a0004;
    public static final int common_signin_btn_light_text_disabled=0x7f0a0006;
    public static final int common_signin_btn_light_text_focused=0x7f0a0007;
    public static final int common_signin_btn_light_text_pressed=0x7f0a0005;
    public static final int common_signin_btn_text_dark=0x7f0a005c;
    public static final int common_signin_btn_text_light=0x7f0a005d;
    public static final int dark_gray_text=0x7f0a0030;
    public static final int dialog_blue_btn_text_selector=0x7f0a005e;
    public static final int dialog_gray_btn_text_selector=0x7f0a005f;
    public static final int dialog_seek_progress_horizontal=0x7f0a0058;
    public static final int dialog_title_text_color=0x7f0a0027;
    public static final int divider_color=0x7f0a0034;
    public static final int dlg_bule_text_normal_color=0x7f0a002c;
    public static final int dlg_bule_text_pressed_color=0x7f0a002b;
    public static final int dlg_gray_text_normal_color=0x7f0a002a;
    public static final int dlg_gray_text_pressed_color=0x7f0a0029;
    public static final int down_btn_bg_pressed=0x7f0a005b;
    public static final int fm_item_normal=0x7f0a004e;
    public static final int fm_item_pressed=0x7f0a004f;
    public static final int fm_item_text_color_pressed=0x7f0a004d;
    public static final int fm_playing_text_color=0x7f0a0047;
    public static final int fm_playing_title_text_color=0x7f0a0048;
    public static final int fm_text_color=0x7f0a0046;
    public static final int gray_location_edit_text_hint=0x7f0a0025;
    public static final int gridview_bg_normal=0x7f0a0051;
    public static final int gridview_bg_pressed=0x7f0a0052;
    public static final int i_title_btn_bg_pressed=0x7f0a0056;
    public static final int i_top_bg_color=0x7f0a0055;
    public static final int install_color=0x7f0a003c;
    public static final int list_bg=0x7f0a0059;
    public static final int list_bg_pressed=0x7f0a005a;
    public static final int main_bg_color=0x7f0a0042;
    public static final int main_circle_green_color=0x7f0a002e;
    public static final int main_circle_yellow_color=0x7f0a002f;
    public static final int main_popup_window_normal=0x7f0a0023;
    public static final int more_feature_text_color=0x7f0a0054;
    public static final int nearby_title_text_color_pressed=0x7f0a0050;
    public static final int nearby_title_text_color_selector=0x7f0a0060;
    public static final int nonet_txt_color=0x7f0a003d;
    public static final int notification_layout_bg=0x7f0a004a;
    public static final int notification_text_color=0x7f0a004b;
    public static final int premium_list_color1=0x7f0a0039;
    public static final int premium_list_color2=0x7f0a003a;
    public static final int quran_read_item_selected=0x7f0a0049;
    public static final int setting_dlg_item_text_color=0x7f0a004c;
    public static final int setting_item_sub_text_color=0x7f0a0043;
    public static final int settings_title_bar=0x7f0a0026;
    public static final int tab_bg=0x7f0a0057;
    public static final int tab_text_color_normal=0x7f0a0035;
    public static final int text_color_black=0x7f0a0018;
    public static final int text_color_blue=0x7f0a001b;
    public static final int text_color_default=0x7f0a0017;
    public static final int text_color_gray=0x7f0a001e;
    public static final int text_color_gray_calendar_weekend=0x7f0a0022;
    public static final int text_color_gray_location_menu=0x7f0a0024;
    public static final int text_color_green=0x7f0a001a;
    public static final int text_color_item_sub=0x7f0a0020;
    public static final int text_color_item_title=0x7f0a001f;
    public static final int text_color_light=0x7f0a001c;
    public static final int text_color_red=0x7f0a001d;
    public static final int text_color_white=0x7f0a0019;
    public static final int text_color_yellow=0x7f0a0021;
    public static final int title_bg_color=0x7f0a0032;
    public static final int title_btn_bg_pressed=0x7f0a0033;
    public static final int title_color=0x7f0a002d;
    public static final int translant_split_black=0x7f0a0036;
    public static final int translation_download_progress_color=0x7f0a0044;
    public static final int transparent=0x7f0a0045;
    public static final int transparent_color=0x7f0a0028;
    public static final int wallet_bright_foreground_disabled_holo_light=0x7f0a000f;
    public static final int wallet_bright_foreground_holo_dark=0x7f0a000a;
    public static final int wallet_bright_foreground_holo_light=0x7f0a0010;
    public static final int wallet_dim_foreground_disabled_holo_dark=0x7f0a000c;
    public static final int wallet_dim_foreground_holo_dark=0x7f0a000b;
    public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f0a000e;
    public static final int wallet_dim_foreground_inverse_holo_dark=0x7f0a000d;
    public static final int wallet_highlighted_text_holo_dark=0x7f0a0014;
    public static final int wallet_highlighted_text_holo_light=0x7f0a0013;
    public static final int wallet_hint_foreground_holo_dark=0x7f0a0012;
    public static final int wallet_hint_foreground_holo_light=0x7f0a0011;
    public static final int wallet_holo_blue_light=0x7f0a0015;
    public static final int wallet_link_text_light=0x7f0a0016;
    public static final int wallet_primary_text_holo_light=0x7f0a0061;
    public static final int wallet_secondary_text_holo_dark=0x7f0a0062;
    public static final int white=0x7f0a0041;
}
