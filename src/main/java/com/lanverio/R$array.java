package com.lanverio;

/**
 * Entries are listed by name, not by ID, so the indices jump around. The values must match the
 * app's compiled resource table. Renumbering one by hand makes lookups return a different array or
 * fail with a not-found error.
 */
public final class R$array {
    public static final int alarm_type=0x7f0c000c;
    public static final int alarm_type_files=0x7f0c000d;
    public static final int allah_names=0x7f0c001b;
    public static final int arabic_text_choices=0x7f0c0014;
    public static final int calculation_method=0x7f0c000a;
    public static final int daylight_savetime=0x7f0c0007;
    public static final int higher_latitude=0x7f0c0008;
    public static final int hijri_adjuest=0x7f0c0006;
    public static final int holiday_names_ar=0x7f0c0000;
    public static final int holiday_names_fr=0x7f0c0004;
    public static final int holiday_names_generic=0x7f0c0001;
    public static final int holiday_names_id=0x7f0c0003;
    public static final int holiday_names_ru=0x7f0c0005;
    public static final int holiday_names_zh=0x7f0c0002;
    public static final int juristic_method=0x7f0c0009;
    public static final int main_feature_img_id=0x7f0c001d;
    public static final int main_feature_label=0x7f0c001c;
    public static final int pray_name_list=0x7f0c000b;
    public static final int quran_audio_play_cycle_rule=0x7f0c0016;
    public static final int quran_audio_play_repeat_rule=0x7f0c0017;
    /**
     * This name and quran_audio_play_repeat_rule hold adjacent entry indices, 0x17 and 0x18. Code
     * that reads both arrays can only pair them by position if the two arrays are the same length.
     */
    public static final int quran_audio_play_repeat_rule_value=0x7f0c0018;
    public static final int quran_audio_reader=0x7f0c0013;
    public static final int quran_fm_contents=0x7f0c0019;
    public static final int quran_fm_url=0x7f0c001a;
    public static final int quran_font_size_choices=0x7f0c0015;
    public static final int quran_recitaer_download=0x7f0c001e;
    public static final int quran_translation_country_icon=0x7f0c0010;
    public static final int quran_translation_entries=0x7f0c000f;
    public static final int quran_translation_size=0x7f0c0012;
    public static final int quran_translation_values=0x7f0c0011;
    public static final int translated_sura_titles=0x7f0c000e;
}
