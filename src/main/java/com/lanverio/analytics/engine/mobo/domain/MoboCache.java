/*
 * Holds one cached entry as an id and a content string; sorting puts entries in order of numeric
 * id, largest first.
 */
package com.lanverio.analytics.engine.mobo.domain;

public class MoboCache implements Comparable<MoboCache>{
	private String mId;
	private String mContant;

	public MoboCache(String contant)
	{
		// The id is a millisecond timestamp, so two entries built in the same millisecond share an
		// id.
		mId = "" + System.currentTimeMillis();
		mContant = contant;
	}

	public MoboCache(String id, String contant) {
		mId = id;
		mContant = contant;
	}

	public String getId() {
		return mId;
	}

	public String getContant() {
		if (mContant == null)
			mContant = "";
		return mContant;
	}

	public void setContant(String contant) {
		mContant = contant;
	}

	@Override
	public int compareTo(MoboCache another) {
		int result = 0;
		try {
			// Comparing another's id to this one's reverses the order: ids 5 and 9 sort as 9 then
			// 5. A non-numeric id compares equal.
			result = Long.compare(Long.parseLong(another.getId()), Long
					.parseLong(getId()));
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}

}
