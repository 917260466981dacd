/*
 * Runs the upgrade check against the local server from the about screen, the main screen and the
 * heartbeat receiver. It checks the dialogs, the install intent, the process kill on a cancelled
 * forced update, and the downloaded APK. Each test sets the installed version code to reach a
 * given branch.
 */
package com.lanverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lanverio.UpAndAuLib.UpgradeAndAuxiliaryConstant;
import com.lanverio.UpAndAuLib.UpgradeAndAuxiliaryLib;
import com.lanverio.UpAndAuLib.UpgradeAndAuxiliaryReceiver;
import com.lanverio.utils.SharedPreferenceUtil;
import com.lanverio.utils.SizeUtil;
import com.lanverio.view.MyAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** J5 upgrade against the local server (it offers version code 2; below 1 the update is forced). */
@RunWith(RobolectricTestRunner.class)
public class CoreUpgradeTest {

	/**
	 * Its length is compared with the dialog's size text, the file handed to the installer and the
	 * cached download.
	 */
	private static final File APK = new File("stubs/server/data/upgrade/com.lanverio-2.apk");
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestHost.startServer();
		TestHost.freshProcess();
	}

	private void installedVersion(int code) {
		// Sets the version code that Robolectric's package manager reports for this app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	/** The upgrade check from the about screen's button, up to the dialog holding the given view. */
	private MyAlertDialog checkFromAbout(int viewId) throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.btn_upgrade).performClick();
		return awaitDialog(viewId);
	}

	private static MyAlertDialog awaitDialog(int viewId) throws Exception {
		// Waits until the newest dialog is a MyAlertDialog that is showing and has the given view
		// on screen, so the id chooses which kind of dialog the test waits for.
		assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null
				&& ShadowDialog.getLatestDialog().findViewById(viewId).isShown(), 20000));
		return (MyAlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		MyAlertDialog dlg = checkFromAbout(R.id.upgrade_dialog_version_tv);
		assertEquals("Latest version:1.1", text(dlg, R.id.upgrade_dialog_version_tv));
		assertEquals(SizeUtil.formatFileSize(APK.length()), text(dlg, R.id.upgrade_dialog_size_tv));
		assertEquals("Prayer time fixes and new wallpapers.", text(dlg, R.id.upgrade_dialog_content_tv));
		dlg.findViewById(R.id.view_dialog_positive).performClick();

		Intent[] install = new Intent[1];
		// The install starts from the application context. The one-element array keeps the intent
		// that getNextStartedActivity removes from the queue.
		assertTrue(TestHost.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// An equal length shows that the whole APK was downloaded to the path given to the
		// installer.
		assertEquals(APK.length(), new File(install[0].getData().getPath()).length());
	}

	@Test
	public void sameVersionGetsTheLatestDialogAndOfflineTheNetworkPrompt() throws Exception {
		installedVersion(2);
		// Version 2 equals the offered version, so the plain latest-version message is expected.
		MyAlertDialog dlg = checkFromAbout(R.id.view_dialog_message);
		assertEquals(app.getString(R.string.dialog_message_latestest), text(dlg, R.id.view_dialog_message));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		dlg = checkFromAbout(R.id.view_dialog_message);
		assertEquals(app.getString(R.string.dialog_message_setting_network), text(dlg, R.id.view_dialog_message));
	}

	@Test
	public void cancellingAForcedUpdateEndsTheProcess() throws Exception {
		// Code 0 is below the forced limit, so cancelling the offer must kill this process.
		installedVersion(0);
		MyAlertDialog dlg = checkFromAbout(R.id.upgrade_dialog_version_tv);
		dlg.findViewById(R.id.view_dialog_negative).performClick();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void mainScreenOffersTheCachedUpgradeUntilDontRemindIsTicked() throws Exception {
		boolean[] checked = new boolean[1];
		// Fills the cached upgrade response first. The callback sets checked[0] when the sync
		// answers.
		UpgradeAndAuxiliaryLib.getInstance().sync(app, response -> checked[0] = true);
		assertTrue(TestHost.idleUntil(() -> checked[0], 20000));
		Robolectric.buildActivity(MainActivity.class).setup();
		MyAlertDialog dlg = awaitDialog(R.id.upgrade_dialog_notification_ll);
		// Ticks the don't-remind option, then cancels. Because the update is not forced, the
		// process must survive.
		dlg.findViewById(R.id.upgrade_dialog_notification_ll).performClick();
		dlg.findViewById(R.id.view_dialog_negative).performClick();
		assertFalse(SharedPreferenceUtil.isUpgradeAlert(1));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		Robolectric.buildActivity(MainActivity.class).setup();
		// The condition never holds, so this call only idles for the whole limit, which gives a
		// second dialog time to appear.
		TestHost.idleUntil(() -> false, 2000);
		// The same dialog is still the latest, so the second main screen offered no new one.
		assertSame(dlg, ShadowDialog.getLatestDialog());
	}

	@Test
	public void backgroundCheckOnWifiDownloadsTheApkIntoTheCache() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The wifi info is set both by type and as the active network, so either way of asking
		// sees a connected wifi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Zeroes the receiver's static lastSyncTime before the heartbeat intent is delivered
		// straight to onReceive.
		ReflectionHelpers.setStaticField(UpgradeAndAuxiliaryReceiver.class, "lastSyncTime", 0L);
		new UpgradeAndAuxiliaryReceiver().onReceive(app, new Intent(UpgradeAndAuxiliaryConstant.INTENT_CHECK_HEARTBEAT));
		assertTrue(TestHost.idleUntil(() -> cachedApk(app.getExternalCacheDir()) || cachedApk(app.getCacheDir()), 20000));
	}

	private static boolean cachedApk(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// A file counts as the cached APK by its length alone. A null directory or a failed
			// listing gives false.
			if (files[i].length() == APK.length()) {
				return true;
			}
		}
		return false;
	}
}
