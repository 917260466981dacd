/*
 * Serializable sura and aya position that also carries the sura's name in transliteration and in
 * Arabic. The names are filled in after construction, and equality ignores them.
 */
package com.lanverio.quran;

import java.io.Serializable;

public class Bookmark implements Serializable {
	private static final long serialVersionUID = -4701887086343235385L;

	private int suraId;
	private int ayaId;
	/**
	 * The constructor does not set either name, so both stay null until the setters run.
	 * BookmarkListViewAdapter fills them from the sura list.
	 */
	private String suraName;
	private String suraNameArabic;

	public Bookmark(int suraId, int ayaId) {
		super();
		this.suraId = suraId;
		this.ayaId = ayaId;
	}

	/**
	 * Only the two ids are compared. Two bookmarks at the same position are equal even if their
	 * names differ or are still null.
	 */
	public boolean equals(Object o) {
		if (o != null && o instanceof Bookmark) {
			Bookmark other = (Bookmark) o;
			if (other.getAyaId() == ayaId
					&& other.getSuraId() == suraId) {
				return true;
			}
		}
		return false;
	}

	public int getAyaId() {
		return ayaId;
	}

	public int getSuraId() {
		return suraId;
	}

	public void setAyaId(int ayaId) {
		this.ayaId = ayaId;
	}

	public void setSuraId(int suraId) {
		this.suraId = suraId;
	}

	public String getSuraName() {
		return suraName;
	}

	public void setSuraName(String suraName) {
		this.suraName = suraName;
	}

	public String getSuraNameArabic() {
		return suraNameArabic;
	}

	public void setSuraNameArabic(String suraNameArabic) {
		this.suraNameArabic = suraNameArabic;
	}

}
