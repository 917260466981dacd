package com.lanverio.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.mediaplay.MediaPlayService;
import com.lanverio.notification.NotifyManager;
import com.lanverio.quran.Aya;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** J30: the FM radio panel of the main screen, its notification and FmActivity. */
@RunWith(RobolectricTestRunner.class)
public class FmRadioTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestHost.freshProcess();
		// Every station URL is registered with the shadow player. An unregistered data source
		// makes ShadowMediaPlayer fail rather than prepare.
		for (String url : app.getResources().getStringArray(R.array.fm_url)) {
			addMedia(url);
		}
		// Both networks are on, so play starts without the no-wifi question.
		setNetwork(true, true);
	}

	private static void addMedia(String url) {
		// MediaInfo(duration 3,600,000 ms = one hour, preparation delay 200 ms). Playback starts
		// only after looper time passes, hence the idleUntil waits.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 200));
	}

	private void setNetwork(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo info(int type, boolean on) {
		// Arguments are detailed state, network type, subtype 0, availability and state.
		// Availability follows the on flag.
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private static MediaModuleManager media() {
		return MediaModuleManager.getInstance(null);
	}

	private static boolean playing(String type) {
		// The media type separates the radio ("fm") from recitation ("quran").
		return media().isPlaying() && type.equals(media().mService.getMediaType());
	}

	private static int iconOf(Activity a) {
		// The play button's icon is identified by the drawable resource it was made from.
		return shadowOf(((ImageView) a.findViewById(R.id.quran_play_container)).getDrawable()).getCreatedFromResId();
	}

	private static String stationText(Activity a) {
		return ((TextView) a.findViewById(R.id.fm_current_play_text)).getText().toString();
	}

	private Notification fmNotification() {
		// The radio notification is looked up by id 1002; null once it is removed.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
	}

	private View fmNotificationView() {
		// The RemoteViews are inflated into a throwaway parent so their text can be read and their
		// buttons clicked.
		return fmNotification().contentView.apply(app, new FrameLayout(app));
	}

	private String fmNotificationTitle() {
		return ((TextView) fmNotificationView().findViewById(R.id.fm_title)).getText().toString();
	}

	private Activity startMain() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs the startup work posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private void playRadio(Activity main) throws InterruptedException {
		main.findViewById(R.id.quran_play_container).performClick();
		assertTrue(TestHost.idleUntil(() -> playing("fm"), 5000));
	}

	@Test
	public void mainScreenPlaysPickedStationWithNotificationThatOpensFmActivity() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> mainRun = Robolectric.buildActivity(MainActivity.class).setup();
		Activity main = mainRun.get();
		String[] names = app.getResources().getStringArray(R.array.fm_items_name);
		assertEquals(names[0], stationText(main));

		main.findViewById(R.id.fm_current_play_text).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fm_content_parent).getVisibility());
		ListView list = main.findViewById(R.id.content_list);
		assertEquals(names.length, list.getAdapter().getCount());
		// Picking row 2 shows that station and stores index 2 under fm_item_position.
		list.performItemClick(null, 2, 2);
		assertEquals(names[2], stationText(main));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("fm_item_position", 0));

		main.findViewById(R.id.quran_play_container).performClick();
		// The spinner shows between the click and the end of the 200 ms preparation.
		assertEquals(View.VISIBLE, main.findViewById(R.id.quran_play_progress).getVisibility());
		assertTrue(TestHost.idleUntil(() -> playing("fm"), 5000));
		assertEquals(View.GONE, main.findViewById(R.id.quran_play_progress).getVisibility());
		assertEquals(R.drawable.quran_button_pause_selector, iconOf(main));
		assertEquals(names[2], fmNotificationTitle());

		Intent open = shadowOf(fmNotification().contentIntent).getSavedIntent();
		assertEquals(NotifyManager.ACTION_NOTIFICATION_FM, open.getAction());
		assertEquals(FmActivity.class.getName(), open.getComponent().getClassName());
		// Main is paused and stopped, as when the notification brings another screen forward.
		mainRun.pause().stop();
		org.robolectric.android.controller.ActivityController<FmActivity> fmRun = Robolectric.buildActivity(FmActivity.class, open).setup();
		Activity fm = fmRun.get();
		assertEquals(names[2], stationText(fm));
		assertEquals(R.drawable.quran_button_pause_selector, iconOf(fm));

		// Next in FmActivity: the spinner stops once the new stream plays, and back on the main
		// screen the panel shows and plays that station.
		fm.findViewById(R.id.quran_play_next).performClick();
		assertTrue(TestHost.idleUntil(() -> playing("fm") && names[3].equals(fmNotificationTitle()), 5000));
		assertEquals(View.GONE, fm.findViewById(R.id.quran_play_progress).getVisibility());
		fmRun.pause();
		// Returning to main must show the station Next picked in FmActivity, and the pause icon.
		mainRun.restart().resume();
		assertEquals(names[3], stationText(main));
		assertEquals(R.drawable.quran_button_pause_selector, iconOf(main));
		// This click pauses; playRadio's click then plays the same station again.
		main.findViewById(R.id.quran_play_container).performClick();
		playRadio(main);
		assertEquals(names[3], fmNotificationTitle());
	}

	@Test
	public void keptStationPlaysAfterRestartAndNextWrapsAndRestartsTheStream() throws Exception {
		String[] names = app.getResources().getStringArray(R.array.fm_items_name);
		// commit writes synchronously, so MainActivity reads index 3 at startup.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("fm_item_position", 3).commit();
		Activity main = startMain();
		assertEquals(names[3], stationText(main));
		playRadio(main);
		assertEquals(names[3], fmNotificationTitle());

		// Three Next presses from station 3 must land on station 0. That holds only while the wrap
		// and the length of fm_items_name agree.
		main.findViewById(R.id.quran_play_next).performClick();
		main.findViewById(R.id.quran_play_next).performClick();
		main.findViewById(R.id.quran_play_next).performClick();
		assertEquals(names[0], stationText(main));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("fm_item_position", -1));
		// The last press must also start the new station's stream.
		assertTrue(TestHost.idleUntil(() -> playing("fm") && names[0].equals(fmNotificationTitle()), 5000));
	}

	@Test
	public void recitationStopsTheRadioAndTheRadioPausesRecitation() throws Exception {
		Activity main = startMain();
		playRadio(main);

		ArrayList<Aya> ayas = new ArrayList<Aya>();
		ayas.add(new Aya(1, "", ""));
		media().setPlayList(ayas, "Al-Fatiha", 1);
		addMedia(media().getPlayList().get(0).getRemotePath());
		media().play(media().getPlayList().get(0));
		// Starting recitation stops the radio at once. Recitation is still in its 200 ms
		// preparation, so nothing plays yet and the icon shows play.
		assertFalse(media().isPlaying());
		assertEquals(R.drawable.quran_button_play_selector, iconOf(main));
		assertTrue(TestHost.idleUntil(() -> playing("quran"), 5000));

		// The panel button while recitation plays leaves recitation in PAUSE and starts the radio.
		main.findViewById(R.id.quran_play_container).performClick();
		assertEquals(MediaModuleManager.PlayStatus.PAUSE, media().mStatus);
		assertTrue(TestHost.idleUntil(() -> playing("fm"), 5000));
		assertEquals(R.drawable.quran_button_pause_selector, iconOf(main));
	}

	@Test
	public void pauseAndNotificationCloseStopTheRadio() throws Exception {
		Activity main = startMain();
		playRadio(main);
		main.findViewById(R.id.quran_play_container).performClick();
		assertFalse(media().isPlaying());
		assertEquals(R.drawable.quran_button_play_selector, iconOf(main));

		playRadio(main);
		// Cleared so the next started service is the one sent by the notification's close button.
		shadowOf(app).clearStartedServices();
		fmNotificationView().findViewById(R.id.fm_x).performClick();
		Intent close = shadowOf(app).getNextStartedService();
		assertEquals(NotifyManager.OPERATION_REMOVE, close.getStringExtra(NotifyManager.INTENT_NOTIFICATION_FM));
		// The close intent is delivered to a directly built service, with flags 0 and start id 1.
		Robolectric.buildService(MediaPlayService.class, close).create().startCommand(0, 1);
		assertFalse(media().isPlaying());
		assertNull(fmNotification());
		assertEquals(R.drawable.quran_button_play_selector, iconOf(main));
	}

	@Test
	public void radioBehindAnotherScreenSurvivesBufferingAndShowsACallsPauseOnReturn() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> main =
				Robolectric.buildActivity(MainActivity.class).setup();
		playRadio(main.get());
		// Buffering starts while main is in front and ends while it is paused.
		media().mService.onInfo(null, android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		main.pause();
		media().mService.onInfo(null, android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		// Eleven seconds of looper time run any work delayed during buffering; the radio must
		// still be playing after it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
		assertTrue(playing("fm"));
		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) app
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// A ringing call stops playback, and main shows the play icon when it resumes.
		shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "123");
		assertFalse(media().isPlaying());
		main.resume();
		assertEquals(R.drawable.quran_button_play_selector, iconOf(main.get()));
	}

	@Test
	public void unboundAndDestroyedServiceIsLetGo() throws Exception {
		playRadio(startMain());
		// Unbinding clears both the bound flag and the service reference; the next play binds
		// again.
		media().unBindService("fm");
		assertFalse(media().isBind());
		assertNull(media().mService);
		playRadio(startMain());

		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) app
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// Destroying a service instance must leave no phone-state events registered.
		Robolectric.buildService(MediaPlayService.class).create().destroy();
		assertEquals(android.telephony.PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void withoutWifiPlayAsksFirstAndOfflineOnlyWarns() throws Exception {
		// With mobile data only, play first asks for confirmation; positive starts the radio, and
		// the next click stops it.
		setNetwork(false, true);
		Activity main = startMain();
		main.findViewById(R.id.quran_play_container).performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.quran_no_wifi), ((TextView) ask.findViewById(R.id.view_dialog_title)).getText().toString());
		ask.findViewById(R.id.view_dialog_positive).performClick();
		assertTrue(TestHost.idleUntil(() -> playing("fm"), 5000));
		main.findViewById(R.id.quran_play_container).performClick();

		setNetwork(false, false);
		// Offline, play shows only a toast. Nothing plays even after the looper idles.
		main.findViewById(R.id.quran_play_container).performClick();
		assertEquals(app.getString(R.string.quran_network_not_available), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(media().isPlaying());
	}
}
