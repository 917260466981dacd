/*
 * Robolectric tests drive the sura reader's recitation through its play, next and stop buttons,
 * the aya dialog and the Quran notification's buttons. They check the shared MediaModuleManager's
 * status, its current aya and the saved reading position. Each test first registers fake audio for
 * the reciter's aya files with mediaFor. It then opens ReadActivity through reader(), which waits
 * for the aya list and keeps the manager for aya() and notificationButton(). Time moves only
 * through idleFor on the main looper. Each registered aya lasts 1000 ms after a 100 ms prepare, so
 * idling about a second moves playback to the next aya.
 */
package com.lanverio.quran;

import static com.lanverio.quran.QuranTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.mediaplay.MediaModuleManager.PlayStatus;
import com.lanverio.mediaplay.MediaPlayService;
import com.lanverio.sharedpreference.QuranSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QuranRecitationTest {

	/**
	 * The reciter's folder name; mediaFor and the download directory both append "_v2" to it.
	 */
	private static final String READER = "AbdulSamad_64kbps";
	private Context app;
	private MediaModuleManager media;

	@Before
	public void setUp() throws Exception {
		// Drops the app's singletons left by an earlier test, then makes wifi the active network
		// so that play starts without the mobile-data prompt.
		freshProcess();
		app = RuntimeEnvironment.getApplication();
		network(true);
	}

	/**
	 * Opens the reader on the given sura and waits up to 10 s for the list to hold the expected
	 * number of rows. The manager's service must already be bound, because notificationButton
	 * calls it directly.
	 */
	private ReadActivity reader(int sura, int rows) throws Exception {
		ReadActivity reader = Robolectric.buildActivity(ReadActivity.class,
				new Intent().putExtra("suraId", sura).putExtra("suraName", "x")).setup().get();
		ListView ayas = (ListView) reader.findViewById(R.id.sura_list_view);
		assertTrue(TestHost.idleUntil(() -> ayas.getAdapter().getCount() == rows, 10000));
		media = MediaModuleManager.getInstance(app);
		assertNotNull(media.mService);
		return reader;
	}

	private int aya() {
		// Row positions in the list match these aya ids, as playFromRow asserts.
		return media.getCurrentBean().getAyaId();
	}

	/** What a tap on the Quran notification's button sends to the service. */
	private void notificationButton(int id) {
		// FLAG_NO_CREATE returns only a PendingIntent the app already registered under request
		// code id, so its saved intent is exactly what that button sends. Delivering it to
		// onStartCommand has the same effect as a tap, and idleFor(50) runs the work it posts.
		PendingIntent pi = PendingIntent.getService(app, id, new Intent(app, MediaPlayService.class),
				PendingIntent.FLAG_NO_CREATE);
		media.mService.onStartCommand(shadowOf(pi).getSavedIntent(), 0, 1);
		idleFor(50);
	}

	@Test
	public void playPauseContinueNextStopAndNotification() throws Exception {
		mediaFor(READER, 112, 4);
		ReadActivity reader = reader(112, 5);
		reader.findViewById(R.id.btn_play).performClick();
		// 10 ms is less than the 100 ms prepare delay, so the player is still preparing and the
		// loading bar shows. After another 200 ms it is playing.
		idleFor(10);
		assertEquals(PlayStatus.PREPARE, media.mStatus);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.loading_bar).getVisibility());
		idleFor(200);
		assertEquals(PlayStatus.PLAY, media.mStatus);
		assertTrue(media.isPlaying());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_play).getVisibility());
		assertTrue(reader.mAyaList.get(0).getSelect());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While playing, the service keeps a notification posted under id 1000.
		assertNotNull(shadowOf(nm).getNotification(1000));

		// Pause and continue take effect at once with no idling, so the button toggles the status
		// synchronously.
		reader.findViewById(R.id.btn_play).performClick();
		assertEquals(PlayStatus.PAUSE, media.mStatus);
		assertFalse(media.isPlaying());
		reader.findViewById(R.id.btn_play).performClick();
		assertEquals(PlayStatus.PLAY, media.mStatus);
		assertTrue(media.isPlaying());

		// Next moves from aya 0 to 1. One more second ends that 1000 ms aya, and playback goes on
		// by itself to aya 2, which auto-scroll also stores as the last reading position.
		reader.findViewById(R.id.btn_next).performClick();
		idleFor(200);
		assertEquals(1, aya());
		assertTrue(reader.mAyaList.get(1).getSelect());
		idleFor(1000);
		assertEquals(2, aya());
		assertEquals(2, QuranSharedPref.getInstanse(app).getLastReadingPositionAya()); // scrolled to

		// The notification's next goes from 2 to 3, play toggles pause and back, and quran_x stops
		// playback and removes notification 1000.
		notificationButton(R.id.next);
		idleFor(200);
		assertEquals(3, aya());
		notificationButton(R.id.play);
		assertEquals(PlayStatus.PAUSE, media.mStatus);
		notificationButton(R.id.play);
		assertTrue(media.isPlaying());
		notificationButton(R.id.quran_x);
		assertEquals(PlayStatus.STOP, media.mStatus);
		assertNull(shadowOf(nm).getNotification(1000));

		// Starting again after a notification stop must still work, and the reader's stop button
		// then stops it.
		reader.findViewById(R.id.btn_play).performClick();
		idleFor(200);
		reader.findViewById(R.id.btn_stop).performClick();
		assertEquals(PlayStatus.STOP, media.mStatus);
		assertFalse(media.isPlaying());
	}

	/** Plays the sura's last aya through the aya dialog's "play from here". */
	private void playFromRow(ReadActivity reader, int row) {
		// The tapped row opens the aya dialog, and its play item starts from that row's aya once
		// 200 ms pass.
		click((ListView) reader.findViewById(R.id.sura_list_view), row);
		clickDialog(R.id.dialog_play);
		idleFor(200);
		assertEquals(row, aya());
	}

	@Test
	public void repeatAndCycleRulesAtTheEndOfTheSura() throws Exception {
		mediaFor(READER, 112, 4);
		mediaFor(READER, 113, 5);
		QuranSharedPref pref = QuranSharedPref.getInstanse(app);
		ReadActivity reader = reader(112, 5);
		// Repeat rule 1 plays each aya twice, so aya 4 is still current after its first 1000 ms.
		// Cycle rule 1 then wraps the sura back to aya 0.
		pref.putRepeatRule(1); // each aya twice
		pref.putCycleRule(1); // repeat the sura
		playFromRow(reader, 4);
		idleFor(1000);
		assertEquals(4, aya());
		idleFor(1000);
		assertEquals(0, aya());

		// With no repeat and cycle rule 0, playback stops when the last aya ends.
		pref.putRepeatRule(0);
		pref.putCycleRule(0); // stop
		playFromRow(reader, 4);
		idleFor(1000);
		assertEquals(PlayStatus.STOP, media.mStatus);
		assertFalse(media.isPlaying());

		// Cycle rule 2 loads sura 113 into the same reader. Its audio was registered above, so aya
		// 0 of 113 can prepare and play.
		pref.putCycleRule(2); // next sura
		playFromRow(reader, 4);
		idleFor(1000);
		TextView title = (TextView) reader.findViewById(R.id.sura_roman_name);
		assertTrue(TestHost.idleUntil(() -> title.getText().toString().equals("113.Al-Falaq"), 5000));
		idleFor(200);
		assertEquals(113, media.getCurrentBean().getSuraId());
		assertEquals(0, aya());
		assertTrue(media.isPlaying());
	}

	@Test
	public void downloadOverMobileDataThenPlaysLocalFiles() throws Exception {
		// Mobile data is the active network, so play only shows a prompt and nothing plays until a
		// choice is made.
		network(false);
		mediaFor(READER, 1, 7);
		ReadActivity reader = reader(1, 7);
		reader.findViewById(R.id.btn_play).performClick();
		assertFalse(media.isPlaying());
		clickDialog(R.id.view_dialog_negative); // download now
		// Downloaded ayas land in the reciter's "_v2" folder per sura, named as in mediaFor. The
		// wait ends once 7 files exist and the 001007 file has content.
		File dir = new File(android.os.Environment.getExternalStorageDirectory(), "lanveRio/audio/" + READER + "_v2/1");
		assertTrue(TestHost.idleUntil(() -> dir.list() != null && dir.list().length == 7
				&& new File(dir, "001007.mp3").length() > 0, 20000));
		assertEquals(1, aya());
		reader.findViewById(R.id.btn_play).performClick(); // pause
		reader.findViewById(R.id.btn_play).performClick(); // continue
		// Once the files are on disk, pause and continue raise no prompt.
		assertFalse(dialog().isShowing());
		assertEquals(PlayStatus.PLAY, media.mStatus);
		assertEquals(1, aya());
		reader.findViewById(R.id.btn_stop).performClick();
		reader.findViewById(R.id.btn_play).performClick();
		// After a stop the prompt appears again, and with nothing left to download its negative
		// button just plays.
		clickDialog(R.id.view_dialog_negative); // nothing left to download: plays
		idleFor(200);
		// Reads the service's private player by reflection to check that it was given the local
		// file path and not the streamed one.
		java.lang.reflect.Field player = MediaPlayService.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(new File(dir, "001001.mp3").getPath()),
				shadowOf((android.media.MediaPlayer) player.get(media.mService)).getDataSource());
	}
}
