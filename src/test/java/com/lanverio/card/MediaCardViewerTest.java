/*
 * Tests the full-screen card viewer fed by the free card list: paging, loading more cards while
 * swiping, sharing the shown card as a PNG file and opening the editor, both with and without a
 * network. The helpers from MediaCardListTest open the list and drive the share panel. setUp
 * registers the image-sharing target before each test, so the panel offers exactly one app.
 */
package com.lanverio.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaCardViewerTest {

	@Before
	public void setUp() throws Exception {
		TestHost.freshProcess();
		TestHost.prepareNativeGraphics();
		// shareThroughPanel asserts that exactly one app is offered, so the share target must
		// exist before the viewer shares.
		MediaCardListTest.installImageSharingApp();
	}

	@Test
	public void viewerSwipesLoadsMoreSharesAndOpensTheEditor() throws Exception {
		CardActivity cards = MediaCardListTest.openFromMain();
		CardFreeFragment free = CardFreeFragment.mInstance;
		assertTrue(TestHost.idleUntil(() -> free.mList.size() == 6, 20000));
		// as if the list had loaded only up to card 3003 so far
		free.mList.subList(4, 6).clear();
		// params carries the list fragment's request data, so the viewer can ask the same source
		// for cards after the ones it holds.
		Intent open = new Intent(cards, CardDetailActivity.class).putExtra("position", 1).putExtra("type", 2)
				.putExtra("params", free.params);
		CardDetailActivity viewer = Robolectric.buildActivity(CardDetailActivity.class, open).setup().visible().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// The pager opens at the position passed in the intent.
		assertEquals(1, pager.getCurrentItem());

		// swiping to the second-last card loads the cards after 3003 from the card list's server
		pager.setCurrentItem(2);
		// Page 2 of four is the second-last card; reaching it grows cardEntities back to six, with
		// the fetched card at index 4.
		assertTrue(TestHost.idleUntil(() -> viewer.cardEntities.size() == 6, 20000));
		assertEquals("http://cardhost.example/card/29/free/3002_ramadan_kareem.png", viewer.cardEntities.get(4).getUrl());
		// mPageReferenceSparseArray is keyed by pager position, so index 2 is the page now shown.
		CardManageFragment page = viewer.mPageReferenceSparseArray.get(2);
		assertTrue(TestHost.idleUntil(() -> page.getImageView().getDrawable() instanceof BitmapDrawable, 20000));
		// The page's loading view is hidden once its image has been drawn.
		assertEquals(android.view.View.GONE, page.getView().findViewById(R.id.loading_view).getVisibility());

		viewer.findViewById(R.id.share_btn).performClick();
		// The shared card is written to FileUtil's temporary path and name plus ".png"; a positive
		// length shows bytes were written before the panel opened.
		File shared = new File(FileUtil.getSaveTempBitmapPath(), FileUtil.getSaveTempBitmapName() + ".png");
		assertTrue(shared.length() > 0);
		assertEquals(shared.getPath(), MediaCardListTest.shareThroughPanel(viewer).getPath());

		viewer.findViewById(R.id.edit_btn).performClick();
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		assertEquals(EditCardActivity.class.getName(), edit.getComponent().getClassName());
		EditCardActivity editor = Robolectric.buildActivity(EditCardActivity.class, edit).setup().visible().get();
		// The edit intent carries the pager's current item, 2, as its position.
		assertEquals(2, edit.getIntExtra("position", -1));
		assertFalse(editor.isFinishing());
		android.widget.ImageView card = (android.widget.ImageView) editor.findViewById(R.id.img);
		assertTrue(TestHost.idleUntil(() -> card.getDrawable() instanceof BitmapDrawable, 20000));

		// offline, a swipe still takes edit to the card shown
		assertTrue(TestHost.idleUntil(() -> viewer.mPageReferenceSparseArray.get(3).getImageView().getDrawable() instanceof BitmapDrawable, 20000));
		ConnectivityManager cm = (ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both the mobile and the wifi entries makes the connectivity manager report no
		// network of either type.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		pager.setCurrentItem(3);
		viewer.findViewById(R.id.edit_btn).performClick();
		// Even offline, edit takes the position of the card now shown, 3, and not the one opened
		// earlier.
		assertEquals(3, shadowOf(viewer).getNextStartedActivity().getIntExtra("position", -1));
	}
}
