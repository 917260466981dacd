/*
 * Serializable pair of a sura id and an aya id, whose equality compares both ids.
 */
package com.lanverio.quran;

import java.io.Serializable;

public class AyaBookmark implements Serializable {

	private static final long serialVersionUID = -4701887086343235385L;
	
	private int mSuraId;
	private int mAyaId;
	
	public AyaBookmark(int suraId, int ayaId) {
		super();
		mSuraId = suraId;
		mAyaId = ayaId;
	}
	
	/**
	 * Two bookmarks are equal only when both ids match, so (2,255) equals (2,255) but not (3,255).
	 * A null argument fails the instanceof check and returns false.
	 */
	public boolean equals(Object o){
		if(o != null && o instanceof AyaBookmark){
			AyaBookmark other = (AyaBookmark) o;
			if(other.getAyaId() == mAyaId && other.getSuraId() == mSuraId){
				return true;
			}
		}	
		return false;
	}

	public int getAyaId() {
		return mAyaId;
	}

	public int getSuraId() {
		return mSuraId;
	}

	public void setAyaId(int ayaId) {
		mAyaId = ayaId;
	}

	public void setSuraId(int suraId) {
		mSuraId = suraId;
	}

}
