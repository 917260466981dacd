/*
 * Opens the premium screen through the main screen's menu popup and taps its upgrade button, with
 * and without Play services on the device. In the first test the package is installed and the
 * in-app billing bind intent is routed to BillingServiceStandIn; the tap still leaves mHelper null
 * and the premium flag false. Without the package, an error dialog shows instead. Premium state
 * lives in the static StateConstant, so it is cleared after each test.
 */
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
import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.util.StateConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** J14/J15: the premium screen from the menu and its purchase through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumInfoTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpaidAgain() {
		// Owned items and the static premium flag outlive the test, so both are reset to keep
		// later tests unpaid.
		BillingServiceStandIn.clearOwned();
		StateConstant.setmIsPremium(false);
	}

	private PremiumInfoActivity openFromMenu() {
		// The media service binding is set up before MainActivity is built.
		TestHost.bindMediaService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.right_iv3).performClick();
		// The menu opens as a popup window, and the popup's line button starts the premium screen.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popup_line).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Confirms the intent targets PremiumInfoActivity before that activity is built from the
		// same intent.
		assertEquals(PremiumInfoActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PremiumInfoActivity.class, next).setup().get();
	}

	/** Play services present and the store's billing service bound to the stand-in. */
	private void storeInstalled() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// Registers a package under the Play services name, so the screen finds it when it checks.
		shadowOf(app.getPackageManager()).installPackage(gms);
		// Routes the billing bind intent, restricted to the store package, to the given component
		// and binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn());
	}

	private void tapUpgrade(PremiumInfoActivity act) {
		act.findViewById(R.id.upgrade_btn).performClick();
		// Idling the main looper makes anything the click posts to the main thread run before the
		// assertions.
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
		// There are eighteen feature rows. Row 8 is taken straight from the adapter and needs no
		// laid-out parent.
		assertEquals(18, list.getAdapter().getCount());
		View cards = list.getAdapter().getView(8, null, list);
		assertEquals("Greeting cards", text(cards, R.id.item_name));
		// The text contains a newline and is compared exactly, so both lines must match.
		assertEquals("Free\nUnlimited", text(cards, R.id.item_ours));
		assertEquals("20 free", text(cards, R.id.item_others));

		// The app's own key: the tap reaches no store and pays nothing.
		tapUpgrade(act);
		assertNull(act.mHelper);
		assertFalse(StateConstant.ismIsPremium());
	}

	@Test
	public void withoutPlayServicesTheErrorDialogShowsAndNoBillingStarts() throws Exception {
		// No package is installed and no service is routed here, so the screen must show its error
		// dialog.
		PremiumInfoActivity act = Robolectric.buildActivity(PremiumInfoActivity.class).setup().get();
		tapUpgrade(act);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(act.mHelper);
		assertFalse(StateConstant.ismIsPremium());
	}
}
