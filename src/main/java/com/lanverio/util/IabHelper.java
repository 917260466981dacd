/*
 * Wraps the in-app billing service for items of type "inapp". startSetup binds the service and
 * reports whether billing is supported; launchPurchaseFlow opens the buy screen,
 * handleActivityResult turns its result into a Purchase, and queryInventoryAsync collects owned
 * items page by page into an Inventory. Buying or querying before the connection exists reports
 * IABHELPER_REMOTE_EXCEPTION, and dispose unbinds. Every purchase passes through verifiedPurchase,
 * which accepts it only when its RSA signature checks against the constructor's key.
 */
package com.lanverio.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) for managed "inapp" items: binds the Play Store's billing service, buys items and
 * lists the owned ones. Purchase data is accepted only with a valid signature made with the key given to the
 * constructor.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	/**
	 * Codes 0 and 3 are response codes of the service; the negative codes are produced only by
	 * this helper.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so inventory results reach the listener on the main thread
	 * although the query runs on a worker thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ServiceConnection mServiceConn;
	/**
	 * Volatile because the connection callbacks write it on the main thread while queryPurchases
	 * reads it on a worker thread.
	 */
	private volatile IInAppBillingService mService;
	/**
	 * Request code and listener of the one pending purchase; a new launch replaces both, and
	 * handleActivityResult clears the listener after one delivery.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/** base64PublicKey is the app's public key (X.509, Base64) that purchase signatures are checked with. */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is used for binding and unbinding, so the helper holds no
		// activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	/** Binds the billing service; the listener hears whether in-app billing can be used. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				// asInterface returns null for a null binder; this is reported as billing
				// unavailable.
				if (mService == null) {
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
				} else {
					try {
						// Setup succeeds only when this returns 0; any other code is passed to the
						// listener unchanged.
						int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful."
								: "Error checking for billing v3 support.");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
					}
				}
				listener.onIabSetupFinished(result);
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When bindService returns false, no connection will follow, so the listener is told at
		// once and mServiceConn is cleared so that dispose does not unbind.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Unbinds the billing service. */
	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		// Clearing the listener makes a late result from the buy screen return false in
		// handleActivityResult.
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Starts the store's buy screen for sku; its result comes back through the activity's onActivityResult, which
	 * must hand it to {@link #handleActivityResult}.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		IabResult result;
		try {
			// Thrown here so a missing connection goes down the same catch path as a failed
			// service call.
			if (mService == null) {
				throw new RemoteException("Billing service not connected.");
			}
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Both are stored before the buy screen starts, so its result can be matched in
				// handleActivityResult.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item.");
		} catch (SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		// Any failure to start reaches the listener at once, with a null purchase.
		listener.onIabPurchaseFinished(result, null);
	}

	/** Delivers the buy screen's result to the purchase listener; false if the result is not ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for another request code, or when nothing is pending, leaving the result
		// to the activity.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result with the same code is ignored.
		mPurchaseListener = null;
		Purchase purchase = null;
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		// Example: data with RESPONSE_CODE 0 but resultCode RESULT_CANCELED becomes
		// IABHELPER_USER_CANCELLED; null data gives IABHELPER_BAD_RESPONSE.
		if (response == BILLING_RESPONSE_RESULT_OK && resultCode != Activity.RESULT_OK) {
			response = IABHELPER_USER_CANCELLED;
		}
		if (response == BILLING_RESPONSE_RESULT_OK) {
			// A purchase is returned only when its data and signature verify; otherwise the code
			// becomes IABHELPER_VERIFICATION_FAILED and the purchase stays null.
			purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			if (purchase == null) {
				response = IABHELPER_VERIFICATION_FAILED;
			}
		}
		listener.onIabPurchaseFinished(new IabResult(response,
				response == BILLING_RESPONSE_RESULT_OK ? "Success." : "Purchase failed."), purchase);
		return true;
	}

	/**
	 * Lists the owned items on a worker thread and reports on the main thread. SKU details are not fetched (no
	 * caller reads them), so querySkuDetails and moreSkus change nothing.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// The service calls block, so they run on a new thread, one per call.
		new Thread(new Runnable() {
			public void run() {
				// Final so the posted runnable can pass it on; after a failure it may already hold
				// purchases from earlier items or pages, so callers should check the result.
				final Inventory inv = new Inventory();
				IabResult r;
				try {
					r = queryPurchases(inv);
				} catch (RemoteException e) {
					r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				final IabResult result = r;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(Inventory inv) throws RemoteException {
		// Read once into a local variable, so a dispose on another thread cannot set it to null
		// between pages.
		IInAppBillingService service = mService;
		if (service == null) {
			throw new RemoteException("Billing service not connected.");
		}
		String token = null;
		// Pages through owned items: the first call passes a null token, and each reply's
		// continuation token asks for the next page until it is empty or missing.
		do {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Data and signatures are paired by index, so lists of different sizes reject the
			// whole reply.
			if (data == null || signatures == null || data.size() != signatures.size()) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "Bad response from getPurchases().");
			}
			for (int i = 0; i < data.size(); i++) {
				Purchase p = verifiedPurchase(data.get(i), signatures.get(i));
				// A single item that fails verification fails the whole query.
				if (p == null) {
					return new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed.");
				}
				inv.addPurchase(p);
			}
			token = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(token));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/** RESPONSE_CODE of a reply; absent means OK. */
	private static int getResponseCode(Bundle b) {
		// Example: a missing RESPONSE_CODE gives 0, an Integer 6 gives 6, and a value of any
		// non-number type gives IABHELPER_BAD_RESPONSE.
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		return o instanceof Number ? ((Number) o).intValue() : o == null ? BILLING_RESPONSE_RESULT_OK : IABHELPER_BAD_RESPONSE;
	}

	/** The purchase in signedData if its signature verifies with the app's public key, else null. */
	private Purchase verifiedPurchase(String signedData, String signature) {
		// Missing data, signature or key returns null without attempting verification.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mSignatureBase64)) {
			return null;
		}
		try {
			// The key is decoded from Base64 and parsed as an X.509 RSA key on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			// Only data with a verified signature reaches the Purchase constructor; its JSON
			// errors are caught below, and Base64 errors in the key or signature fall to the
			// general catch.
			return sig.verify(Base64.decode(signature)) ? new Purchase(signedData) : null;
		} catch (JSONException e) {
			Log.e(TAG, "Bad purchase data: " + signedData);
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed.", e);
		}
		return null;
	}
}
