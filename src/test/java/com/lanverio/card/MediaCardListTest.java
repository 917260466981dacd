/*
 * Robolectric tests that open the card screen the way a user reaches it from the main screen, then
 * check the free and premium card lists against the data the app loads. Tests wait for
 * asynchronous loading by polling TestHost.idleUntil with a 20000 ms limit. Fragment state is read
 * through the static mInstance fields, so openFromMain has to run before those fields are read.
 * The static helpers openFromMain, shareThroughPanel and installImageSharingApp are also used by
 * MediaCardViewerTest.
 */
package com.lanverio.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.premium.PremiumInfoActivity;
import com.lanverio.view.CustomeListView;
import com.lanverio.wallpaper.MediaWallpaperListTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaCardListTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test in this class, so each test starts from the same process state
		// and graphics setup.
		TestHost.freshProcess();
		TestHost.prepareNativeGraphics();
	}

	/** Opens the card screen the way the main screen does. */
	static CardActivity openFromMain() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_card).performClick();
		// The click only records the intent in the shadow, so the card screen is built by hand
		// from that same intent and gets the extras the main screen put in.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());
		// visible() attaches the window, so list rows are laid out and getChildAt returns them in
		// the tests.
		return Robolectric.buildActivity(CardActivity.class, next).setup().visible().get();
	}

	/** Picks the one image-sharing app offered in the app's share panel; returns the file sent. */
	static Uri shareThroughPanel(Activity activity) {
		// Relies on the share panel being the most recently shown dialog, so the share button must
		// be clicked just before this helper runs.
		Dialog panel = ShadowDialog.getLatestDialog();
		GridView apps = (GridView) panel.findViewById(R.id.share_gridview);
		// Exactly one entry is expected because installImageSharingApp registers a single
		// ACTION_SEND target; any second matching app would fail here.
		assertEquals(1, apps.getAdapter().getCount());
		// getView with a null convertView builds a fresh row, and clicking that row starts the
		// send.
		apps.getAdapter().getView(0, null, apps).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The stream Uri is returned so the caller can compare it with the file written for
		// sharing.
		return (Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	/** An app on the device that takes shared images. */
	static void installImageSharingApp() {
		ComponentName target = new ComponentName("com.lanverio", "com.lanverio.ShareTarget");
		// The shadow package manager has no activities by default, so this one is added before its
		// filter is attached.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		// Implicit activity intents only resolve to filters that carry CATEGORY_DEFAULT, so
		// without it the share panel would find no app.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// addDataType declares a checked MalformedMimeTypeException; the catch turns any such
			// failure into a test error.
			filter.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, filter);
	}

	@Test
	public void freeCardsShowInRowsAndOpenTheEditorUntilTheEnd() throws Exception {
		CardActivity activity = openFromMain();
		CardFreeFragment free = CardFreeFragment.mInstance;
		CustomeListView list = free.mPullRefreshListView;
		// The first page holds six free cards; the test waits up to 20 s for all of them.
		assertTrue(TestHost.idleUntil(() -> free.mList.size() == 6, 20000));
		assertEquals("http://cardhost.example/card/29/free/icon/3006_get_well.png", free.mList.get(0).getIconPath());
		// Rows hold three cards each, so six cards make 2 rows; the adapter count has one entry
		// more than the card rows, which is subtracted here.
		assertEquals(2, list.getAdapter().getCount() - 1);
		// The first row's first image slot must end up with a decoded bitmap, which needs the
		// laid-out row from visible().
		ImageView first = (ImageView) list.getChildAt(0).findViewById(R.id.img_show1);
		assertTrue(TestHost.idleUntil(() -> first.getDrawable() instanceof BitmapDrawable, 20000));
		assertEquals(View.GONE, activity.findViewById(R.id.include_loading).getVisibility());

		// Row 1, third slot: with three cards per row this is card 1 × 3 + 2 = 5, the position
		// extra checked below.
		list.getChildAt(1).findViewById(R.id.ll3).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditCardActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(5, edit.getIntExtra("position", -1));
		assertEquals(2, edit.getIntExtra("type", -1));

		// the six cards are all there are: the next page is empty, the end of the list
		MediaWallpaperListTest.flingToBottom(list);
		assertTrue(TestHost.idleUntil(() -> activity.getString(R.string.view_list_no_more)
				.equals(MediaWallpaperListTest.footer(list).getText().toString()), 20000));
		// The empty page leaves the list at six cards, with no duplicates added.
		assertEquals(6, free.mList.size());
	}

	@Test
	public void premiumCardsOpenPremiumInfoWhileUnpaid() throws Exception {
		CardActivity activity = openFromMain();
		CardPremiumFragment premium = CardPremiumFragment.mInstance;
		((ViewPager) activity.findViewById(R.id.fragmentpager)).setCurrentItem(1);
		assertTrue(TestHost.idleUntil(() -> premium.mList.size() == 4, 20000));
		assertEquals("http://cardservice.example/card/29/premium/4004_aqiqah_gold.png", premium.mList.get(0).getUrl());
		// four cards: a full row and a row with one card
		assertEquals(2, premium.mAdapter.getCount());
		View second = premium.mAdapter.getView(1, null, premium.mPullRefreshListView);
		// The second row holds only card 3, in slot ll1, and its second slot is INVISIBLE.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.ll2).getVisibility());
		// Drops any intent queued earlier, so the next read returns the one started by this click.
		shadowOf(activity).clearNextStartedActivities();
		// While premium is unpaid, a premium card opens PremiumInfoActivity rather than the
		// editor.
		second.findViewById(R.id.ll1).performClick();
		assertEquals(PremiumInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
