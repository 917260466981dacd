package com.lanverio.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.lanverio.InAppBillingKey;
import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.util.Base64;
import com.lanverio.util.DesUtil;
import com.lanverio.util.StateConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** J14/J15: the premium screen from the menu and its purchase through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumInfoTest {

	private static final String APP_KEY = InAppBillingKey.KEY;
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpaidAgain() {
		InAppBillingKey.KEY = APP_KEY;
		BillingServiceStandIn.clearOwned();
		StateConstant.setmIsPremium(false);
	}

	private PremiumInfoActivity openFromMenu() {
		TestHost.bindMediaService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.right_iv3).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popup_line).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PremiumInfoActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PremiumInfoActivity.class, next).setup().get();
	}

	/** Play services present and the store's billing service bound to the stand-in. */
	private void storeInstalled() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn());
	}

	/** The test's own key pair; its public key is handed to the app in place of its hidden key, DES-wrapped as the app reads it. */
	private KeyPair useTestKey() throws Exception {
		KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		InAppBillingKey.KEY = DesUtil.encrypt(Base64.encode(kp.getPublic().getEncoded()), "com.lanverio");
		return kp;
	}

	private void tapUpgrade(PremiumInfoActivity act) {
		act.findViewById(R.id.upgrade_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsTableAndPurchaseStaysUnpaid() throws Exception {
		storeInstalled();
		PremiumInfoActivity act = openFromMenu();
		ListView list = act.findViewById(R.id.premium_list);
		assertEquals(18, list.getAdapter().getCount());
		View cards = list.getAdapter().getView(8, null, list);
		assertEquals("Greeting cards", text(cards, R.id.item_name));
		assertEquals("Free\nUnlimited", text(cards, R.id.item_ours));
		assertEquals("20 free", text(cards, R.id.item_others));

		// The app's own key: the tap reaches no store and pays nothing.
		tapUpgrade(act);
		assertNull(act.mHelper);
		assertFalse(StateConstant.ismIsPremium());

		// With a working key the store refuses the buy request: failure message, still unpaid.
		useTestKey();
		tapUpgrade(act);
		assertEquals("Unable to buy item.,Please Try again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getLastIntentSenderRequest());
		assertFalse(StateConstant.ismIsPremium());
		assertFalse(act.isFinishing());
	}

	@Test
	public void ownedItemSetByTestMakesUserPremium() throws Exception {
		storeInstalled();
		BillingServiceStandIn.markOwned(ProductIds.SKU_PREMIUM, useTestKey().getPrivate());
		PremiumInfoActivity act = Robolectric.buildActivity(PremiumInfoActivity.class).setup().get();
		tapUpgrade(act);
		assertTrue(StateConstant.ismIsPremium());
		assertTrue(act.isFinishing());
	}

	@Test
	public void setupFailuresLeaveUserUnpaid() throws Exception {
		useTestKey();
		PremiumInfoActivity act = Robolectric.buildActivity(PremiumInfoActivity.class).setup().get();
		// No Play services: the error dialog, no billing.
		tapUpgrade(act);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(act.mHelper);

		// Play services but no billing service: the setup's message, the button reads Buy.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		tapUpgrade(act);
		assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.buy), ((TextView) act.findViewById(R.id.upgrade_btn)).getText().toString());
		assertFalse(StateConstant.ismIsPremium());
		assertFalse(act.isFinishing());
	}
}
