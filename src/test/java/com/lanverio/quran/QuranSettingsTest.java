/*
 * Robolectric tests open the reader on sura 112, follow its settings buttons into the text, font
 * and audio screens, and change choices there. They then check both the QuranSharedPref values and
 * what the reader shows or plays afterward. open() and backToReader() do the navigation: the
 * reader is paused and stopped while a settings screen runs, then restarted with its aya list
 * emptied so it reloads under the new settings. Downloads of a translation and a reciter plug-in
 * are waited on with TestHost.idleUntil. The plug-in test also feeds the audio screen's handler
 * and completion callback directly.
 */
package com.lanverio.quran;

import static com.lanverio.quran.QuranTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.arabic.ArabicText;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.receiver.InstallRecevier;
import com.lanverio.sharedpreference.QuranSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QuranSettingsTest {

	private Context app;
	private QuranSharedPref pref;
	/**
	 * The reader's controller is kept so that each test can drive its lifecycle around the
	 * settings screens.
	 */
	private ActivityController<ReadActivity> reader;
	private ListView ayas;

	@Before
	public void setUp() throws Exception {
		freshProcess();
		network(true);
		app = RuntimeEnvironment.getApplication();
		pref = QuranSharedPref.getInstanse(app);
		reader = Robolectric.buildActivity(ReadActivity.class,
				new Intent().putExtra("suraId", 112).putExtra("suraName", "Al-Ikhlaas")).setup();
		ayas = (ListView) reader.get().findViewById(R.id.sura_list_view);
		// Sura 112 shows 5 rows, and later waits reuse that count.
		assertTrue(TestHost.idleUntil(() -> ayas.getAdapter().getCount() == 5, 10000));
	}

	/** Taps a button of the reader and opens the screen it starts, the reader going to the back. */
	private <T extends android.app.Activity> ActivityController<T> open(int button, Class<T> screen) {
		// nextStarted consumes the intent the click started. The new screen is built from that
		// same intent, so its extras arrive as the reader sent them.
		reader.get().findViewById(button).performClick();
		Intent next = nextStarted(reader.get());
		assertEquals(screen.getName(), next.getComponent().getClassName());
		reader.pause().stop();
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** Back to the reader, which reloads its sura on resume. */
	private void backToReader(ActivityController<?> screen) throws Exception {
		screen.pause().stop();
		// Emptying the list first means the later wait for 5 rows can only pass once resume has
		// loaded the sura again, and not on rows left from before.
		reader.get().mAyaList.clear();
		reader.restart().resume();
		assertTrue(TestHost.idleUntil(() -> ayas.getAdapter().getCount() == 5, 5000));
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void scriptSizeAndDownloadedTranslation() throws Exception {
		ActivityController<QuranTextSettingActivity> c = open(R.id.btn_translate_setting, QuranTextSettingActivity.class);
		QuranTextSettingActivity screen = c.get();
		// In the script dialog, item 3 stores the "quran_uthmani" table. In the translation-size
		// dialog, item 2 stores font size type 1, shown as "Large".
		screen.findViewById(R.id.activity_quran_text_setting_arabic_text_layout).performClick();
		clickDialog(R.id.dialog_arabic_text_selection_item_layout3);
		assertEquals("quran_uthmani", pref.getArabicTable());
		assertEquals("Uthmani", text(screen, R.id.activity_quran_text_setting_arabic_text_descr));
		screen.findViewById(R.id.activity_quran_text_setting_translation_text_layout).performClick();
		clickDialog(R.id.dialog_arabic_text_selection_item_layout2);
		assertEquals(1, pref.getFontSizeType());
		assertEquals("Large", text(screen, R.id.activity_quran_text_setting_arabic_text_detail_descr));

		ListView list = (ListView) screen.findViewById(R.id.activity_quran_text_setting_listview);
		// Tapping the first translation and confirming queues a download keyed by its URL. On
		// completion the language becomes "en_sahih" and its table is marked present, and the .sql
		// file no longer exists in storage.
		click(list, 0);
		clickDialog(R.id.view_dialog_positive);
		assertTrue(com.lanverio.download.DownloadTaskManager.getInstance().mTaskMap
				.containsKey("https://quran-files.example/download/quran/translation/en_sahih.sql.zip"));
		assertTrue(TestHost.idleUntil(() -> "en_sahih".equals(pref.getTranslationLaunage()), 20000));
		assertTrue(pref.getTranslationTable("en_sahih"));
		assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "lanveRio/audio/translation/en_sahih.sql").exists());

		// The size is taken before returning, while the rows still use the earlier setting. After
		// reload, size type 1 makes the translation 1.5 times that size, within 0.1.
		float normal = ((TextView) row(ayas, 1).findViewById(R.id.translation_text)).getTextSize();
		backToReader(c);
		TextView translation = (TextView) row(ayas, 1).findViewById(R.id.translation_text);
		assertTrue(translation.getText().toString().startsWith("1.Say, "));
		assertEquals(normal * 1.5f, translation.getTextSize(), 0.1f);
		assertEquals("قُلْ هُوَ ٱللَّهُ أَحَدٌ", reader.get().mAyaList.get(1).getArabicContent());
	}

	@Test
	public void arabicFontChoiceIsKeptAndUsedByTheReader() throws Exception {
		ActivityController<QuranTextSettingActivity> text = open(R.id.btn_translate_setting, QuranTextSettingActivity.class);
		// The detail row starts the font list screen, which replaces the text settings screen in
		// front of the reader.
		text.get().findViewById(R.id.activity_quran_text_setting_arabic_text_detail_layout).performClick();
		Intent next = nextStarted(text.get());
		text.pause().stop();
		ActivityController<ArabicTextSettingActivity> c = Robolectric.buildActivity(ArabicTextSettingActivity.class, next).setup();
		ListView fonts = (ListView) c.get().findViewById(R.id.font_listview);
		assertEquals(5, fonts.getAdapter().getCount());
		// Picking font 3 checks its box and leaves row 0 unchecked. The reader then stores index 3
		// and draws Arabic text with ArabicText's current font, not the default.
		click(fonts, 3);
		assertTrue(((CheckBox) row(fonts, 3).findViewById(R.id.repeatnum)).isChecked());
		assertFalse(((CheckBox) row(fonts, 0).findViewById(R.id.repeatnum)).isChecked());
		backToReader(c);
		assertEquals(3, pref.getSelectedIndex());
		Typeface font = ((TextView) row(ayas, 1).findViewById(R.id.arabic_text)).getTypeface();
		assertSame(ArabicText.getInstance(app).arabicFont(), font);
		assertNotSame(Typeface.DEFAULT, font);
	}

	@Test
	public void reciterAndPlayRules() throws Exception {
		ActivityController<QuranAudioSettingActivity> c = open(R.id.btn_reciation, QuranAudioSettingActivity.class);
		QuranAudioSettingActivity screen = c.get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_reader);
		assertEquals(11, grid.getAdapter().getCount());
		// Picking position 4 stores reciter 4, and a freshly built view for that cell shows its
		// status mark.
		grid.performItemClick(null, 4, 4);
		assertEquals(4, pref.getQuranReader());
		View alafasy = grid.getAdapter().getView(4, null, grid);
		assertEquals(View.VISIBLE, alafasy.findViewById(R.id.status).getVisibility());

		// Turning auto-scroll off hides the screen-on row, which is why auto-scroll is turned back
		// on before screen-on is toggled.
		screen.findViewById(R.id.rl_auto_scroll).performClick();
		assertFalse(pref.getAutoScroll());
		assertEquals(View.GONE, screen.findViewById(R.id.rl_light_on).getVisibility());
		screen.findViewById(R.id.rl_auto_scroll).performClick();
		assertTrue(pref.getAutoScroll());
		screen.findViewById(R.id.rl_light_on).performClick();
		assertFalse(pref.getScreenOn());
		screen.findViewById(R.id.rl_light_on).performClick();
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_light_on)).isChecked());
		assertTrue(pref.getScreenOn());
		screen.findViewById(R.id.ll_repeat).performClick();
		// Back closes the repeat dialog with no choice, so the rules below come only from the
		// later clicks.
		dialog().onBackPressed();
		screen.findViewById(R.id.ll_mode).performClick();
		// The mode dialog hides its fourth item. Item 3 stores cycle rule 2, and item 4 of the
		// repeat dialog stores repeat rule 3, each with the label shown.
		assertEquals(View.GONE, dialog().findViewById(R.id.rl_item4).getVisibility());
		clickDialog(R.id.rl_item3);
		assertEquals(2, pref.getCycleRule());
		assertEquals("Play next sura", text(screen, R.id.tv_mode));
		screen.findViewById(R.id.ll_repeat).performClick();
		clickDialog(R.id.rl_item4);
		assertEquals(3, pref.getRepeatRule());
		assertEquals("Repeat each aya 5 times", text(screen, R.id.tv_repeat));

		backToReader(c);
		// After returning, play streams aya 0 of sura 112 from the chosen reciter's folder. The
		// screen-on choice sets FLAG_KEEP_SCREEN_ON on the reader's window.
		mediaFor("Alafasy_64kbps", 112, 4);
		reader.get().findViewById(R.id.btn_play).performClick();
		idleFor(200);
		MediaModuleManager media = MediaModuleManager.getInstance(app);
		assertTrue(media.getCurrentBean().getRemotePath()
				.endsWith("/download/quran/Alafasy_64kbps_v2/112000.mp3"));
		assertTrue(media.isPlaying());
		assertTrue((reader.get().getWindow().getAttributes().flags
				& android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void pluginReciterIsDownloadedInstalledAndChosen() throws Exception {
		ActivityController<QuranAudioSettingActivity> c = open(R.id.btn_reciation, QuranAudioSettingActivity.class);
		QuranAudioSettingActivity screen = c.get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_reader);
		// Waits until entry 9 carries a size of 212, and only then feeds the handler its own size
		// map.
		assertTrue(TestHost.idleUntil(() -> screen.mAudioList.get(9).size == 212, 10000));
		java.util.HashMap<String, Long> sizes = new java.util.HashMap<>();
		sizes.put("com.lanverio.recitaer.husary", 212L); // no entry for the other plug-in
		// Message 14 delivers a map that has a size only for the husary package. Entry 10, which
		// has no key in it, ends with 184 KiB.
		screen.mHandler.handleMessage(screen.mHandler.obtainMessage(14, sizes));
		assertEquals(184 * 1024, screen.mAudioList.get(10).size);
		// A completion reported as failed starts no install activity and shows a "Download failed"
		// toast.
		screen.onCompleted("http://recitals.example/commends/recitaer/com.lanverio.recitaer.shuraim.apk", false);
		idleFor(50);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // nothing to install
		assertEquals("Download failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		View husary = grid.getAdapter().getView(9, null, grid);
		assertEquals("Mahmoud Khalil Al-Husary", ((TextView) husary.findViewById(R.id.reciter)).getText().toString());
		assertNotNull(((ImageView) husary.findViewById(R.id.image)).getDrawable());
		// Tapping a plug-in reciter that is not yet installed keeps reader 0 and asks first.
		// Confirming downloads its apk into lanveRio/recitaer and then starts a view intent on
		// that file.
		grid.performItemClick(null, 9, 9);
		assertEquals(0, pref.getQuranReader());
		clickDialog(R.id.view_dialog_positive);
		File apk = new File(android.os.Environment.getExternalStorageDirectory(),
				"lanveRio/recitaer/com.lanverio.recitaer.husary.apk");
		Intent[] install = new Intent[1];
		assertTrue(TestHost.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null, 20000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		// The downloaded apk's length equals the 212 reported for it.
		assertEquals(212, apk.length());

		// A package-added broadcast for the plug-in marks entry 9 active and selects it as the
		// reader.
		new InstallRecevier().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.parse("package:com.lanverio.recitaer.husary")));
		assertTrue(screen.mAudioList.get(9).isActive);
		assertEquals(9, pref.getQuranReader());

		backToReader(c);
		// Playing now resolves aya 0 of sura 112 to the Husary folder under local storage.
		mediaFor("Husary_64kbps", 112, 4);
		reader.get().findViewById(R.id.btn_play).performClick();
		idleFor(200);
		assertTrue(MediaModuleManager.getInstance(app).getCurrentBean().getLocalPath()
				.endsWith("/lanveRio/audio/Husary_64kbps_v2/112/112000.mp3"));
		assertTrue(MediaModuleManager.getInstance(app).isPlaying());
	}
}
