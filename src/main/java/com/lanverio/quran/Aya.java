/*
 * Holds one verse's id, its Arabic text, its translation text and a selection flag, and can join
 * the two texts into one block.
 */
package com.lanverio.quran;

public class Aya {

	private int mAyaId;
	private String mArabicContent;
	private String mTranslationContent;
	/**
	 * False until setSelect is called; nothing else changes it.
	 */
	private boolean mIsSelected = false;
	
	public Aya(int ayaId, String arabicContent, String translationContent) {
		super();
		mAyaId = ayaId;
		mArabicContent = arabicContent;
		mTranslationContent = translationContent;
	}
	
	/**
	 * Each part that is non-null and non-empty is appended followed by a blank line. For example,
	 * Arabic "A" with an empty translation gives "A\n\n", and two empty parts give "".
	 */
	public String getAllTextContent()
	{
		StringBuffer sb = new StringBuffer();
		String arabic = getArabicContent();
		String trans = getTranslationContent();
		
		if(arabic != null && arabic.length() > 0)
		{
			sb.append(arabic).append("\n\n");
		}
		
		if(trans != null && trans.length() > 0)
		{
			sb.append(trans).append("\n\n");
		}
	
		return sb.toString();
	}

	public String getArabicContent() {
		return mArabicContent;
	}

	public int getAyaId() {
		return mAyaId;
	}
	
	public boolean getSelect(){
		return mIsSelected;
	}

	public String getTranslationContent() {
		return mTranslationContent;
	}

	public void setArabicContent(String arabicContent) {
		mArabicContent = arabicContent;
	}

	public void setAyaId(int ayaId) {
		mAyaId = ayaId;
	}	

	public void setTranslationContent(String translationContent) {
		mTranslationContent = translationContent;
	}

	public void setSelect(boolean selected)
	{
		mIsSelected = selected;
	}


}
