package com.lanverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.allahnames.AllahNamesActivity;
import com.lanverio.calendar.IslamicCalendarActivity;
import com.lanverio.card.CardActivity;
import com.lanverio.database.LocationDatabase;
import com.lanverio.mosques.NearByListActivity;
import com.lanverio.pray.PrayActivity;
import com.lanverio.pray.PrayTime;
import com.lanverio.premium.PremiumInfoActivity;
import com.lanverio.qibla.ChangePlaceDlg;
import com.lanverio.qibla.QiblaActivity;
import com.lanverio.quran.QuranActivity;
import com.lanverio.settings.SettingsActivity;
import com.lanverio.wallpaper.WallpaperActivity;
import com.lanverio.widget.Widget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/** J2 main screen, J3 title bar and menu, J4 share, J7 about. */
@RunWith(RobolectricTestRunner.class)
public class CoreShellTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String nextClass(Activity a) {
		// getNextStartedActivity consumes the intent, so each call sees only the next start.
		// Returns null when nothing was started.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Before
	public void setUp() throws Exception {
		TestHost.freshProcess();
	}

	private MainActivity startMain(Intent intent) throws Exception {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void widgetActionOpensPlaceDialogAndDashboardCountsDownForThePlace() throws Exception {
		// Starting with the widget's location action opens the place dialog straight away.
		MainActivity main = startMain(new Intent(Widget.WIDGET_LOCATION_TAG));
		ChangePlaceDlg dlg = (ChangePlaceDlg) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_search_place)).setText("London");
		dlg.findViewById(R.id.btn_search_place).performClick();
		ListView list = dlg.findViewById(R.id.lv_place_change);
		// Search results arrive asynchronously, so this waits up to 10 s for the first one.
		assertTrue(TestHost.idleUntil(() -> list.getAdapter().getCount() > 0, 10000));
		list.performItemClick(null, 0, 0);
		// The condition never holds. This only runs the looper for 1.5 s so the dashboard can
		// refresh for the new place.
		TestHost.idleUntil(() -> false, 1500);

		assertEquals("London", text(main, R.id.location_tv));
		String label = text(main, R.id.inc_tips_prayname_label_tv);
		// Which label shows depends on the time of day the test runs.
		assertTrue(label, label.equals(main.getString(R.string.current_prayer_text))
				|| label.equals(main.getString(R.string.next_prayer_text)));
		// A leading minus, then hours:minutes:seconds, for example "-3:05:09".
		assertTrue(text(main, R.id.count_down_prayertime_tv).matches("-\\d+:\\d\\d:\\d\\d"));

		main.findViewById(R.id.location_tv).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangePlaceDlg);
		// Tapping the location opens a new dialog instead of reusing the first one.
		assertNotSame(dlg, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().dismiss();

		Object[][] entries = {{R.id.main_quran, QuranActivity.class}, {R.id.main_qibla, QiblaActivity.class},
				{R.id.main_nearby, NearByListActivity.class}, {R.id.main_allah_names, AllahNamesActivity.class},
				{R.id.main_card, CardActivity.class}, {R.id.main_wallpaper, WallpaperActivity.class},
				{R.id.time_area_layout, PrayActivity.class}, {R.id.calendar_layout, IslamicCalendarActivity.class}};
		// One click and one check per tile, because nextClass consumes each started intent.
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			assertEquals(((Class<?>) entry[1]).getName(), nextClass(main));
		}
	}

	@Test
	public void dashboardCountdownStopsWhileTheMainScreenIsPausedAndRunsAgainOnResume() throws Exception {
		// A known place gives the dashboard prayer times to count down to.
		PrayTime.getTodayInstance(RuntimeEnvironment.getApplication())
				.setLocation(LocationDatabase.getInstance().getPlaces("Mecca").get(0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		DashBoardLayout dash = ReflectionHelpers.getField(controller.get(), "mDashBoard");
		// slot 0 (before the day's first prayer) to 6 (Isha)
		BooleanSupplier ticking = () -> IntStream.rangeClosed(0, 6).anyMatch(dash.mHandler::hasMessages);
		// A tick is pending after start, none remains after pause, and one is posted again on
		// resume.
		assertTrue(ticking.getAsBoolean());
		controller.pause();
		assertFalse(ticking.getAsBoolean());
		controller.resume();
		assertTrue(ticking.getAsBoolean());
	}

	@Test
	public void menuKeyTogglesPopupAndEachItemOpensItsScreen() throws Exception {
		MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
		// The first menu key shows the popup; the second dismisses it and sets mMenuWindow to
		// null.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(main.mMenuWindow.isShowing());
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(null, main.mMenuWindow);

		Object[][] items = {{R.id.btn_popup_line, PremiumInfoActivity.class}, {R.id.btn_popup_set, SettingsActivity.class},
				{R.id.btn_popup_about, AboutActivity.class}, {R.id.btn_popup_feedback, FeedBackActivity.class}};
		for (Object[] item : items) {
			// Each item closes the menu and clears the field, so the menu is reopened every round.
			main.findViewById(R.id.right_iv3).performClick();
			main.mMenuWindow.getContentView().findViewById((Integer) item[0]).performClick();
			assertEquals(null, main.mMenuWindow);
			assertEquals(((Class<?>) item[1]).getName(), nextClass(main));
		}
		main.findViewById(R.id.right_iv3).performClick();
		main.mMenuWindow.getContentView().findViewById(R.id.btn_popup_totalshare).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		// Tapping the QR image closes the dialog.
		qr.getWindow().findViewById(R.id.qr_iv).performClick();
		assertTrue(!qr.isShowing());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.title_tv).performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * Native graphics, so the shared bitmap is really drawn and the saved file has content.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void shareListsSendTargetsAndSendsTheSavedImage() throws Exception {
		Intent query = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "com.example.chat";
		target.activityInfo.name = "com.example.chat.SendActivity";
		target.activityInfo.applicationInfo = new ApplicationInfo();
		target.activityInfo.applicationInfo.packageName = "com.example.chat";
		target.nonLocalizedLabel = "Chat";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(query, target);

		MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
		main.findViewById(R.id.right_iv2).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		GridView grid = share.findViewById(R.id.share_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("Chat", ((TextView) item.findViewById(R.id.app_name)).getText().toString());
		// The grid shrinks to one app's row, and that row shows whole.
		item.measure(0, 0);
		assertTrue(grid.getLayoutParams().height >= item.getMeasuredHeight() + grid.getPaddingTop() + grid.getPaddingBottom());
		item.findViewById(R.id.rlAppItem).performClick();

		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.example.chat.SendActivity", sent.getComponent().getClassName());
		assertEquals("image/png", sent.getType());
		// The stream URI must point at the saved image file, and that file must not be empty.
		File image = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("app_image.png", image.getName());
		assertTrue(image.length() > 0);
	}

	@Test
	public void anImageThatCannotBeWrittenIsSkipped() {
		File blocked = new File(com.lanverio.utils.FileUtil.getSaveTempBitmapPath(), "blocked.png");
		// A directory now takes the image's path. saveBitmapFile must return without throwing and
		// must leave the directory in place.
		assertTrue(blocked.mkdirs());
		com.lanverio.utils.FileUtil.saveBitmapFile(blocked.getParent(), "blocked",
				android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
		assertTrue(blocked.isDirectory());
	}

	@Test
	public void aboutShowsVersionAndSendsMail() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V1.0", text(about, R.id.tv_version_name));
		about.findViewById(R.id.btn_sendmail).performClick();
		// Mail goes out through a chooser, with the real intent carried in EXTRA_INTENT.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(about.getString(R.string.set_about_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		about.findViewById(R.id.btn_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview) != null);
	}
}
