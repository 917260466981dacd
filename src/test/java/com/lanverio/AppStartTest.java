/*
 * Runs the app from its launcher intent through the splash to the main screen and checks the
 * databases it unpacks. The second test deletes the unpacked Quran database and checks that
 * opening it again restores it.
 */
package com.lanverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanverio.database.QuranDatabase;
import com.lanverio.utils.AssetsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherExtractsDataAndHandsOverToMainScreen() throws Exception {
		TestHost.bindMediaService();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanverio");
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent, because getNextStartedActivity
		// removes it from the shadow's queue and a lambda cannot assign a local variable.
		assertTrue(TestHost.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000));
		assertTrue(MuslimApplication.getInstance().isReady());
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// Both asset databases must be unpacked, with content, into the files directory before the
		// main screen is started.
		assertTrue(new File(files, "quran_v2.db").length() > 0);
		assertTrue(new File(files, "geography.db").length() > 0);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// The location label must show the location_locate_null string, and the year label must
		// end in AH.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.location_locate_null),
				((TextView) main.findViewById(R.id.location_tv)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.year_tv)).getText().toString().endsWith("AH"));
	}

	@Test
	public void quranDatabaseExtractsTheSameAssetAsTheApplication() throws Exception {
		File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "quran_v2.db");
		assertTrue(TestHost.idleUntil(() -> MuslimApplication.getInstance().isReady() && db.length() > 0, 30000));
		// Closes the shared instance before the file is deleted. The next getInst call must then
		// give 114 suras and leave a non-empty file, so the database puts its asset back.
		QuranDatabase.getInst().close();
		assertTrue(db.delete());
		assertEquals(114, QuranDatabase.getInst().getSuraList().size());
		assertTrue(db.length() > 0);

		// An unpacked file that cannot be written is no success.
		File other = new File(db.getParent(), "other.db");
		// A directory at the .bak path next to the target blocks a file from being written there,
		// and copyFileFromApk must then report false.
		assertTrue(new File(other.getPath() + ".bak").mkdirs());
		assertFalse(AssetsUtil.copyFileFromApk(AssetsUtil.FILE_NAME_QURAN, other.getPath()));
	}
}
