package com.lanverio.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, as found by {@link IabHelper#queryInventoryAsync}.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/** The purchase of sku, or null if it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		// Keyed by SKU: a second purchase of the same SKU replaces the first.
		mPurchaseMap.put(p.getSku(), p);
	}
}
