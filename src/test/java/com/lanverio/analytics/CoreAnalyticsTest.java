/*
 * Checks both analytics paths from the outside. The first test runs AboutActivity through setup,
 * one click and stop, then reads the messages logged under the FlurryAgent tag in Robolectric's
 * ShadowLog. The second test starts the local stub server and sends an event through the engine
 * picked by EA_ENGINE_MOBO. It waits for that event to appear as a row in the app's
 * mobo_analytics.db cache, asks the agent to send, and then waits until the row is gone and the
 * server's analytics.log holds the event.
 */
package com.lanverio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.lanverio.AboutActivity;
import com.lanverio.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J10: screens and events reach the Flurry stand-in; the Mobo engine caches events and posts them. */
@RunWith(RobolectricTestRunner.class)
public class CoreAnalyticsTest {

	/**
	 * Collects the message text of every entry logged under the FlurryAgent tag so far in this
	 * test, so counts include earlier events.
	 */
	private static List<String> flurry() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void screenStartStopAndEventsReachFlurry() {
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		about.get().findViewById(com.lanverio.R.id.right_iv3).performClick();
		about.stop();
		List<String> log = flurry();
		assertTrue(log.toString(), log.contains("onStartSession " + AboutActivity.class.getName()));
		assertTrue(log.contains("onEndSession " + AboutActivity.class.getName()));
		assertTrue(log.contains("logEvent main_setting"));
		// Engine 4 is asked for directly here, with a last argument of 2.
		EAEngineFatory.getInstance().getEAEngine(4).sendEventAnalysics("ui_action", "main_quran", null, 2);
		// Filtering with equals counts only messages that are exactly this text, and the test asks
		// for two of them after this one call.
		assertEquals(2, flurry().stream().filter("logEvent main_quran"::equals).count());
	}

	@Test
	public void moboCachesEventsAndPostsThemToTheCollector() throws Exception {
		TestHost.startServer();
		File log = new File(TestHost.serverDir(), "analytics.log");
		// nanoTime makes the name unique to this run. Rows or log lines left in the same database
		// or server log by an earlier run cannot satisfy the checks.
		String event = "core_event_" + System.nanoTime();
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_MOBO).sendEventAnalysics("ui_action", event, null, 1);
		File db = RuntimeEnvironment.getApplication().getDatabasePath("mobo_analytics.db");
		// The event is first written to the mobo_cache table. idleUntil runs the main looper in
		// 100 ms slices, so the background write has up to 10 s to finish.
		assertTrue(TestHost.idleUntil(() -> rows(db, event) == 1, 10000));

		// notifyEventSending starts sending what is cached. Success is seen from both sides: the
		// row leaves the cache and the event text reaches the server's analytics.log.
		com.lanverio.analytics.engine.mobo.MoboAnalysisAgent.getInstance(null, null, null).notifyEventSending();
		assertTrue(TestHost.idleUntil(() -> rows(db, event) == 0 && posted(log, event), 15000));
	}

	/**
	 * Counts the cache rows whose contant column contains the event name, using the LIKE pattern
	 * %name%. The database is opened read-only and closed on every call, so polling does not keep
	 * it open between checks.
	 */
	private static int rows(File db, String event) {
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			android.database.Cursor c = sql.rawQuery("select count(*) from mobo_cache where contant like ?",
					new String[] {"%" + event + "%"});
			c.moveToFirst();
			int n = c.getInt(0);
			c.close();
			return n;
		} finally {
			sql.close();
		}
	}

	/**
	 * Reading fails while the server has not yet written the log; that counts as not posted, so
	 * polling goes on.
	 */
	private static boolean posted(File log, String event) {
		try {
			return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(event);
		} catch (Exception e) {
			return false;
		}
	}
}
