package com.lanverio;

/**
 * Holds one int constant per drawable resource. Each value is a packed resource ID in the form
 * 0xPPTTEEEE. PP is the package byte, and 0x7f is the app's own package. TT is the resource type
 * byte, which is 0x02 for every entry here. EEEE is the entry index within that type. For example,
 * 0x7f0200fb splits into package 0x7f, type 0x02 and entry 0x00fb, which is entry 251. Values are
 * fixed when the app is built. Code should pass them to resource lookups by name and never store
 * the raw numbers, because adding or removing a drawable can shift every later index. The
 * constants are static final ints, so other classes copy their values in when they are compiled.
 * Changing one here without rebuilding those callers leaves them holding the old number.
 */
public final class R$drawable {
        /**
         * This is entry index 0 and the first of the sequential run. The indexes climb by one per
         * name in alphabetical order up to 0x01c2, with a few exceptions listed further down.
         */
        public static final int abdallah_matroud=0x7f020000;
        public static final int abdullah_awad_al_juhani=0x7f020001;
        public static final int abdullah_ibn_ali_basfar=0x7f020002;
        public static final int above_shadow=0x7f020003;
        public static final int abu_bakr_al_shatri=0x7f020004;
        public static final int ad_close=0x7f020005;
        public static final int ahmed_nuinaa=0x7f020006;
        public static final int akram_al_aalakmi=0x7f020007;
        public static final int alert_dialog_bottom_bg=0x7f020008;
        public static final int alert_dialog_middle_bg=0x7f020009;
        public static final int alert_dialog_negative_btn_bg=0x7f02000a;
        public static final int alert_dialog_negative_btn_pressed_bg=0x7f02000b;
        public static final int alert_dialog_positive_btn_bg=0x7f02000c;
        public static final int alert_dialog_positive_btn_pressed_bg=0x7f02000d;
        public static final int alert_dialog_top_bg=0x7f02000e;
        public static final int ali_hajjaj_souissi=0x7f02000f;
        public static final int allah_names_list_item_bg=0x7f020010;
        public static final int arrow_right=0x7f020011;
        public static final int baidu_locator=0x7f020012;
        public static final int bar_dn=0x7f020013;
        public static final int bar_up=0x7f020014;
        public static final int below_shadow=0x7f020015;
        public static final int bg_edittext=0x7f020016;
        public static final int bg_widget_next=0x7f020017;
        public static final int btn_background=0x7f020018;
        public static final int btn_background_pressed=0x7f020019;
        public static final int btn_background_selector=0x7f02001a;
        public static final int calendar_divid_line=0x7f02001b;
        public static final int calendar_holiday_bottom=0x7f02001c;
        public static final int calendar_other_selected=0x7f02001d;
        public static final int calendar_today_btn_bg=0x7f02001e;
        public static final int calendar_today_btn_bg_pressed=0x7f02001f;
        public static final int calendar_today_selected_bg=0x7f020020;
        public static final int cancel=0x7f020021;
        public static final int card_delete=0x7f020022;
        /**
         * The cast_ and common_ groups, together with the plusone and powered_by_google entries,
         * are resource names found in Google library packages. They are listed here because
         * library resources are merged into the app's single drawable table and numbered together
         * with its own.
         */
        public static final int cast_ic_notification_0=0x7f020023;
        public static final int cast_ic_notification_1=0x7f020024;
        public static final int cast_ic_notification_2=0x7f020025;
        public static final int cast_ic_notification_connecting=0x7f020026;
        public static final int cast_ic_notification_on=0x7f020027;
        public static final int checkbox_off=0x7f020028;
        public static final int checkbox_on=0x7f020029;
        public static final int checkbox_style=0x7f02002a;
        public static final int checkbox_style_2=0x7f02002b;
        /**
         * The color_ entries are drawables named after hex colour values. The suffix is only part
         * of the name. The resource ID carries no colour information, so the actual colour has to
         * be read from the drawable itself.
         */
        public static final int color=0x7f02002c;
        public static final int color_00735e=0x7f02002d;
        public static final int color_00a285=0x7f02002e;
        public static final int color_00b67b=0x7f02002f;
        public static final int color_00c183=0x7f020030;
        public static final int color_00cd8b=0x7f020031;
        public static final int color_017751=0x7f020032;
        public static final int color_019364=0x7f020033;
        public static final int color_019f6c=0x7f020034;
        public static final int color_01aa74=0x7f020035;
        public static final int color_02a16e=0x7f020036;
        public static final int color_03ac8f=0x7f020037;
        public static final int color_097a66=0x7f020038;
        public static final int color_0ec0a1=0x7f020039;
        public static final int color_171a21=0x7f02003a;
        public static final int color_29dabb=0x7f02003b;
        public static final int color_a6adb9=0x7f02003c;
        public static final int color_c5c9cd=0x7f02003d;
        public static final int color_cbced8=0x7f02003e;
        public static final int color_d3cdc1=0x7f02003f;
        public static final int color_dedede=0x7f020040;
        public static final int color_dfdfdf=0x7f020041;
        public static final int color_e5e9ed=0x7f020042;
        public static final int color_e8e4d6=0x7f020043;
        public static final int color_e8eaf0=0x7f020044;
        public static final int color_eaeee7=0x7f020045;
        public static final int color_ecebeb=0x7f020046;
        public static final int color_edecec=0x7f020047;
        public static final int color_eeeeee=0x7f020048;
        public static final int color_efeee5=0x7f020049;
        public static final int color_f1f0e7=0x7f02004a;
        public static final int color_f5f4f4=0x7f02004b;
        public static final int color_fbe000=0x7f02004c;
        public static final int color_ffb400=0x7f02004d;
        public static final int color_ffffff=0x7f02004e;
        public static final int common_full_open_on_phone=0x7f02004f;
        public static final int common_ic_googleplayservices=0x7f020050;
        public static final int common_signin_btn_icon_dark=0x7f020051;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020052;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020053;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020054;
        public static final int common_signin_btn_icon_disabled_light=0x7f020055;
        public static final int common_signin_btn_icon_focus_dark=0x7f020056;
        public static final int common_signin_btn_icon_focus_light=0x7f020057;
        public static final int common_signin_btn_icon_light=0x7f020058;
        public static final int common_signin_btn_icon_normal_dark=0x7f020059;
        public static final int common_signin_btn_icon_normal_light=0x7f02005a;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02005b;
        public static final int common_signin_btn_icon_pressed_light=0x7f02005c;
        public static final int common_signin_btn_text_dark=0x7f02005d;
        public static final int common_signin_btn_text_disabled_dark=0x7f02005e;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02005f;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020060;
        public static final int common_signin_btn_text_disabled_light=0x7f020061;
        public static final int common_signin_btn_text_focus_dark=0x7f020062;
        public static final int common_signin_btn_text_focus_light=0x7f020063;
        public static final int common_signin_btn_text_light=0x7f020064;
        public static final int common_signin_btn_text_normal_dark=0x7f020065;
        public static final int common_signin_btn_text_normal_light=0x7f020066;
        public static final int common_signin_btn_text_pressed_dark=0x7f020067;
        public static final int common_signin_btn_text_pressed_light=0x7f020068;
        public static final int compass_bg=0x7f020069;
        public static final int compass_circle_bg=0x7f02006a;
        public static final int default_icon=0x7f02006b;
        public static final int desktop_toggle_top_shadow=0x7f02006c;
        public static final int dialog_seek_progress_horizontal=0x7f02006d;
        public static final int dlg_item_bg_selector=0x7f02006e;
        public static final int dlg_location_body=0x7f02006f;
        public static final int dlg_location_btn_search_magnifier=0x7f020070;
        public static final int dlg_location_city_bg=0x7f020071;
        public static final int dlg_location_finder_circle=0x7f020072;
        public static final int dlg_location_flag=0x7f020073;
        public static final int dlg_location_flag_loading=0x7f020074;
        public static final int dlg_location_head_btn_left_comm=0x7f020075;
        public static final int dlg_location_head_btn_left_pressed=0x7f020076;
        public static final int dlg_location_head_btn_right_comm=0x7f020077;
        public static final int dlg_location_head_btn_right_pressed=0x7f020078;
        public static final int dlg_location_search_btn_comm=0x7f020079;
        public static final int dlg_location_search_btn_pressed=0x7f02007a;
        public static final int dlg_location_search_edit_text=0x7f02007b;
        public static final int fares_abbad=0x7f02007c;
        public static final int fm_bg_img_1=0x7f02007d;
        public static final int fm_content_bg=0x7f02007e;
        public static final int fm_current_play_img=0x7f02007f;
        /**
         * The spelling "currrent" is the resource name as it stands. Correcting it here alone
         * would break the name match with the resource file.
         */
        public static final int fm_currrent_pause_img=0x7f020080;
        public static final int fm_item_bg_selector=0x7f020081;
        public static final int fm_item_line=0x7f020082;
        public static final int fm_next_btn_selector=0x7f020083;
        public static final int fm_next_img_normal=0x7f020084;
        public static final int fm_next_img_pressed=0x7f020085;
        public static final int fm_pause_btn_selector=0x7f020086;
        public static final int fm_pause_img=0x7f020087;
        public static final int fm_pause_img_normal=0x7f020088;
        public static final int fm_pause_img_pressed=0x7f020089;
        public static final int fm_play_btn_selector=0x7f02008a;
        public static final int fm_play_img=0x7f02008b;
        public static final int fm_play_img_normal=0x7f02008c;
        public static final int fm_play_img_pressed=0x7f02008d;
        public static final int fm_play_loading=0x7f02008e;
        public static final int fm_play_loading_progress=0x7f02008f;
        public static final int fm_shade_1=0x7f020090;
        public static final int font=0x7f020091;
        public static final int function_has=0x7f020092;
        public static final int gp_toast_scroll_point=0x7f020093;
        public static final int green_mosque=0x7f020094;
        public static final int gridview_list_selector=0x7f020095;
        public static final int hijri_moon=0x7f020096;
        public static final int hijri_moon_white=0x7f020097;
        public static final int i_bg=0x7f020098;
        public static final int i_ic_more=0x7f020099;
        public static final int i_ic_share=0x7f02009a;
        public static final int i_title_btn_selector=0x7f02009b;
        public static final int ic_about=0x7f02009c;
        public static final int ic_about_share=0x7f02009d;
        public static final int ic_about_update=0x7f02009e;
        public static final int ic_action_settings=0x7f02009f;
        public static final int ic_arrow_up=0x7f0200a0;
        public static final int ic_back=0x7f0200a1;
        public static final int ic_bangladesh=0x7f0200a2;
        public static final int ic_basmala=0x7f0200a3;
        public static final int ic_beta=0x7f0200a4;
        public static final int ic_bookmark=0x7f0200a5;
        public static final int ic_britain=0x7f0200a6;
        public static final int ic_cancel_download=0x7f0200a7;
        public static final int ic_check=0x7f0200a8;
        public static final int ic_china=0x7f0200a9;
        public static final int ic_country_china=0x7f0200aa;
        public static final int ic_default=0x7f0200ab;
        public static final int ic_directions=0x7f0200ac;
        public static final int ic_download=0x7f0200ad;
        public static final int ic_edit=0x7f0200ae;
        public static final int ic_facebook=0x7f0200af;
        public static final int ic_font_color=0x7f0200b0;
        public static final int ic_font_text=0x7f0200b1;
        public static final int ic_france=0x7f0200b2;
        public static final int ic_germany=0x7f0200b3;
        public static final int ic_global=0x7f0200b4;
        public static final int ic_halal_food=0x7f0200b5;
        public static final int ic_help=0x7f0200b6;
        public static final int ic_india=0x7f0200b7;
        public static final int ic_indonesia=0x7f0200b8;
        public static final int ic_iran=0x7f0200b9;
        public static final int ic_italy=0x7f0200ba;
        public static final int ic_japan=0x7f0200bb;
        public static final int ic_launcher=0x7f0200bc;
        public static final int ic_like=0x7f0200bd;
        public static final int ic_location=0x7f0200be;
        public static final int ic_malaysia=0x7f0200bf;
        public static final int ic_media_loading=0x7f0200c0;
        public static final int ic_media_next=0x7f0200c1;
        public static final int ic_media_pause=0x7f0200c2;
        public static final int ic_media_play=0x7f0200c3;
        public static final int ic_media_previous=0x7f0200c4;
        public static final int ic_media_stop=0x7f0200c5;
        public static final int ic_menu_bookmark=0x7f0200c6;
        public static final int ic_menu_bookmark_normal=0x7f0200c7;
        public static final int ic_menu_bookmark_pressed=0x7f0200c8;
        /**
         * Names ending in _selector usually pair with a _normal and a _pressed entry nearby. All
         * three are separate IDs, and only the selector switches between the others by state.
         */
        public static final int ic_menu_bookmark_selector=0x7f0200c9;
        public static final int ic_menu_copy=0x7f0200ca;
        public static final int ic_menu_copy_normal=0x7f0200cb;
        public static final int ic_menu_copy_pressed=0x7f0200cc;
        public static final int ic_menu_copy_selector=0x7f0200cd;
        public static final int ic_menu_play=0x7f0200ce;
        public static final int ic_menu_play_normal=0x7f0200cf;
        public static final int ic_menu_play_pressed=0x7f0200d0;
        public static final int ic_menu_play_selector=0x7f0200d1;
        public static final int ic_menu_share=0x7f0200d2;
        public static final int ic_menu_share_normal=0x7f0200d3;
        public static final int ic_menu_share_pressed=0x7f0200d4;
        public static final int ic_menu_share_selector=0x7f0200d5;
        public static final int ic_meta=0x7f0200d6;
        public static final int ic_more=0x7f0200d7;
        public static final int ic_mosque=0x7f0200d8;
        public static final int ic_netherlands=0x7f0200d9;
        public static final int ic_next=0x7f0200da;
        public static final int ic_no_gp_service=0x7f0200db;
        public static final int ic_notify_remove=0x7f0200dc;
        public static final int ic_pakistan=0x7f0200dd;
        public static final int ic_plusone_medium_off_client=0x7f0200de;
        public static final int ic_plusone_small_off_client=0x7f0200df;
        public static final int ic_plusone_standard_off_client=0x7f0200e0;
        public static final int ic_plusone_tall_off_client=0x7f0200e1;
        public static final int ic_portugal=0x7f0200e2;
        public static final int ic_previous=0x7f0200e3;
        public static final int ic_qrcode=0x7f0200e4;
        public static final int ic_russia=0x7f0200e5;
        public static final int ic_selected=0x7f0200e6;
        public static final int ic_shadow=0x7f0200e7;
        public static final int ic_share=0x7f0200e8;
        public static final int ic_spain=0x7f0200e9;
        public static final int ic_thailand=0x7f0200ea;
        public static final int ic_title_logo=0x7f0200eb;
        public static final int ic_turkey=0x7f0200ec;
        public static final int ic_upgrade=0x7f0200ed;
        public static final int ic_user=0x7f0200ee;
        public static final int ic_wallpaper_download=0x7f0200ef;
        public static final int install=0x7f0200f0;
        public static final int islamic_cal_month_bg=0x7f0200f1;
        public static final int islamic_cal_month_bg_pressed=0x7f0200f2;
        public static final int islamic_cal_month_bg_selector=0x7f0200f3;
        public static final int islamic_cal_title_bg=0x7f0200f4;
        public static final int islamic_calendar_today_selector=0x7f0200f5;
        public static final int item_bg_selector=0x7f0200f6;
        public static final int lace_left=0x7f0200f7;
        public static final int lace_right=0x7f0200f8;
        public static final int list_focused=0x7f0200f9;
        public static final int list_pressed=0x7f0200fa;
        /**
         * This value is out of sequence. Entry 0x01c7 is the highest index in the class, while its
         * neighbours sit near 0x00fb. Lookups must go by the constant and never by position or by
         * assuming alphabetical order matches numeric order. Five names share this pattern, and
         * they fill indexes 0x01c3 to 0x01c7 after the alphabetical run ends at 0x01c2.
         */
        public static final int listview_bg_drawable=0x7f0201c7;
        /**
         * The numbering picks up the alphabetical run here. It continues from list_pressed at
         * 0x00fa, because listview_bg_drawable above took an index from the end of the table.
         */
        public static final int listview_item_selector=0x7f0200fb;
        public static final int listview_scrollbar=0x7f0200fc;
        public static final int ll_press=0x7f0200fd;
        public static final int loading=0x7f0200fe;
        public static final int locate_icon=0x7f0200ff;
        public static final int location_add=0x7f020100;
        public static final int location_search_btn_selector=0x7f020101;
        public static final int location_selector=0x7f020102;
        public static final int main_card_btn_bg_normal=0x7f020103;
        public static final int main_card_btn_bg_pressed=0x7f020104;
        public static final int main_card_btn_bg_selector=0x7f020105;
        public static final int main_dashboard_location_icon=0x7f020106;
        public static final int main_feature_more=0x7f020107;
        public static final int main_fm_bg=0x7f020108;
        public static final int main_fm_btn_bg_normal=0x7f020109;
        public static final int main_fm_btn_bg_pressed=0x7f02010a;
        public static final int main_fm_btn_bg_selector=0x7f02010b;
        public static final int main_fm_btn_pressed=0x7f02010c;
        public static final int main_fm_btn_selector=0x7f02010d;
        public static final int main_fm_content_bg=0x7f02010e;
        public static final int main_fm_more_img=0x7f02010f;
        public static final int main_fm_next_img=0x7f020110;
        public static final int main_islamic_divider=0x7f020111;
        public static final int main_locate_bg=0x7f020112;
        public static final int main_mohammedian_calendar_normal=0x7f020113;
        public static final int main_mohammedian_calendar_pressed=0x7f020114;
        public static final int main_mohammedian_calendar_selector=0x7f020115;
        public static final int main_muslim_famous_person_normal=0x7f020116;
        public static final int main_muslim_famous_person_pressed=0x7f020117;
        public static final int main_muslim_famous_person_selector=0x7f020118;
        public static final int main_nearby_bg=0x7f020119;
        public static final int main_nearby_bg_normal=0x7f02011a;
        public static final int main_nearby_bg_pressed=0x7f02011b;
        public static final int main_nearby_bg_selector=0x7f02011c;
        public static final int main_nearby_btn_bg_normal=0x7f02011d;
        public static final int main_nearby_btn_bg_pressed=0x7f02011e;
        public static final int main_nearby_btn_bg_selector=0x7f02011f;
        public static final int main_panel_bottom_bg=0x7f020120;
        public static final int main_pray_bg=0x7f020121;
        public static final int main_pray_bg_normal=0x7f020122;
        public static final int main_pray_bg_pressed=0x7f020123;
        public static final int main_pray_bg_selector=0x7f020124;
        public static final int main_pray_btn_bg_normal=0x7f020125;
        public static final int main_pray_btn_bg_pressed=0x7f020126;
        public static final int main_pray_btn_bg_selector=0x7f020127;
        public static final int main_prayer_board_locate_pressed=0x7f020128;
        public static final int main_prayer_times_board_location_selector=0x7f020129;
        public static final int main_prayer_times_pressed=0x7f02012a;
        public static final int main_qibla_bg=0x7f02012b;
        public static final int main_qibla_bg_normal=0x7f02012c;
        public static final int main_qibla_bg_pressed=0x7f02012d;
        public static final int main_qibla_bg_selector=0x7f02012e;
        public static final int main_qibla_btn_bg_normal=0x7f02012f;
        public static final int main_qibla_btn_bg_pressed=0x7f020130;
        public static final int main_qibla_btn_bg_selector=0x7f020131;
        public static final int main_quran_bg=0x7f020132;
        public static final int main_quran_bg_normal=0x7f020133;
        public static final int main_quran_bg_pressed=0x7f020134;
        public static final int main_quran_bg_selector=0x7f020135;
        public static final int main_quran_btn_bg_normal=0x7f020136;
        public static final int main_quran_btn_bg_pressed=0x7f020137;
        public static final int main_quran_btn_bg_selector=0x7f020138;
        public static final int main_text_label_bg=0x7f020139;
        public static final int main_text_label_bg_deep=0x7f02013a;
        public static final int main_wallpaper_background_selector=0x7f02013b;
        public static final int main_wallpaper_icon=0x7f02013c;
        public static final int main_wallpaper_icon_pressed=0x7f02013d;
        public static final int map_retry_btn_selector=0x7f02013e;
        public static final int map_selected_btn_selector=0x7f02013f;
        public static final int map_selected_normal=0x7f020140;
        public static final int map_selected_pressed=0x7f020141;
        public static final int map_unselected_btn_selector=0x7f020142;
        public static final int map_unselected_normal=0x7f020143;
        public static final int map_unselected_pressed=0x7f020144;
        public static final int menu_bg_comm=0x7f020145;
        public static final int menu_bg_pressed=0x7f020146;
        public static final int menu_bg_selector=0x7f020147;
        public static final int no_net=0x7f020148;
        public static final int no_net_notok=0x7f020149;
        public static final int notify_ic_fm=0x7f02014a;
        public static final int notify_ic_prayer=0x7f02014b;
        public static final int notify_ticker_icon=0x7f02014c;
        public static final int numberseekbar_background=0x7f02014d;
        public static final int ok=0x7f02014e;
        public static final int picture_bg_tag=0x7f02014f;
        public static final int pop_window_bg=0x7f020150;
        public static final int popup_window_btn_selector=0x7f020151;
        public static final int popup_window_btn_selector_first=0x7f020152;
        public static final int popup_window_text_selector=0x7f020153;
        public static final int popwindow_bg1=0x7f020154;
        public static final int powered_by_google_dark=0x7f020155;
        public static final int powered_by_google_light=0x7f020156;
        public static final int pray_progress_circle=0x7f020157;
        public static final int pray_progress_light=0x7f020158;
        public static final int pray_time_place_icon=0x7f020159;
        public static final int pray_time_place_icon_pressed=0x7f02015a;
        public static final int pray_time_place_icon_selector=0x7f02015b;
        public static final int pray_time_progress=0x7f02015c;
        public static final int pray_time_progress_background=0x7f02015d;
        public static final int pray_time_progressbar_horizontal=0x7f02015e;
        public static final int prayer_alarm_gray=0x7f02015f;
        public static final int prayer_alarm_green=0x7f020160;
        public static final int prayer_alarm_green_default=0x7f020161;
        public static final int prayer_alarm_preview_progressbar=0x7f020162;
        public static final int prayer_alarm_slint_white=0x7f020163;
        public static final int prayer_alarm_voice_white=0x7f020164;
        public static final int prayer_alarm_white=0x7f020165;
        public static final int prayer_alarm_yellow=0x7f020166;
        public static final int prayer_calendar_left_normal=0x7f020167;
        public static final int prayer_calendar_left_pressed=0x7f020168;
        public static final int prayer_calendar_left_selector=0x7f020169;
        public static final int prayer_calendar_middle=0x7f02016a;
        public static final int prayer_calendar_out=0x7f02016b;
        public static final int prayer_calendar_right_normal=0x7f02016c;
        public static final int prayer_calendar_right_pressed=0x7f02016d;
        public static final int prayer_calendar_right_selector=0x7f02016e;
        public static final int prayer_location_finder_add=0x7f02016f;
        public static final int prayer_location_finder_icon_white=0x7f020170;
        public static final int prayer_time_alarm_down_load=0x7f020171;
        public static final int prayer_time_alarm_prepared=0x7f020172;
        public static final int prayer_time_alarm_preview=0x7f020173;
        public static final int prayer_time_alarm_selected=0x7f020174;
        public static final int prayer_time_notify_icon=0x7f020175;
        public static final int prayer_time_notify_share=0x7f020176;
        public static final int prayer_time_sunshine=0x7f020177;
        public static final int prayer_time_sunshine_white=0x7f020178;
        public static final int progress_bar_01=0x7f020179;
        public static final int progress_bar_02=0x7f02017a;
        public static final int qibla_compass1=0x7f02017b;
        public static final int qibla_compass2=0x7f02017c;
        public static final int qrcode_image=0x7f02017d;
        public static final int quran_audio_reader_add=0x7f02017e;
        public static final int quran_audio_reader_bg=0x7f02017f;
        public static final int quran_audio_reader_checked=0x7f020180;
        public static final int quran_audio_reader_download_error=0x7f020181;
        public static final int quran_audio_reader_icon_shade_selector=0x7f020182;
        public static final int quran_audio_shade_downloaded=0x7f020183;
        public static final int quran_audio_shade_normal=0x7f020184;
        public static final int quran_audio_shade_not_download=0x7f020185;
        public static final int quran_audio_shade_pressed=0x7f020186;
        public static final int quran_notify_icon=0x7f020187;
        public static final int quran_play_btn_bg_pressed=0x7f020188;
        public static final int quran_play_btn_bg_selector=0x7f020189;
        public static final int quran_read_item_bg=0x7f02018a;
        public static final int quran_read_item_bg_normal=0x7f02018b;
        public static final int quran_read_item_bg_pressed=0x7f02018c;
        public static final int quran_read_list_lace_left=0x7f02018d;
        public static final int quran_read_list_lace_right=0x7f02018e;
        public static final int quran_sura_item_bg=0x7f02018f;
        public static final int quran_sura_item_bg_normal=0x7f020190;
        public static final int quran_sura_item_bg_pressed=0x7f020191;
        public static final int radio_button_notselected=0x7f020192;
        public static final int radio_button_selected=0x7f020193;
        public static final int rate_five_star=0x7f020194;
        public static final int reader1=0x7f020195;
        public static final int reader2=0x7f020196;
        public static final int reader3=0x7f020197;
        public static final int red_mosque=0x7f020198;
        public static final int refresh_btn_bg_normal=0x7f020199;
        public static final int refresh_btn_bg_pressed=0x7f02019a;
        public static final int refresh_button=0x7f02019b;
        public static final int round_progress_bar=0x7f02019c;
        public static final int search_ic_empty=0x7f02019d;
        public static final int selector_wallpaper_category_item=0x7f02019e;
        public static final int server_splash_logo=0x7f02019f;
        public static final int settings_title_bar=0x7f0201a0;
        public static final int shape_btn=0x7f0201a1;
        public static final int share_dialog_bg=0x7f0201a2;
        public static final int splash=0x7f0201a3;
        public static final int splash_app_name=0x7f0201a4;
        public static final int st_rotate_icon=0x7f0201a5;
        public static final int tab_background=0x7f0201a6;
        /**
         * Out of sequence at 0x01c4, which is above tab_bg_pressed at 0x01c3 even though it sorts
         * first by name. Neither index follows on from tab_background at 0x01a6. The spelling
         * "foused" is the resource name as it stands. Renaming it would change the generated field
         * name and break any code that refers to it.
         */
        public static final int tab_bg_foused=0x7f0201c4;
        /**
         * Out of sequence at 0x01c3, the lowest of the five indexes placed after the alphabetical
         * run.
         */
        public static final int tab_bg_pressed=0x7f0201c3;
        /**
         * The alphabetical run resumes at 0x01a7, directly after tab_background at 0x01a6.
         */
        public static final int thumb_bar=0x7f0201a7;
        public static final int thumb_dn=0x7f0201a8;
        public static final int thumb_up=0x7f0201a9;
        public static final int title_bottom_line=0x7f0201aa;
        public static final int title_btn_bg_normal=0x7f0201ab;
        public static final int title_btn_bg_pressed=0x7f0201ac;
        public static final int title_btn_selector=0x7f0201ad;
        public static final int title_focus=0x7f0201ae;
        public static final int title_share=0x7f0201af;
        /**
         * Out of sequence at 0x01c6. The spelling "translant" is the resource name as it stands
         * and has to match the name used in resource files.
         */
        public static final int translant_white_drawable=0x7f0201c6;
        /**
         * The alphabetical run resumes at 0x01b0, following title_share at 0x01af.
         */
        public static final int tworadiobtn_left_selector=0x7f0201b0;
        public static final int tworadiobtn_right_selector=0x7f0201b1;
        public static final int un_rate_five_star=0x7f0201b2;
        /**
         * Out of sequence at 0x01c5. The next name takes 0x01b3, carrying on from
         * un_rate_five_star at 0x01b2.
         */
        public static final int wallpaper_grid_item_bg_drawable=0x7f0201c5;
        public static final int wallpaper_loading=0x7f0201b3;
        public static final int wallpaper_loading_small=0x7f0201b4;
        /**
         * The spelling "prograssbar" in this and the next two names is the resource name as it
         * stands. Code has to use that spelling to resolve the drawable.
         */
        public static final int wallpaper_prograssbar=0x7f0201b5;
        public static final int wallpaper_prograssbar_big=0x7f0201b6;
        public static final int wallpaper_prograssbar_small=0x7f0201b7;
        public static final int wallpaper_title_btn_selector=0x7f0201b8;
        public static final int wallpaper_view_picture=0x7f0201b9;
        public static final int widget_green_left=0x7f0201ba;
        public static final int widget_green_middle=0x7f0201bb;
        public static final int widget_green_right=0x7f0201bc;
        public static final int widget_none_bg=0x7f0201bd;
        public static final int widget_prayer_icon=0x7f0201be;
        public static final int widget_preview=0x7f0201bf;
        public static final int widget_yellow_left=0x7f0201c0;
        public static final int widget_yellow_middle=0x7f0201c1;
        /**
         * This is the last sequential entry at 0x01c2. Counting the five out-of-sequence entries,
         * the type holds 456 entries, with indexes 0x0000 to 0x01c7 and no gaps.
         */
        public static final int widget_yellow_right=0x7f0201c2;
    }
