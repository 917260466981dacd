/*
 * Holds one sura's id, type, aya count and names. It supplies the sura's Aya list, which is read
 * from QuranDatabase on the first getAyas call when no list was passed to the constructor.
 */
package com.lanverio.quran;

import android.content.Context;

import com.lanverio.database.QuranDatabase;

import java.util.ArrayList;

/**
 * Sura 经文的章节。
 */
public class Sura {
	/** 章节的序号*/
	private int mSuraId;
	/** 章节的类型*/
	private String mSuraType;
	/** 章节内的诗节数*/
	private int mAyaCount;
	/** 章节的阿拉伯文名称*/
	private String mNameArabic;
	/** 章节的拼音名称*/
	private String mNameTransliteration;
	/** 章节内的诗节*/
	private ArrayList<Aya> mAyas;
	/**
	 * Stored by the constructor, but none of the methods here read it.
	 */
	private Context mContext;
	
	public Sura(int suraId, String suraType, int ayaCount, String nameArabic,
			String nameTransliteration, ArrayList<Aya> ayas,Context context) {
		super();
		mContext=context;
		mSuraId = suraId;
		mSuraType = suraType;
		mAyaCount = ayaCount;
		mNameArabic = nameArabic;
		mNameTransliteration = nameTransliteration;
		mAyas = ayas;
	}
	public int getAyaCount() {
		return mAyaCount;
	}
	public ArrayList<Aya> getAyas() {
		// A null list, whether passed in or set through setAyas(null), triggers a database read by
		// sura id. The result is cached for later calls, but if the read returns null the next
		// call queries again.
		if(mAyas==null){
			mAyas=QuranDatabase.getInst().getAyas(mSuraId);
		}
		return mAyas;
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
	public String getSuraType() {
		return mSuraType;
	}
	public void setAyaCount(int ayaCount) {
		mAyaCount = ayaCount;
	}
	public void setAyas(ArrayList<Aya> ayas) {
		mAyas = ayas;
	}
	public void setNameArabic(String nameArabic) {
		mNameArabic = nameArabic;
	}
	public void setNameTransliteration(String nameTransliteration) {
		mNameTransliteration = nameTransliteration;
	}
	/**
	 * Changing the id does not clear cached ayas, so a list that is already loaded stays the one
	 * for the old id.
	 */
	public void setSuraId(int suraId) {
		mSuraId = suraId;
	}
	public void setSuraType(String suraType) {
		mSuraType = suraType;
	}
}
