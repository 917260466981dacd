/*
 * Holds one juz's id, its starting sura id and aya, and the sura name in Arabic and in
 * transliteration. All values are set only by the constructor.
 */
package com.lanverio.quran;

public class JuzInfo {
	private int mJuzId;
	private int mSuraId;
	private String mNameTransliteration;
	private String mNameArabic;
	private int mAya;

	/**
	 * The Arabic name comes third and the transliterated name fourth, which is a different order
	 * from the fields. Callers must pass them in that order.
	 */
	public JuzInfo(int id, int suraId, String nameArabic, String nameTransliteration, int aya) {
		super();
		mJuzId = id;
		mSuraId = suraId;
		mNameArabic = nameArabic;
		mNameTransliteration = nameTransliteration;
		mAya = aya;
	}

	public int getAya() {
		return mAya;
	}

	public int getJuzId() {
		return mJuzId;
	}

	public String getNameArabic() {
		return mNameArabic;
	}

	public String getNameTransliteration() {
		return mNameTransliteration;
	}

	public int getSuraId() {
		return mSuraId;
	}
}
