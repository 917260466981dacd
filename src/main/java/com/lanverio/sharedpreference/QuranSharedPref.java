/*
 * Persists Quran reading position, display choices and audio-playback rules in a private
 * preferences file through a lazily created singleton. Every setter writes one key and commits
 * synchronously, and every getter returns the stored value or a fixed default, so callers never
 * see an unset state. Translation flags are the exception: they are stored under keys the caller
 * names rather than under the constants declared here.
 */
package com.lanverio.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class QuranSharedPref {

	private static final String PREFS_NAME = "quran_sharedpref";
	private final SharedPreferences sSharedPreferences;
	private static QuranSharedPref sQuransharedPref;
	//record the last reading position
	private static final String QURAN_READING_LAST_POSITION_SURA  = "quran_reading_last_position_sura";
	private static final String QURAN_READING_LAST_POSITION_AYA   = "quran_reading_last_position_aya";
	private static final String QURAN_READING_LAST_POSITION_SCROLL = "quran_reading_last_position_scroll";
	private static final String QURAN_TRANSLATION_LAUNAGE = "translation_launage";
	private static final String EXIST_TRANSLATION_TABLE_  = "translation_table"; 
	//record the selected audio reader
	private static final String QURAN_AUDIO_READER        = "quran_audio_reader";
	//record the last reader
	private static final String QURAN_AUDIO_READER_LAST   = "quran_audio_reader_last";
	private static final String READER_ABDURRAHMAAN     = "Abdurrahmaan_As-Sudais_64kbps";
	private static final String READER_ALAFASY          = "Alafasy_64kbps";
	 private static final String READER_ABDULSAMAD        = "AbdulSamad_64kbps";
	private static final String READER_ABDUL_BASIT_MUJAWWAD = "Abdul_Basit_Mujawwad_128kbps";
	
	private static final String QURAN_ARABIC_TABLE = "arabic_table";
	private static final String QURAN_FONT_SIZE = "font_size";
	private static final String ARABIC_CONNECT_LETTER = "connect_letter";
	private static final String ARABIC_FONT_SELECTED_INDEX = "font_selected_index";
	
	private static final String AUDIO_PLAY_RULE_AUTO_SCOLL = "auto_scoll";
	private static final String AUDIO_PLAY_RULE_SCREEN_ON  = "screen_on";
	private static final String AUDIO_PLAY_RULE_CYCLE      = "cycle";
	private static final String AUDIO_PLAY_RULE_REPEATE    = "repate";
	
	//size type
	public static final int SIZE_NORMAL = 0;
	public static final int SIZE_LARGE  = 1;
	
	/**
	 * The application context keeps the singleton from holding the caller's activity.
	 */
	private QuranSharedPref(Context context) {
		
		sSharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized lazy creation: the first caller's context builds the instance, and later
	 * contexts are ignored.
	 */
	public static synchronized QuranSharedPref getInstanse(Context context){
		if(sQuransharedPref == null)
			sQuransharedPref = new QuranSharedPref(context);
		return sQuransharedPref;
	}
	
	public void putLastReadingPositionSura(int sura){
		
		Editor editor = sSharedPreferences.edit();
		editor.putInt(QURAN_READING_LAST_POSITION_SURA, sura);
		// commit() blocks until the write finishes, and its boolean result is not checked.
		editor.commit();
	}
	
	public int getLastReadingPositionSura(){
		
		// Unsaved sura and aya both read 0, while the scroll position below defaults to 1, so the
		// three defaults differ.
		return sSharedPreferences.getInt(QURAN_READING_LAST_POSITION_SURA, 0);
	}
	
	public void putLastReadingPositionAya(int aya){
		
		Editor editor = sSharedPreferences.edit();
		editor.putInt(QURAN_READING_LAST_POSITION_AYA, aya);
		editor.commit();
	}
	
	public int getLastReadingPositionAya(){
		
		return sSharedPreferences.getInt(QURAN_READING_LAST_POSITION_AYA, 0);
	}
	
	public void putLastPositionScolled(int position){
		
		Editor editor = sSharedPreferences.edit();
		editor.putInt(QURAN_READING_LAST_POSITION_SCROLL, position);
		editor.commit();
	}
	
	public int getLastPositionScolled(){
		
		return sSharedPreferences.getInt(QURAN_READING_LAST_POSITION_SCROLL, 1);
	}
	
	public void putTranslationLaunage(String launage){
		
		Editor editor = sSharedPreferences.edit();
		editor.putString(QURAN_TRANSLATION_LAUNAGE, launage);
		editor.commit();
	}
	
	public String getTranslationLaunage(){
		
		// The empty string is returned when no language was ever stored.
		return sSharedPreferences.getString(QURAN_TRANSLATION_LAUNAGE, "");
	}
	
	public void putQuranReader(int type){
		
		Editor editor = sSharedPreferences.edit();
		editor.putInt(QURAN_AUDIO_READER, type);
		editor.commit();
	}
	
	public int getQuranReader(){
		
		// The selected reader and the last reader are separate keys with the same default of 0, so
		// before any write the two compare equal.
		return sSharedPreferences.getInt(QURAN_AUDIO_READER, 0);
	}
	
	public void putLastQuranReader(int type){
		
		Editor editor = sSharedPreferences.edit();
		editor.putInt(QURAN_AUDIO_READER_LAST, type);
		editor.commit();
	}
	
	public int getLastQuranReader(){
		
		return sSharedPreferences.getInt(QURAN_AUDIO_READER_LAST, 0);
	}
	
	public void putArabicTable(String type){
		Editor editor = sSharedPreferences.edit();
		editor.putString(QURAN_ARABIC_TABLE, type);
		editor.commit();
	}
	
	public String getArabicTable(){
		// Falls back to the table name quran_simple when no table was stored.
		return sSharedPreferences.getString(QURAN_ARABIC_TABLE, "quran_simple");
	}
	
	public void putFontSizeType(int type){
		Editor editor = sSharedPreferences.edit();
		editor.putInt(QURAN_FONT_SIZE, type);
		editor.commit();
	}
	
	public int getFontSizeType(){
		return sSharedPreferences.getInt(QURAN_FONT_SIZE, SIZE_NORMAL);
	}
	
	public void putConnectLetter(boolean isConnect){
		Editor editor = sSharedPreferences.edit();
		editor.putBoolean(ARABIC_CONNECT_LETTER, isConnect);
		editor.commit();
	}
	
	public boolean getConnectLetter(){
		// Letters count as connected unless false was stored.
		return sSharedPreferences.getBoolean(ARABIC_CONNECT_LETTER, true);
	}
	
	public void putSelectedIndex(int index){
		Editor editor = sSharedPreferences.edit();
		editor.putInt(ARABIC_FONT_SELECTED_INDEX, index);
		editor.commit();
	}
	
	public int getSelectedIndex(){
		// Unlike the other int settings here, the default index is 3.
		return sSharedPreferences.getInt(ARABIC_FONT_SELECTED_INDEX, 3);
	}
	
	public void putAutoScroll(boolean isAutoScroll){
		Editor editor = sSharedPreferences.edit();
		editor.putBoolean(AUDIO_PLAY_RULE_AUTO_SCOLL, isAutoScroll);
		editor.commit();
	}
	
	public boolean getAutoScroll(){
		// Auto-scroll and screen-on both default to true.
		return sSharedPreferences.getBoolean(AUDIO_PLAY_RULE_AUTO_SCOLL, true);
	}
	
	public void putScreenOn(boolean isScreenOn){
		Editor editor = sSharedPreferences.edit();
		editor.putBoolean(AUDIO_PLAY_RULE_SCREEN_ON, isScreenOn);
		editor.commit();
	}
	
	public boolean getScreenOn(){
		return sSharedPreferences.getBoolean(AUDIO_PLAY_RULE_SCREEN_ON, true);
	}
	
	public void putCycleRule(int rule){
		Editor editor = sSharedPreferences.edit();
		editor.putInt(AUDIO_PLAY_RULE_CYCLE, rule);
		editor.commit();
	}
	
	public int getCycleRule(){
		// The cycle rule defaults to 2 and the repeat rule to 0; both are stored as plain ints
		// with no range check.
		return sSharedPreferences.getInt(AUDIO_PLAY_RULE_CYCLE, 2);
	}
	
	public void putRepeatRule(int rule){
		Editor editor = sSharedPreferences.edit();
		editor.putInt(AUDIO_PLAY_RULE_REPEATE, rule);
		editor.commit();
	}
	
	public int getRepeatRule(){
		return sSharedPreferences.getInt(AUDIO_PLAY_RULE_REPEATE, 0);
	}
	
	/**
	 * The language string itself is the key, with the value true, so each language gets its own
	 * flag in the same file as the fixed keys above. A language equal to one of those keys would
	 * overwrite that setting. getTranslationTable returns false for any language never marked.
	 */
	public void putTranslationTable(String language){
		Editor editor = sSharedPreferences.edit();
		editor.putBoolean(language, true);
		editor.commit();
	}
	
	public boolean getTranslationTable(String language){
		return sSharedPreferences.getBoolean(language, false);
	}
	
}
