package com.lanverio.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase data JSON that the billing service returns.
 */
public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// productId is required; without it the constructor throws JSONException.
		mSku = o.getString("productId");
		// A missing developerPayload becomes "" rather than null.
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
