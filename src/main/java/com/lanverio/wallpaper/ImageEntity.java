/*
 * Holds one wallpaper item built from a JSON object: an integer id, a name, and two strings for
 * the icon and the full image, read from the keys "iconpath" and "path". The second constructor
 * puts the given host string in front of both of those strings, while the first stores them as
 * read.
 */
package com.lanverio.wallpaper;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	private String markhost;
	private int mId;
	private String mIconPath;
	private String mName;
	private String mUrl;
	
	public void setId(int id) {
		mId = id;
	}
	
	public int getId() {
		return mId;
	}
	
	public void setIconPath(String iconPath) {
		mIconPath = iconPath;
	}
	
	public String getIconPath() {
		return mIconPath;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public ImageEntity(JSONObject jsonObject) {
		setId(jsonObject.optInt("id"));
		setIconPath(jsonObject.optString("iconpath"));
		setName(jsonObject.optString("name"));
		// The "path" key fills mUrl; a missing key gives 0 for the id and an empty string for the
		// others, because optInt and optString are used.
		setUrl(jsonObject.optString("path"));
		
	}
	
	public ImageEntity(String markhost, JSONObject jsonObject) {
		setId(jsonObject.optInt("id"));
		setIconPath(markhost + jsonObject.optString("iconpath"));
		setName(jsonObject.optString("name"));
		setUrl(markhost + jsonObject.optString("path"));
	}
}
