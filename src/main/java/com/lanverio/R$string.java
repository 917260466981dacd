package com.lanverio;

/**
 * Each constant is a compile-time constant, so javac copies the number into every class that reads
 * it. If a value here changes, classes compiled against the old value keep it until they are
 * recompiled. The numbers must match the resource table shipped with the app, or a lookup resolves
 * to a different entry or finds none.
 */
public final class R$string {

    /**
     * The IDs use the Android resource ID layout 0xPPTTEEEE: package byte, type byte, entry index.
     * For example, about is 2131230828 = 0x7F08006C: package 0x7F, type 0x08, entry 108.
     */
    public static final int about = 2131230828;
    public static final int about_broswer_not_exist = 2131231026;
    public static final int about_copyright_text = 2131231025;
    public static final int about_facebook_text = 2131231022;
    public static final int about_local_text = 2131231024;

    public static final int about_share_text = 2131231021;
    public static final int about_test_group_text = 2131231023;
    public static final int about_update_text = 2131231020;
    public static final int about_us = 2131230961;
    public static final int accept = 2131230722;
    public static final int add_bookmark = 2131230886;
    /**
     * The ID order is the reverse of the declaration order here: adhan_alarm_type_slient is
     * 2131231051, one below adhan_alarm_type_default at 2131231052.
     */
    public static final int adhan_alarm_type_default = 2131231052;
    public static final int adhan_alarm_type_slient = 2131231051;
    public static final int adhan_dlg_play = 2131230877;
    public static final int adhan_dlg_selected = 2131230876;
    public static final int adhan_dlg_stop = 2131230878;
    public static final int advanced_title = 2131230970;
    public static final int app_name = 2131230812;
    public static final int arabic_text_choices_default = 2131230928;
    public static final int arabic_text_choices_no_sign = 2131230929;
    public static final int arabic_text_choices_uthmaini = 2131230930;
    public static final int arabic_text_font = 2131230900;
    public static final int arabic_text_font_default = 2131230902;
    public static final int arabic_text_font_diy = 2131230903;
    public static final int arabic_text_font_repair = 2131230904;
    public static final int arabic_text_font_sub = 2131230901;
    /**
     * auth_google_play_services_client_google_display_name is 2131230726, one below the facebook
     * entry declared above it. Code that relies on adjacency follows the numbers, not the order
     * written here.
     */
    public static final int auth_google_play_services_client_facebook_display_name = 2131230727;
    public static final int auth_google_play_services_client_google_display_name = 2131230726;
    public static final int cancel = 2131230814;
    public static final int card_title = 2131230957;
    public static final int cast_notification_connected_message = 2131230729;

    public static final int cast_notification_connecting_message = 2131230728;
    public static final int cast_notification_disconnect = 2131230730;
    public static final int check_try_refresh = 2131230962;
    public static final int common_android_wear_notification_needs_update_text = 2131230733;
    public static final int common_android_wear_update_text = 2131230746;
    public static final int common_android_wear_update_title = 2131230744;
    public static final int common_google_play_services_api_unavailable_text = 2131230760;
    public static final int common_google_play_services_enable_button = 2131230742;
    public static final int common_google_play_services_enable_text = 2131230741;
    public static final int common_google_play_services_enable_title = 2131230740;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230735;

    public static final int common_google_play_services_install_button = 2131230739;
    public static final int common_google_play_services_install_text_phone = 2131230737;
    public static final int common_google_play_services_install_text_tablet = 2131230738;
    public static final int common_google_play_services_install_title = 2131230736;
    public static final int common_google_play_services_invalid_account_text = 2131230752;
    public static final int common_google_play_services_invalid_account_title = 2131230751;
    public static final int common_google_play_services_needs_enabling_title = 2131230734;
    public static final int common_google_play_services_network_error_text = 2131230750;
    public static final int common_google_play_services_network_error_title = 2131230749;
    public static final int common_google_play_services_notification_needs_update_title = 2131230732;

    public static final int common_google_play_services_notification_ticker = 2131230731;
    public static final int common_google_play_services_sign_in_failed_text = 2131230762;
    public static final int common_google_play_services_sign_in_failed_title = 2131230761;
    public static final int common_google_play_services_unknown_issue = 2131230753;
    public static final int common_google_play_services_unsupported_text = 2131230755;
    public static final int common_google_play_services_unsupported_title = 2131230754;
    public static final int common_google_play_services_update_button = 2131230756;
    public static final int common_google_play_services_update_text = 2131230745;
    public static final int common_google_play_services_update_title = 2131230743;

    public static final int common_google_play_services_updating_text = 2131230748;
    public static final int common_google_play_services_updating_title = 2131230747;
    public static final int common_open_on_phone = 2131230759;
    public static final int common_signin_button_text = 2131230757;
    public static final int common_signin_button_text_long = 2131230758;
    public static final int content_not_more_500 = 2131231058;
    public static final int copy_additional_text = 2131230919;
    public static final int copy_to_clipboard = 2131230888;
    public static final int create_calendar_title = 2131230724;

    public static final int create_calendar_message = 2131230725;

    /**
     * store_picture_title, at 2131230720 = 0x7F080000, is entry 0 and the lowest string ID in this
     * class. Every other string ID is this value plus its entry index. For example, about is
     * 2131230720 + 108.
     */
    public static final int store_picture_title = 2131230720;
    public static final int store_picture_message = 2131230721;

    public static final int wallet_buy_button_place_holder = 2131230763;

    /**
     * Each language block is a base ID followed by six IDs _1.._6 that run one apart. For ar that
     * is 2131230773..2131230778, for generic 2131230779..2131230784, for zh
     * 2131230785..2131230790. The base IDs for ar, generic and zh sit together at
     * 2131230770..2131230772, not next to their own suffixed entries.
     */
    public static final int prayer_names_ar = 2131230770;
    public static final int prayer_names_ar_1 = 2131230773;
    public static final int prayer_names_ar_2 = 2131230774;
    public static final int prayer_names_ar_3 = 2131230775;
    public static final int prayer_names_ar_4 = 2131230776;
    public static final int prayer_names_ar_5 = 2131230777;
    public static final int prayer_names_ar_6 = 2131230778;
    /**
     * The fr, id and ru blocks keep base and suffixes in one run of seven. fr is
     * 2131230791..2131230797, id is 2131230798..2131230804, ru is 2131230805..2131230811. So base
     * + n gives the _n entry for these three, but not for ar, generic or zh.
     */
    public static final int prayer_names_fr = 2131230791;
    public static final int prayer_names_fr_1 = 2131230792;
    public static final int prayer_names_fr_2 = 2131230793;

    public static final int prayer_names_fr_3 = 2131230794;
    public static final int prayer_names_fr_4 = 2131230795;
    public static final int prayer_names_fr_5 = 2131230796;
    public static final int prayer_names_fr_6 = 2131230797;
    public static final int prayer_names_generic = 2131230771;
    public static final int prayer_names_generic_1 = 2131230779;
    public static final int prayer_names_generic_2 = 2131230780;
    public static final int prayer_names_generic_3 = 2131230781;
    public static final int prayer_names_generic_4 = 2131230782;
    public static final int prayer_names_generic_5 = 2131230783;

    public static final int prayer_names_generic_6 = 2131230784;
    public static final int prayer_names_id = 2131230798;
    public static final int prayer_names_id_1 = 2131230799;
    public static final int prayer_names_id_2 = 2131230800;
    public static final int prayer_names_id_3 = 2131230801;
    public static final int prayer_names_id_4 = 2131230802;
    public static final int prayer_names_id_5 = 2131230803;
    public static final int prayer_names_id_6 = 2131230804;
    public static final int prayer_names_ru = 2131230805;
    public static final int prayer_names_ru_1 = 2131230806;

    public static final int prayer_names_ru_2 = 2131230807;
    public static final int prayer_names_ru_3 = 2131230808;
    public static final int prayer_names_ru_4 = 2131230809;
    public static final int prayer_names_ru_5 = 2131230810;
    public static final int prayer_names_ru_6 = 2131230811;
    public static final int prayer_names_zh = 2131230772;
    public static final int prayer_names_zh_1 = 2131230785;
    public static final int prayer_names_zh_2 = 2131230786;
    public static final int prayer_names_zh_3 = 2131230787;
    public static final int prayer_names_zh_4 = 2131230788;

    public static final int prayer_names_zh_5 = 2131230789;
    public static final int prayer_names_zh_6 = 2131230790;

    /**
     * The declaration order is not the ID order. AMFIVE is 2131231080 and ADHAN_MAKKAH is
     * 2131231081, and ANAQ at 2131231082 comes before ADHAN_SALIMI at 2131231083. In ID order the
     * run is ADHAN_MADINA 2131231073 through ADHAN_SHARIF 2131231084, twelve IDs with no gap.
     */
    public static final int SETTINGS_PRAYER_ALARM_ADHAN_MADINA = 2131231073;
    public static final int SETTINGS_PRAYER_ALARM_AMF = 2131231074;
    public static final int SETTINGS_PRAYER_ALARM_ADHAN = 2131231075;
    public static final int SETTINGS_PRAYER_ALARM_AAB = 2131231076;
    public static final int SETTINGS_PRAYER_ALARM_ADHAN_EGYPT = 2131231077;
    public static final int SETTINGS_PRAYER_ALARM_AFMZ = 2131231078;
    public static final int SETTINGS_PRAYER_ALARM_ADHAN_HALAB = 2131231079;
    public static final int SETTINGS_PRAYER_ALARM_ADHAN_MAKKAH = 2131231081;
    public static final int SETTINGS_PRAYER_ALARM_AMFIVE = 2131231080;

    public static final int SETTINGS_PRAYER_ALARM_ADHAN_SALIMI = 2131231083;
    public static final int SETTINGS_PRAYER_ALARM_ANAQ = 2131231082;
    public static final int SETTINGS_PRAYER_ALARM_ADHAN_SHARIF = 2131231084;
    /**
     * STANDARD, at 2131231063, is one below HANAFI at 2131231064, even though HANAFI is declared
     * first.
     */
    public static final int SETTINGS_ASR_JURISTIC_HANAFI = 2131231064;
    public static final int SETTINGS_ASR_JURISTIC_STANDARD = 2131231063;
    /**
     * The calculation IDs run from IA 2131231065 to IGUT 2131231072, eight IDs with no gap.
     * CUSTOM, at 2131231071, is the seventh by ID even though it is declared before IGUT.
     */
    public static final int SETTINGS_CALCULATION_IA = 2131231065;
    public static final int SETTINGS_CALCULATION_UISK = 2131231066;
    public static final int SETTINGS_CALCULATION_ISNA = 2131231067;
    public static final int SETTINGS_CALCULATION_WML = 2131231068;

    public static final int SETTINGS_CALCULATION_UAQM = 2131231069;
    public static final int SETTINGS_CALCULATION_EGAS = 2131231070;
    public static final int SETTINGS_CALCULATION_CUSTOM = 2131231071;
    public static final int SETTINGS_CALCULATION_IGUT = 2131231072;

    public static final int frag_first = 2131230817;
    public static final int frag_second = 2131230818;
    public static final int islamic_calendar = 2131230829;
    /**
     * islamic_day_1..7 run one apart, 2131230830..2131230836, so day n is 2131230829 + n.
     * 2131230829 is islamic_calendar itself.
     */
    public static final int islamic_day_1 = 2131230830;
    public static final int islamic_day_2 = 2131230831;
    public static final int islamic_day_3 = 2131230832;
    public static final int islamic_day_4 = 2131230833;

    public static final int islamic_day_5 = 2131230834;
    public static final int islamic_day_6 = 2131230835;
    public static final int islamic_day_7 = 2131230836;
    /**
     * The declarations are sorted as text, so month_10..12 appear before month_2, but the IDs
     * follow the month number. month_1 is 2131230837, month_9 is 2131230845 and month_12 is
     * 2131230848, so month n is 2131230836 + n.
     */
    public static final int islamic_month_1 = 2131230837;
    public static final int islamic_month_10 = 2131230846;
    public static final int islamic_month_11 = 2131230847;
    public static final int islamic_month_12 = 2131230848;
    public static final int islamic_month_2 = 2131230838;
    public static final int islamic_month_3 = 2131230839;
    public static final int islamic_month_4 = 2131230840;

    public static final int islamic_month_5 = 2131230841;
    public static final int islamic_month_6 = 2131230842;
    public static final int islamic_month_7 = 2131230843;
    public static final int islamic_month_8 = 2131230844;
    public static final int islamic_month_9 = 2131230845;
    public static final int last_read_position = 2131230889;
    public static final int verse1 = 2131230890;
    public static final int verse2 = 2131230891;
    /**
     * never is 2131230894, one below one_time at 2131230895. In ID order the four values are
     * never, one_time, two_times, indefinitely, all adjacent.
     */
    public static final int one_time = 2131230895;
    public static final int two_times = 2131230896;
    public static final int indefinitely = 2131230897;
    public static final int never = 2131230894;
    public static final int dlg_prayer_search_edit_text_hint = 2131230881;
    public static final int dlg_prayer_search_none = 2131230882;
    public static final int dlg_prayer_location_finder_none = 2131230883;
    public static final int setting_translation_item_title = 2131230893;
    public static final int main_quran_label = 2131230819;
    public static final int main_fm_quran_radio_text = 2131231011;
    public static final int fm_quran = 2131231087;
    public static final int main_fm_text = 2131231013;
    public static final int fm_quran_english = 2131231088;
    public static final int main_mohammedian_calendar_label = 2131230824;
    public static final int main_famaus_person_label = 2131230823;
    public static final int main_nearby_label = 2131230822;
    public static final int main_card_label = 2131230825;
    public static final int main_names_label = 2131231118;
    public static final int main_holiday_label = 2131231119;
    public static final int fm_quran_islamic_center = 2131231093;
    public static final int fm_quran_eradio = 2131231094;
    public static final int main_wallpaper_text = 2131231018;
    public static final int wallpaper_title = 2131230956;
    public static final int fm_quran_izlam = 2131231100;
    public static final int upgrade_enable_cancel = 2131230938;
    public static final int upgrade_enable_cb_text = 2131230937;
    public static final int fm_quran_radio = 2131231085;
    public static final int fm_quran_abdul_baset = 2131231089;
    public static final int upgrade_dialog_title = 2131230944;
    public static final int upgrade_no_necessary = 2131230948;
    public static final int fm_quran_abdulsmad = 2131231102;
    public static final int no_net_display = 2131230964;
    public static final int function_premium_wallpaper = 2131230993;
    public static final int function_free_20 = 2131230997;
    public static final int wallpaper_fragment_premium = 2131230969;
    public static final int function_paid = 2131231006;
    public static final int data_load_fail = 2131230965;
    public static final int wallpaper_fragment_new = 2131230966;
    public static final int fm_quran_lectures_center = 2131231098;
    public static final int function_one = 2131231003;
    public static final int wallpaper_fragment_free = 2131230968;
    public static final int upgrade_checking = 2131230947;
    public static final int quran_no_network_tip_content = 2131230915;
    public static final int function_names = 2131230985;
    public static final int premiumInfo_text_paragraph_2 = 2131230972;
    public static final int premiumInfo_free = 2131230974;
    public static final int wallpaper_start_download = 2131231019;
    public static final int no_data_promot = 2131230960;
    public static final int premiumInfo_premium = 2131230975;
    public static final int premium_btn = 2131230976;
    public static final int premium_try_again = 2131230977;
    public static final int no_wifi_detected = 2131231015;
    public static final int function_unlimited = 2131231004;
    public static final int function_come = 2131231008;
    public static final int function_widget = 2131230990;
    public static final int function_ads = 2131230991;
    public static final int function_premium_card = 2131230992;
    public static final int function_features = 2131230995;
    public static final int function_free = 2131230996;
    public static final int function_themes = 2131230994;
    public static final int function_20_languages = 2131231001;
    public static final int function_languages = 2131231000;
    public static final int function_one_languages = 2131231002;
    public static final int function_none = 2131231005;
    public static final int function_some_paid = 2131231007;
    public static final int function_some_free = 2131230999;
    public static final int function_3_free = 2131230998;
    public static final int upgrade_enable_title = 2131230936;
    public static final int notification_prayer_title_test = 2131230852;
    public static final int upgrade_enable_upgrade = 2131230939;
    public static final int upgrade_enable_versiontag = 2131230940;
    public static final int upgrade_enable_versionvalue = 2131230941;
    public static final int upgrade_network_error = 2131230942;
    public static final int function_adhan = 2131230989;
    public static final int function_translations = 2131230988;
    public static final int function_card = 2131230987;
    public static final int function_wallpaper = 2131230986;
    public static final int upgrade_downloading_apk = 2131230943;
    public static final int upgrade_net_not_connected = 2131230945;
    public static final int upgrade_net_set = 2131230946;
    public static final int function_calender = 2131230984;
    public static final int function_nearby = 2131230983;
    public static final int function_qibla = 2131230982;
    public static final int function_quran_audio = 2131230981;
    public static final int function_quran_language = 2131230980;
    public static final int function_praytime = 2131230978;
    public static final int function_quran = 2131230979;
    public static final int premiumInfo_text_paragraph_1 = 2131230971;
    public static final int premiumInfo_text_paragraph_3 = 2131230973;
    public static final int loading = 2131230959;
    public static final int listview_end = 2131230958;
    public static final int share_dialog_title = 2131230952;
    public static final int share_image_bottom_text = 2131230953;
    public static final int share_text = 2131230954;
    public static final int title_share_text = 2131230955;
    public static final int toast_add_bookmark_succ = 2131230916;
    public static final int toast_quran_translation_download_succ = 2131230920;
    public static final int toast_copy_succ = 2131230918;
    public static final int toast_download_failure = 2131230921;
    public static final int quran_reader_change_tip = 2131230922;
    /**
     * The three cycle_rule IDs are adjacent and in declared order, 2131230923..2131230925.
     */
    public static final int cycle_rule_stop_play = 2131230923;
    public static final int cycle_rule_repeat_sura = 2131230924;
    public static final int cycle_rule_play_next_sura = 2131230925;
    /**
     * The font size pair, 2131230926..2131230927, runs straight into
     * arabic_text_choices_default..uthmaini at 2131230928..2131230930.
     */
    public static final int quran_font_size_normal = 2131230926;
    public static final int quran_font_size_large = 2131230927;
    public static final int nearby_mosque_not_exist = 2131230931;
    public static final int nearby_mosque_detail_get_fail = 2131230932;
    /**
     * By ID, nearby_map_normal is 2131230933, before hybrid at 2131230934 and terrain at
     * 2131230935, which differs from the declared order.
     */
    public static final int nearby_map_hybrid = 2131230934;
    public static final int nearby_map_normal = 2131230933;
    public static final int nearby_map_terrain = 2131230935;
    public static final int quran_audio_setting_title = 2131230907;
    public static final int quran_audio_play_rule_title = 2131230908;
    public static final int quran_audio_recite_rule_title = 2131230913;
    public static final int quran_audio_auto_scoll = 2131230909;
    public static final int quran_audio_screen_on = 2131230910;
    public static final int quran_audio_play_rule = 2131230911;
    public static final int quran_audio_repeat_rule = 2131230912;
    public static final int quran_font_size = 2131230905;
    public static final int quran_font_sub = 2131230906;
    public static final int quran_audio_notify_title_text = 2131230914;
    public static final int download_translation_tip = 2131230898;
    public static final int setting_arabic_text = 2131230899;
    public static final int font_size = 2131231009;
    public static final int font_text_show = 2131231010;
    public static final int retry = 2131230963;
    public static final int no_wifi_titile = 2131231014;
    public static final int no_net_title = 2131231017;
    public static final int location_providers_disabled = 2131230816;
    public static final int ok = 2131230815;
    public static final int other_app = 2131230813;
    public static final int upgrade = 2131230827;
    public static final int settings_title = 2131230855;
    public static final int prayer_place_none = 2131230854;
    public static final int prayer_calendar_today = 2131230850;
    public static final int prayer_calendar_tomorrow = 2131230851;
    public static final int delete_bookmark = 2131230892;
    public static final int share = 2131230887;
    public static final int setting_calculation_method = 2131230869;
    public static final int setting_pray_adjuest_time_min = 2131230870;
    public static final int prayer_location_finder_add = 2131230849;
    public static final int setting_toast_test_notification = 2131230872;
    public static final int setting_test_prayer_notification = 2131230871;
    public static final int prayer_adhan_settings = 2131230853;
    public static final int feedback_description_hint = 2131231053;
    public static final int feedback_email_hint = 2131231054;
    public static final int feedback_can_not_be_empty = 2131231057;
    public static final int email_format_incorrect = 2131231059;
    public static final int thanks_for_feedback = 2131231060;
    public static final int net_err = 2131231061;
    public static final int toast_download_succ = 2131231062;
    public static final int email_chooser_title = 2131231028;
    public static final int localization_email_subject = 2131231029;
    public static final int toast_location_keyword_none = 2131231030;
    public static final int toast_picture_saved = 2131231031;
    public static final int toast_wallpaper_download_error = 2131231032;
    public static final int finish = 2131231036;
    public static final int location_dialog_title = 2131231033;
    public static final int location_fail = 2131231034;
    public static final int locating_text = 2131231035;
    public static final int google_map_current_location = 2131231040;
    public static final int google_you_are_here = 2131231041;
    public static final int google_last_location = 2131231042;
    public static final int google_direct_unselected = 2131231039;
    public static final int no_google_service_tip = 2131231043;
    public static final int nearby_empty_tip = 2131231044;
    public static final int qrcode = 2131231037;
    public static final int qrcode_detail = 2131231038;
    public static final int nearby_location_failure = 2131231048;
    public static final int nearby_location_failure_tip = 2131231049;
    public static final int nearby_location_failure_try_again = 2131231050;
    public static final int play_sentence = 2131230885;
    public static final int down_load = 2131230874;
    public static final int down_load_message = 2131230875;
    public static final int prayer_alarm_download_start = 2131231106;
    public static final int main_dashboard_curis = 2131231103;
    public static final int main_dashboard_from_next = 2131231104;
    public static final int main_dashboard_next_time = 2131231105;
    public static final int settings_hijri_adjuest_day = 2131231045;
    public static final int settings_hijri_adjuest_days = 2131231046;
    public static final int settings_day_light_save_hour = 2131231047;
    public static final int settings_day_light_save_auto = 2131231109;
    public static final int scroll_up_tip = 2131231110;
    public static final int widget_next_prayer = 2131231111;
    /**
     * try_to_drag, at 2131231133 = 0x7F08019D, is the highest string ID here: entry 413 above
     * store_picture_title.
     */
    public static final int try_to_drag = 2131231133;
    public static final int premium_head_our = 2131231131;
    public static final int premium_head_other = 2131231132;
    public static final int edit_hint_text = 2131231134;
    public static final int more_feature_text = 2131231120;
    public static final int setting_time_format = 2131231115;
    /**
     * Twenty_four, at 2131231116, is one below twelve at 2131231117. The capital T is part of the
     * field name and must be kept exactly in any reference.
     */
    public static final int setting_time_format_Twenty_four = 2131231116;
    public static final int setting_time_format_twelve = 2131231117;
    public static final int download_apk_tip = 2131231114;
    public static final int like_us_text_1 = 2131231107;
    public static final int like_us_text_2 = 2131231108;
    public static final int feedback_category_description = 2131231112;
    public static final int feedback_category_email = 2131231113;
    public static final int feedback_gmail = 2131231027;
    public static final int like_us_title = 2131231126;
    public static final int like_us_positive_text = 2131231128;
    public static final int like_us_negative_text = 2131231127;
    public static final int like_us_content_text_title = 2131231121;
    public static final int no_sensor_tip_title = 2131231122;
    public static final int no_sensor_tip_content = 2131231123;
    public static final int no_sensor_tip_btn_text = 2131231124;
    public static final int thx_like_us = 2131231125;
    public static final int main_dashboard_no_prayer = 2131231129;
    /**
     * The four higher_latitude dialog choices are adjacent and in declared order: none 2131230861,
     * middle_night 2131230862, seven 2131230863, angle_based 2131230864.
     */
    public static final int setting_higher_latitude_dlg_none = 2131230861;
    public static final int setting_higher_latitude_dlg_middle_night = 2131230862;
    public static final int setting_higher_latitude_dlg_seven = 2131230863;
    public static final int setting_higher_latitude_dlg_angle_based = 2131230864;
    public static final int setting_daylignt_savtime = 2131230866;
    public static final int setting_higher_latitude = 2131230868;
    public static final int setting_juristic_method = 2131230865;
    public static final int setting_hijri_adjuest = 2131230867;
    public static final int decline = 2131230723;
    public static final int dlg_change_city = 2131230884;
    /**
     * menu_auto, at 2131230880, is one above menu_manual at 2131230879, the reverse of the
     * declared order.
     */
    public static final int dlg_prayer_location_menu_auto = 2131230880;
    public static final int dlg_prayer_location_menu_manual = 2131230879;
    public static final int feedback = 2131231055;
    public static final int feedback_submit = 2131231056;
    public static final int fm_common_text = 2131231012;
    public static final int fm_nablus_quran_radio = 2131231086;
    public static final int fm_quran_alghamdi = 2131231095;
    public static final int fm_quran_alsudaes = 2131231097;
    public static final int fm_quran_gzya = 2131231096;
    public static final int fm_quran_islamic = 2131231091;
    public static final int fm_quran_karim = 2131231101;
    public static final int fm_quran_main = 2131231092;
    public static final int fm_quran_malaysia = 2131231090;
    public static final int fm_quran_rafsir = 2131231099;
    public static final int function_name = 2131231130;
    public static final int main_location_set = 2131230826;
    public static final int main_pray_label = 2131230820;
    public static final int main_qibla_label = 2131230821;
    public static final int network_is_not_available = 2131231016;
    public static final int qibla_bearing_angle = 2131230951;
    public static final int qibla_warning_text = 2131230950;
    public static final int setting_manual_corr = 2131230859;
    public static final int setting_manual_corr_dlg = 2131230860;
    /**
     * The setting_pray_name_* IDs run en 2131230764, ar 2131230765, zh 2131230766, fr 2131230767,
     * id 2131230768, ru 2131230769. This is not the order they are declared in.
     */
    public static final int setting_pray_name_ar = 2131230765;
    public static final int setting_pray_name_en = 2131230764;
    public static final int setting_pray_name_fr = 2131230767;
    public static final int setting_pray_name_id = 2131230768;
    public static final int setting_pray_name_list = 2131230858;
    public static final int setting_pray_name_ru = 2131230769;
    public static final int setting_pray_name_zh = 2131230766;
    public static final int settings_menu_adjuest = 2131230857;
    public static final int settings_menu_prayer_time = 2131230856;
    public static final int settings_menu_quran = 2131230949;
    public static final int toast_remove_bookmark_succ = 2131230917;
    public static final int toast_sd_none = 2131230873;
}
