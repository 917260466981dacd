// Stand-in for the Play Store's in-app billing service; not the maker's code. It answers as a store where nothing
// has been paid for: billing is supported, no item is owned, and every buy request is refused (ITEM_UNAVAILABLE,
// or ITEM_ALREADY_OWNED for an owned item). Only a test's own call to markOwned makes an item owned.
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** Owned SKUs, each with the key its purchase data is signed with (null: the data goes unsigned). */
    private static final Map<String, PrivateKey> sOwned = new LinkedHashMap<String, PrivateKey>();

    /** Test hook: marks an in-app item owned; its purchase data is signed with signer (SHA1withRSA) if not null. */
    public static void markOwned(String sku, PrivateKey signer) {
        synchronized (sOwned) {
            sOwned.put(sku, signer);
        }
    }

    /** Test hook: nothing is owned any more. */
    public static void clearOwned() {
        synchronized (sOwned) {
            sOwned.clear();
        }
    }

    /**
     * Answers 3 for "subs", though the Play Store supports subscriptions at API version 3.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * Never returns a BUY_INTENT, unlike the Play Store, which gives one with code 0 for an item
     * it sells, so no purchase flow can start here.
     */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        boolean owned;
        synchronized (sOwned) {
            owned = sOwned.containsKey(sku);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", owned ? RESULT_ITEM_ALREADY_OWNED : RESULT_ITEM_UNAVAILABLE);
        return bundle;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        if (!"inapp".equals(type)) {
            bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return bundle;
        }
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        try {
            synchronized (sOwned) {
                for (Map.Entry<String, PrivateKey> owned : sOwned.entrySet()) {
                    String json = new JSONObject().put("orderId", "standin." + owned.getKey())
                            .put("packageName", packageName).put("productId", owned.getKey())
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", "").put("purchaseToken", packageName + ":" + owned.getKey())
                            .toString();
                    skus.add(owned.getKey());
                    data.add(json);
                    signatures.add(sign(json, owned.getValue()));
                }
            }
        } catch (JSONException | GeneralSecurityException e) {
            bundle.putInt("RESPONSE_CODE", RESULT_ERROR);
            return bundle;
        }
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        bundle.putString("INAPP_CONTINUATION_TOKEN", null);
        return bundle;
    }

    private static String sign(String data, PrivateKey signer) throws GeneralSecurityException {
        if (signer == null)
            return "";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
