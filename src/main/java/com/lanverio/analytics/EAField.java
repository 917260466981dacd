/*
 * Defines only public static final constants and no methods: lowercase string keys grouped by
 * prefix (VIEW_, MAIN_, QURANPLAY_, PRAYER_, WIDGET_, SET_ and others), five duration range labels
 * and one int. Because these are compile-time constants, Java copies their values into the classes
 * that use them, so changing a value here takes effect there only after those classes are
 * recompiled.
 */
package com.lanverio.analytics;

public class EAField {
	public static final String UI_ACTION = "ui_action";
	public static final String DATA_ACTION = "data_action";
	/**
	 * The stored value is just "networkchange", not the full constant name.
	 */
	public static final String ACTION_NETWORKCHANGERECEIVER = "networkchange";
	public static final String ACTION_SHOW = "show";
	public static final String ACTION_SERVICE_RUNNING = "service";
	public static final String ACTION_CLICK = "click";

	/**
	 * Most values are the constant name in lower case; where a value differs, as in several below,
	 * searches should use the value, not the name.
	 */
	public static final String VIEW_MAIN = "view_main";

	public static final String VIEW_PRAYER = "view_prayer";

	public static final String VIEW_SET = "view_set";

	public static final String VIEW_QURAN = "view_quran";

	public static final String VIEW_QURANPLAY = "view_quranplay";

	public static final String VIEW_ADHANSETTINGS = "view_adhansettings";

	public static final String VIEW_FIVE_STARS = "view_five_stars";
	
	public static final String VIEW_TOTALSHARE = "view_totalshare";

	public static final String MAIN_CARD = "main_card";

	public static final String MAIN_ISLAMIC_CALENDAR = "main_islamic_calendar";

	public static final String FUNCTION_BOX_EXPANDED = "function_box_expanded";

	/**
	 * A "_0" suffix marks the first-time variant of a key; MAIN_LOCATION_FIRST follows the same
	 * pattern, while LOCATION_FAILURE_FIRST's base "location_failure" differs from LOCATION_FAIL's
	 * "location_fail".
	 */
	public static final String FUNCTION_BOX_EXPANDED_FIRST = "function_box_expanded_0";

	public static final String CLICK_FIVE_STARS = "click_five_stars";

	public static final String DELETE_FIVE_STARS = "delete_five_stars";

	public static final String MAIN_LOCATION = "main_location";
	public static final String MAIN_LOCATION_FIRST = "main_location_0";
	public static final String QIBLA_LOCATION = "qibla_location";
	public static final String PRAYER_LOCATION = "prayer_location";
	public static final String CLICK_LOCATION = "click_location";
	public static final String CLICK_LOCATION_FAILURE = "click_location_failure";

	public static final String NEARBY_LOCATION = "nearby_location";
	public static final String LOCATION_FAILURE_FIRST = "location_failure_0";
	public static final String LOCATION_FAIL = "location_fail";

	public static final String QIBLA_NO_SENSOR = "qibla_no_sensor";

	public static final String MAIN_QURAN = "main_quran";
	public static final String MAIN_WALLPAPER = "main_wallpaper";
	public static final String MAIN_PRAYER = "main_prayer";
	public static final String MAIN_NEARBY = "main_nearby";
	public static final String MAIN_QIBLA = "main_qibla";

	public static final String MAIN_ALLAH_NAMES = "main_allah_names";
	public static final String MAIN_SETTING = "main_setting";

	public static final String MAIN_SHARE = "main_share";

	/**
	 * The value ends in "_upper", not "_dbl", and the next value shortens "islamic_calendar" to
	 * "islamic".
	 */
	public static final String MAIN_PRAYER_DBL = "main_prayer_upper";

	public static final String MAIN_ISLAMIC_CALENDAR_DBL = "main_islamic_upper";

	public static final String NOTIFICATION_QURAN = "notification_quran";
	public static final String NOTIFICATION_FM = "notification_fm";
	public static final String NOTIFICATION_PRAYER_TIME = "notification_prayer_time";

	public static final String QURANPLAY_RECITATION = "quranplay_recitation";
	public static final String QURANPLAY_BACKQURAN = "quranplay_backquran";
	public static final String QURANPLAY_TEXT_SETTING = "quranplay_text_setting";
	public static final String QURANPLAY_LEFT = "quranplay_left";
	public static final String QURANPLAY_PLAY = "quranplay_play";
	public static final String QURANPLAY_PAUSE = "quranplay_pause";
	public static final String QURANPLAY_RIGHT = "quranplay_right";
	public static final String QURANPLAY_BACK = "quranplay_back";
	public static final String QURANPLAY_FAST_FORWARD = "quranplay_fast_forward";
	public static final String QURANPLAY_MIDDLE = "quranplay_middle";
	/**
	 * TOTAL_SHARE and VIEW_TOTALSHARE are two distinct keys, one with an underscore and one
	 * without.
	 */
	public static final String TOTAL_SHARE = "total_share";

	public static final String PRAYER_TIME = "prayer_time";
	/**
	 * These values drop "calendar": "prayer_left" and "prayer_right".
	 */
	public static final String PRAYER_CALENDAR_LEFT = "prayer_left";
	public static final String PRAYER_CALENDAR_RIGHT = "prayer_right";
	public static final String WIDGET_LOCATION = "widget_location";
	public static final String WIDGET_PRAYERTIME = "widget_prayertime";
	public static final String WIDGET_ADD = "widget_add";

	public static final String QURAN_CHAPTER = "quran_chapter";
	public static final String QURAN_BOOKMARKS = "quran_bookmarks";
	public static final String QURAN_BACKMAIN = "quran_backmain";
	public static final String SERVICE_REPORT = "service_report";
	public static final String MAIN_FM_PLAY = "main_fm_play";
	public static final String MAIN_FM_CHANEL = "main_fm_chanel";
	public static final String MAIN_FM_NEXT = "main_fm_next";

	public static final String SET_SETTINGS = "set_settings";

	public static final String SET_UPGRADE = "set_upgrade";
	/**
	 * Unlike the other SET_ keys, this value has no "set_" prefix.
	 */
	public static final String SET_GO_PREMIUM = "goto_premium";

	public static final String SET_ABOUT = "set_about";

	public static final String SET_FEEDBACK = "set_feedback";

	/**
	 * One key per listed prayer time, six in all, sharing the "prayer_times_" prefix.
	 */
	public static final String PRAYER_TIMES_FAJR = "prayer_times_fajr";

	public static final String PRAYER_TIMES_SUNRISE = "prayer_times_sunrise";

	public static final String PRAYER_TIMES_DHUHR = "prayer_times_dhuhr";

	public static final String PRAYER_TIMES_ASR = "prayer_times_asr";

	public static final String PRAYER_TIMES_MAGHRIB = "prayer_times_maghrib";

	public static final String PRAYER_TIMES_ISHAA = "prayer_times_ishaa";

	/**
	 * Five ranges in seconds that do not overlap: 1 to 30, 31 to 60, 61 to 120, 121 to 180, then
	 * above 180; for example, 45 seconds falls in "31~60s". The constant names give each range's
	 * upper bound, and no label covers 0 seconds.
	 */
	public static final String FLURRY_THIRTY_SECONDS = "1~30s";
	public static final String FLURRY_SIXTY_SECONDS = "31~60s";
	public static final String FLURRY_ONE_HUNDRED_AND_TWENTY_SECONDS = "61~120s";
	public static final String FLURRY_ONE_HUNDRED_AND_EIGHTY_SECONDS = "121~180s";
	public static final String FLURRY_MAX = ">180s";

	/**
	 * The only non-string constant in this class.
	 */
	public static final int PARAMS = 0x4;

}
