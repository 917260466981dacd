/*
 * Holds one card's id, name, icon path and link, filled from a JSON object. The second constructor
 * prefixes both paths with a given base string.
 */
package com.lanverio.card;

import java.io.Serializable;

import org.json.JSONObject;

public class CardEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	protected static final String CARD_ENTITY = "card_entity";

	private int mId;
	private String mIconPath;
	private String mUrl;
	private String mName;
	private String markhost;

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

	public void setUrl(String link) {
		mUrl = link;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * optInt and optString return 0 and an empty string for missing keys, so a card built from
	 * incomplete JSON has those values rather than throwing.
	 */
	public CardEntity(JSONObject jso) {
		setId(jso.optInt("id"));
		setIconPath(jso.optString("iconpath"));
		setName(jso.optString("name"));
		setUrl(jso.optString("path"));
	}

	/**
	 * Both paths are built by plain concatenation. The base must therefore end where the JSON
	 * paths begin, because no separator is added.
	 */
	public CardEntity(String url, JSONObject jso) {
		setId(jso.optInt("id"));
		setIconPath(url+jso.optString("iconpath"));
		setName(jso.optString("name"));
		setUrl(url+jso.optString("path"));
	}
}
