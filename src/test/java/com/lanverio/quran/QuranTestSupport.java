/*
 * Static helpers shared by the Quran tests. They reset app singletons and register fake audio for
 * a reciter's aya files under both the streamed URL and the local path. They also set the active
 * network, advance main-looper time, and click list rows and dialog views. row() lays a ListView
 * out at a fixed size so its row views exist, and click() and the tests depend on it.
 */
package com.lanverio.quran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanverio.TestHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Test helper: fresh process singletons per test, data ready, list and dialog clicks. */
final class QuranTestSupport {

	private QuranTestSupport() {
	}

	/** The app's singletons outlive Robolectric's per-test application; drop them. */
	static void freshProcess() throws Exception {
		TestHost.freshProcess();
	}

	/** Robolectric's player plays the streamed and the downloaded file of each aya of the sura. */
	static void mediaFor(String reader, int sura, int lastAya) {
		// Local files live under external storage in lanveRio/audio/<reader>_v2/<sura>/. Names are
		// sura and aya padded to three digits, so sura 112, aya 0 gives "112000.mp3".
		String local = android.os.Environment.getExternalStorageDirectory() + "/lanveRio/audio/" + reader + "_v2/" + sura + "/";
		// The bound is inclusive, so lastAya 4 registers ayas 0 to 4.
		for (int aya = 0; aya <= lastAya; aya++) {
			String name = String.format("%03d%03d.mp3", sura, aya);
			for (String path : new String[] {"http://audio-host.example/download/quran/" + reader + "_v2/" + name, local + name}) {
				// Each source gets a 1000 ms duration and a 100 ms prepare delay, so a player on
				// either the URL or the file can prepare and play.
				org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
						org.robolectric.shadows.util.DataSource.toDataSource(path),
						new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 100));
			}
		}
	}

	static void network(boolean wifi) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Marks the chosen type connected and active, and clears the other type, so the code sees
		// exactly one network.
		int type = wifi ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE;
		android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(type, info);
		shadowOf(cm).setNetworkInfo(wifi ? android.net.ConnectivityManager.TYPE_MOBILE : android.net.ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	static void idleFor(long millis) {
		// Runs main-looper tasks due within that much virtual time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	static Intent nextStarted(Activity from) {
		// Consumes the intent, so the next call returns the one started after it.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Lays the list out so that its rows exist, then returns the row view at position. */
	static View row(ListView list, int position) {
		// An exact 480 by 4000 measure and layout makes the list create row views. Child indexes
		// are offset by the first visible position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void click(ListView list, int position) {
		// Passes the real row view and its id, as a tap would.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	static Dialog dialog() {
		// The most recent dialog shown anywhere in the test.
		return ShadowDialog.getLatestDialog();
	}

	static void clickDialog(int id) {
		dialog().findViewById(id).performClick();
	}
}
