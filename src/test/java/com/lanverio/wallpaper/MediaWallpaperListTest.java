/*
 * Drives the wallpaper list screen in Robolectric the way a user reaches it, from the main
 * screen's wallpaper button, and checks three things: the free tab's paging, the offline panel
 * with its retry, and the premium tab's gate. openFromMain, flingToBottom and footer are static
 * helpers that the viewer tests reuse. The fragments are read through their static mInstance
 * fields, so each test reads them only after openFromMain has built the activity. Loads finish in
 * the background, so each wait is a TestHost.idleUntil condition wrapped in assertTrue.
 */
package com.lanverio.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.premium.PremiumInfoActivity;
import com.lanverio.view.CustomeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaWallpaperListTest {

	/**
	 * The NATIVE graphics mode above makes bitmaps decode to their real sizes, which the thumbnail
	 * width check depends on; both TestHost calls run before every test.
	 */
	@Before
	public void setUp() throws Exception {
		TestHost.freshProcess();
		TestHost.prepareNativeGraphics();
	}

	/** Opens the wallpaper screen the way the main screen does. */
	static WallpaperActivity openFromMain() {
		// setup() takes the main activity through create, start and resume; the click only records
		// the intent it would start, and that intent is read back so the wallpaper activity gets
		// the extras the main screen put in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_wallpaper).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperActivity.class.getName(), next.getComponent().getClassName());
		// visible() attaches the window so the list lays out its rows; later steps read rows
		// through getChildAt, which finds nothing in a list that was never laid out.
		return Robolectric.buildActivity(WallpaperActivity.class, next).setup().visible().get();
	}

	/** A fling that reaches the bottom of the list and stops there. */
	public static void flingToBottom(CustomeListView list) {
		// Calls the list's own scroll callback directly with a fling and then idle, without moving
		// the list; the page request that follows is what the tests check.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The list's footer text ("loading" / "no more"). */
	public static TextView footer(CustomeListView list) {
		// Footers make the list wrap its adapter in a HeaderViewListAdapter, whose last position
		// is the footer; that view must be a ViewGroup whose first child is the text, or the casts
		// throw.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	@Test
	public void freeListShowsRowsOfThreeWithThumbnailsAndPagesToTheEnd() throws Exception {
		WallpaperActivity activity = openFromMain();
		WallpaperNewFragment free = WallpaperNewFragment.mInstance;
		CustomeListView list = free.mPullRefreshListView;
		// Six entries at three per row give the two rows checked below, and the loading panel must
		// be hidden once they arrive.
		assertTrue(TestHost.idleUntil(() -> free.mList.size() == 6, 20000));
		assertEquals("http://content.example/wallpaper/29/free/icon/1008_olive_moon.png", free.mList.get(0).getIconPath());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_loading_content).getVisibility());
		assertEquals(2, free.mAdapter.getCount());
		ImageView first = (ImageView) list.getChildAt(0).findViewById(R.id.imageView1);
		// The thumbnail arrives asynchronously; only a BitmapDrawable counts as loaded, and its
		// width is then checked on the decoded bitmap.
		assertTrue(TestHost.idleUntil(() -> first.getDrawable() instanceof BitmapDrawable, 20000));
		assertEquals(120, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

		// reaching the bottom asks for the page after the last id; its two entries make a third row
		flingToBottom(list);
		assertTrue(TestHost.idleUntil(() -> free.mList.size() == 8, 20000));
		assertEquals(1002, free.mList.get(6).getId());
		// Eight entries need three rows (8 / 3 rounded up); the third row holds entries 6 and 7 in
		// its first two cells, and the third cell is INVISIBLE, so it keeps its space in the row.
		assertEquals(3, free.mAdapter.getCount());
		View lastRow = free.mAdapter.getView(2, null, list);
		assertEquals(View.VISIBLE, lastRow.findViewById(R.id.ll2).getVisibility());
		assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.ll3).getVisibility());
		// The middle cell of row 2 is entry 2 * 3 + 1 = 7, which the started intent carries as its
		// position extra.
		lastRow.findViewById(R.id.ll2).performClick();
		assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));

		// past the last entry the server sends an empty page: the end of the list
		flingToBottom(list);
		// The footer text is polled because the empty page arrives in the background; the list
		// keeps its eight entries.
		assertTrue(TestHost.idleUntil(() -> activity.getString(R.string.view_list_no_more)
				.equals(footer(list).getText().toString()), 20000));
		assertEquals(8, free.mList.size());
	}

	@Test
	public void offlineShowsTheNoNetworkPanelAndRetryLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be put back before the retry; setting null leaves
		// no active network.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		WallpaperActivity activity = openFromMain();
		WallpaperNewFragment free = WallpaperNewFragment.mInstance;
		// With no network both the no-net and default panels show, the loading panel stays hidden
		// and nothing is loaded.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nonet).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_default).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_loading_content).getVisibility());
		assertTrue(free.mList.isEmpty());

		// Connectivity goes back before the tap, so the retry finds a network.
		shadowOf(cm).setActiveNetworkInfo(online);
		activity.findViewById(R.id.tv_goto_set).performClick();
		// The panel hides on the tap itself, before the reload finishes, so this check needs no
		// wait.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_nonet).getVisibility());
		assertTrue(TestHost.idleUntil(() -> free.mList.size() == 6, 20000));
	}

	@Test
	public void premiumListOpensPremiumInfoWhileUnpaid() throws Exception {
		WallpaperActivity activity = openFromMain();
		WallpaperHotFragment hot = WallpaperHotFragment.mInstance;
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		assertTrue(TestHost.idleUntil(() -> hot.mList.size() == 5, 20000));
		assertEquals("http://api.example/wallpaper/29/premium/2005_slate_tile.png", hot.mList.get(0).getUrl());
		assertEquals(2, hot.mAdapter.getCount());
		// Drops the activities started so far, so the next one read is the one this tap starts.
		shadowOf(activity).clearNextStartedActivities();
		// The row is built straight from the adapter rather than taken from the laid-out list;
		// while nothing is paid for, tapping the first small cell opens PremiumInfoActivity
		// instead of a viewer.
		hot.mAdapter.getView(0, null, hot.mPullRefreshListView).findViewById(R.id.ll_wallpaperitem_small1).performClick();
		assertEquals(PremiumInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
