/*
 * Follows a wallpaper from the free list into the full-screen viewer. It checks that the viewer
 * opens at the tapped entry, that the image moves while the pager is dragged, and that more
 * entries page in near the end. It then checks that the shown image is saved only when storage is
 * mounted, that the saved file opens, and that the download button shows again when offline. The
 * 320x800dp qualifiers give the tall, narrow screen the drag check needs. It reuses
 * MediaWallpaperListTest.openFromMain, so the same path from the main screen runs first.
 */
package com.lanverio.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.utils.SdcardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp")
public class MediaWallpaperViewerTest {

	@Before
	public void setUp() throws Exception {
		TestHost.freshProcess();
		TestHost.prepareNativeGraphics();
	}

	@Test
	public void viewerFromFreeListSwipesLoadsMoreAndSavesTheImage() throws Exception {
		WallpaperActivity list = MediaWallpaperListTest.openFromMain();
		WallpaperNewFragment free = WallpaperNewFragment.mInstance;
		assertTrue(TestHost.idleUntil(() -> free.mList.size() == 6, 20000));
		// the first cell of the second row is entry 3
		free.mPullRefreshListView.getChildAt(1).findViewById(R.id.ll1).performClick();
		// The list's click starts the viewer; building it from that intent passes the position
		// extra on, so the pager opens at item 3.
		Intent open = shadowOf(list).getNextStartedActivity();
		WallpaperNewDetailActivity viewer = Robolectric.buildActivity(WallpaperNewDetailActivity.class, open)
				.setup().visible().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.customer_pager);
		assertEquals(3, pager.getCurrentItem());
		// Pages are looked up by pager position; page 3 exists because it is the current item.
		WallpaperManageFragment page = viewer.mPageReferenceSparseArray.get(3);
		assertTrue(TestHost.idleUntil(() -> page.getImageView().getDrawable() instanceof BitmapDrawable, 20000));
		assertEquals(View.GONE, page.getView().findViewById(R.id.entity_loading_view).getVisibility());

		// on a tall screen the image runs past the sides, and dragging the page moves it (parallax)
		float[] before = new float[9];
		// MTRANS_X is the horizontal offset among the nine matrix values; two fake drags of -40
		// move the pager 80 pixels left, and the offset must fall while the drag is still running.
		page.getImageView().getImageMatrix().getValues(before);
		pager.beginFakeDrag();
		pager.fakeDragBy(-40);
		pager.fakeDragBy(-40);
		float[] during = new float[9];
		page.getImageView().getImageMatrix().getValues(during);
		assertTrue(during[Matrix.MTRANS_X] < before[Matrix.MTRANS_X]);
		// endFakeDrag must close the drag before the pager is moved by code again.
		pager.endFakeDrag();

		// Item 4 is next to last of the six loaded entries; moving there brings in the next page,
		// so the list grows to eight and the second page starts at index 6.
		pager.setCurrentItem(4);
		assertTrue(TestHost.idleUntil(() -> viewer.imageEntities.size() == 8, 20000));
		assertEquals("http://content.example/wallpaper/29/free/1002_full_moon.png",
				viewer.imageEntities.get(6).getUrl());

		// without storage nothing is saved
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		viewer.findViewById(R.id.btnDownLoad).performClick();
		// With storage removed, the tap only shows the no-card toast and saves nothing.
		assertEquals(viewer.getString(R.string.toast_sd_none), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		viewer.findViewById(R.id.btnDownLoad).performClick();
		// The file expected for the wallpaper at item 4, inside the app's wallpaper folder.
		File saved = new File(SdcardUtil.getWallpaperDir() + "1004_blue_diamond.png");
		// The look-at button appearing marks the end of the save; after that the file has data,
		// the download button is gone and the toast names the folder.
		assertTrue(TestHost.idleUntil(() -> viewer.findViewById(R.id.lookat_btn).getVisibility() == View.VISIBLE, 20000));
		assertTrue(saved.length() > 0);
		assertEquals(View.GONE, viewer.findViewById(R.id.btnDownLoad).getVisibility());
		assertEquals(viewer.getString(R.string.toast_picture_saved) + SdcardUtil.getWallpaperDir(), ShadowToast.getTextOfLatestToast());
		viewer.findViewById(R.id.lookat_btn).performClick();
		Intent view = shadowOf(viewer).getNextStartedActivity();
		// The look-at tap opens the saved file with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.getPath(), view.getData().getPath());

		// offline, a swipe to a wallpaper not saved yet shows its download button
		ConnectivityManager cm = (ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the mobile and the Wi-Fi entries are cleared here, not the active network as in the
		// list tests.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// Item 5 has not been saved, so its buttons are checked right away, with no wait.
		pager.setCurrentItem(5);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.btnDownLoad).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.lookat_btn).getVisibility());
	}
}
