/*
 * A Robolectric test of IabHelper's premium inventory query. BillingServiceStandIn is bound to the
 * billing service's bind intent, and owned items are marked on it with a given private key. A
 * fresh RSA pair is made, and its public key, Base64-encoded, is the helper's key. Setup must
 * succeed before three queries run: none owned gives no purchase; owned under the matching key
 * gives the premium purchase; owned under another key gives IABHELPER_VERIFICATION_FAILED and no
 * purchase.
 */
package com.lanverio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;
import com.lanverio.TestHost;
import com.lanverio.premium.ProductIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;

/** J15: owned items count only with purchase data signed by the app's key. */
@RunWith(RobolectricTestRunner.class)
public class PremiumInventoryTest {

	@After
	public void unpaidAgain() {
		// Owned items are held on the class, so they are cleared after the test and a later test
		// starts unpaid.
		BillingServiceStandIn.clearOwned();
	}

	private Object[] query(IabHelper helper) throws Exception {
		// The callback fills this array because a lambda cannot assign locals. Waiting up to 10 s
		// for the result keeps the method synchronous.
		Object[] got = new Object[2];
		helper.queryInventoryAsync(true, Collections.singletonList(ProductIds.SKU_PREMIUM), (result, inv) -> {
			got[0] = result;
			got[1] = inv;
		});
		assertTrue(TestHost.idleUntil(() -> got[0] != null, 10000));
		return got;
	}

	@Test
	public void inventoryHoldsOnlyPurchasesSignedWithAppKey() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Binding to the billing intent now reaches this in-process service object.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn());
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		KeyPair kp = gen.generateKeyPair();
		IabHelper helper = new IabHelper(app, Base64.encode(kp.getPublic().getEncoded()));
		IabResult[] setup = new IabResult[1];
		// Queries are only made after the setup callback has reported success.
		helper.startSetup(r -> setup[0] = r);
		assertTrue(TestHost.idleUntil(() -> setup[0] != null, 10000));
		assertTrue(setup[0].isSuccess());

		Object[] unpaid = query(helper);
		assertTrue(((IabResult) unpaid[0]).isSuccess());
		assertNull(((Inventory) unpaid[1]).getPurchase(ProductIds.SKU_PREMIUM));

		BillingServiceStandIn.markOwned(ProductIds.SKU_PREMIUM, kp.getPrivate());
		Object[] owned = query(helper);
		assertEquals(ProductIds.SKU_PREMIUM, ((Inventory) owned[1]).getPurchase(ProductIds.SKU_PREMIUM).getSku());

		// A new key pair's private key does not match the helper's public key, so verification
		// fails and the inventory leaves the premium item out.
		BillingServiceStandIn.markOwned(ProductIds.SKU_PREMIUM, gen.generateKeyPair().getPrivate());
		Object[] forged = query(helper);
		assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, ((IabResult) forged[0]).getResponse());
		assertNull(((Inventory) forged[1]).getPurchase(ProductIds.SKU_PREMIUM));
		// Releases the helper's binding when the test ends.
		helper.dispose();
	}
}
