package com.lanverio;

/**
 * Layout IDs use type 0x03, with entries 0x00 through 0x60 assigned in alphabetical order of name.
 * For example, activity_main = 0x7f03000c is entry 12. Adding or removing a layout can shift later
 * indices, which is why these constants must never be cached outside the build.
 */
public final class R$layout {
    /**
     * Inflating with an ID that is absent from the installed resource table throws
     * Resources.NotFoundException. For that reason, the IDs used at runtime must come from the
     * same build as the resources.
     */
    public static final int activity_about=0x7f030000;
    public static final int activity_arabic_text_setting=0x7f030001;
    public static final int activity_audio_setting=0x7f030002;
    public static final int activity_card=0x7f030003;
    public static final int activity_editcard=0x7f030004;
    public static final int activity_feedback=0x7f030005;
    public static final int activity_fm=0x7f030006;
    public static final int activity_google_list=0x7f030007;
    public static final int activity_islamic_calendar=0x7f030008;
    public static final int activity_islamic_calendar_grid_item=0x7f030009;
    public static final int activity_islamic_holidays_list_item=0x7f03000a;
    public static final int activity_location=0x7f03000b;
    public static final int activity_main=0x7f03000c;
    public static final int activity_names=0x7f03000d;
    public static final int activity_names_list_item=0x7f03000e;
    public static final int activity_nearby_google=0x7f03000f;
    public static final int activity_pray=0x7f030010;
    public static final int activity_pray_time_layout=0x7f030011;
    public static final int activity_pray_times_alarm=0x7f030012;
    public static final int activity_pray_times_alarm_list_item=0x7f030013;
    public static final int activity_premium=0x7f030014;
    public static final int activity_qibla=0x7f030015;
    public static final int activity_quran=0x7f030016;
    public static final int activity_read=0x7f030017;
    public static final int activity_settings=0x7f030018;
    public static final int activity_settings_adjuest_pray_times=0x7f030019;
    public static final int activity_splash=0x7f03001a;
    public static final int activity_text_setting=0x7f03001b;
    public static final int activity_wallpaper=0x7f03001c;
    public static final int audio_setting_item=0x7f03001d;
    public static final int bookmarks_list_items=0x7f03001e;
    public static final int card_detail_layout=0x7f03001f;
    public static final int card_list_item=0x7f030020;
    public static final int dialog_aya_action=0x7f030021;
    public static final int dialog_change_city=0x7f030022;
    public static final int dialog_color_picker=0x7f030023;
    public static final int dialog_qrcode=0x7f030024;
    public static final int dialog_rate_five_stars=0x7f030025;
    public static final int dialog_setting_choice=0x7f030026;
    public static final int dialog_text_picker=0x7f030027;
    public static final int dialog_translation_download_tip=0x7f030028;
    public static final int dialog_upgrade_downloading=0x7f030029;
    public static final int dialog_upgrade_notify=0x7f03002a;
    public static final int dialog_view_adhan_media=0x7f03002b;
    public static final int dialog_view_settings=0x7f03002c;
    public static final int dlg_location_search_listview_item=0x7f03002d;
    public static final int fm_layout=0x7f03002e;
    public static final int fm_list_item=0x7f03002f;
    public static final int fm_station_list_item=0x7f030030;
    public static final int font_list_item=0x7f030031;
    public static final int foot_view=0x7f030032;
    public static final int fragment_sura=0x7f030033;
    public static final int function_list_item=0x7f030034;
    public static final int image_detail_fragment=0x7f030035;
    public static final int image_detail_layout=0x7f030036;
    public static final int juz_list_item=0x7f030037;
    public static final int layout_card_list=0x7f030038;
    public static final int layout_comming_soon=0x7f030039;
    public static final int layout_listview_nodata_footview=0x7f03003a;
    public static final int layout_wallpaper_list=0x7f03003b;
    public static final int locating_layout=0x7f03003c;
    public static final int main_dashboard=0x7f03003d;
    public static final int main_feature_item=0x7f03003e;
    public static final int main_popup_window=0x7f03003f;
    public static final int my_alert_dialog=0x7f030040;
    public static final int my_title_layout=0x7f030041;
    public static final int nearby_list_item=0x7f030042;
    public static final int no_data=0x7f030043;
    public static final int no_net=0x7f030044;
    public static final int notification_fm=0x7f030045;
    public static final int notification_media_player_layout_normal=0x7f030046;
    public static final int notification_prayer_time=0x7f030047;
    public static final int out_net=0x7f030048;
    /**
     * The name is used as spelled. The constant name and the layout file name must match exactly.
     */
    public static final int paly_guide_layout=0x7f030049;
    public static final int popwindow_editcard=0x7f03004a;
    public static final int preference_preview_layout=0x7f03004b;
    public static final int quran_read_title_layout=0x7f03004c;
    public static final int read_list_item=0x7f03004d;
    public static final int read_title_layout=0x7f03004e;
    public static final int settings_pray_adjuest_listview_item=0x7f03004f;
    public static final int settings_pray_listview=0x7f030050;
    public static final int settings_pray_listview_item=0x7f030051;
    public static final int share_item_view=0x7f030052;
    public static final int share_layout=0x7f030053;
    public static final int sura_list_item=0x7f030054;
    public static final int tab_text_icon_view=0x7f030055;
    public static final int translation_list_item=0x7f030056;
    public static final int trouble_net=0x7f030057;
    public static final int wallpaper_free_list_item=0x7f030058;
    public static final int wallpaper_list_item1=0x7f030059;
    public static final int wallpaper_list_item2=0x7f03005a;
    public static final int wallpaper_list_item3=0x7f03005b;
    public static final int wallpaper_loading=0x7f03005c;
    public static final int wallpaper_loading_big=0x7f03005d;
    public static final int wallpaper_premium_list_item=0x7f03005e;
    public static final int wallpaper_title_layout=0x7f03005f;
    public static final int widget_layout=0x7f030060;
}
