/*
 * Covers the Quran screens: the sura list and bookmark tabs, and the reader with its per-aya
 * dialog for bookmark, copy and share. It also covers moving between suras and the last reading
 * position saved when the reader closes. Lists fill after the screens open, so each list check
 * waits with TestHost.idleUntil. row, click, dialog, clickDialog, nextStarted, idleFor and
 * freshProcess come from QuranTestSupport. setUp calls freshProcess before every test.
 */
package com.lanverio.quran;

import static com.lanverio.quran.QuranTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.lanverio.database.QuranDatabase;
import com.lanverio.mediaplay.MediaModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuranReadingTest {

	@Before
	public void setUp() throws Exception {
		freshProcess();
	}

	private QuranActivity openQuran() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_quran).performClick();
		// Reading the started intent shows that this button leads to the sura screen.
		Intent i = nextStarted(main);
		assertEquals(QuranActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(QuranActivity.class, i).setup().get();
	}

	@Test
	public void suraListOpensReader() throws Exception {
		QuranActivity quran = openQuran();
		// The tab strip's first child holds the tab views.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) quran.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("Bookmarks", ((TextView) tabs.getChildAt(1)).getText().toString());
		// The selected tab's white label sits on the dark strip, not on white.
		assertTrue(((android.graphics.drawable.ColorDrawable) quran.findViewById(R.id.tabs).getBackground()).getColor()
				!= ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		ListView list = (ListView) quran.findViewById(R.id.lvSurasList);
		// The list of 114 suras is filled later, and the wait allows up to ten seconds.
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 114, 10000));
		// Rows are zero-based, so row 1 is the second sura.
		TextView name = (TextView) row(list, 1).findViewById(R.id.mEnglishName);
		assertEquals("Al-Baqara", name.getText().toString());
		// Position 111 is sura 112, so suraId is the position plus one.
		click(list, 111);
		Intent read = nextStarted(quran);
		assertEquals(112, read.getIntExtra("suraId", 0));
		ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
		ListView ayas = (ListView) reader.findViewById(R.id.sura_list_view);
		// Al-Ikhlaas has four ayas. The fifth row is the title row at position 0, so row n holds
		// aya n.
		assertTrue(TestHost.idleUntil(() -> ayas.getAdapter().getCount() == 5, 10000));
		assertEquals("112.Al-Ikhlaas", ((TextView) reader.findViewById(R.id.sura_roman_name)).getText().toString());
	}

	private ReadActivity openReader(int sura) throws Exception {
		// The name extra is "x", yet the copy check below expects Al-Ikhlaas.
		Intent i = new Intent().putExtra("suraId", sura).putExtra("suraName", "x");
		ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, i).setup().get();
		ListView ayas = (ListView) reader.findViewById(R.id.sura_list_view);
		// More than one row means aya rows have loaded beyond the title row.
		assertTrue(TestHost.idleUntil(() -> ayas.getAdapter().getCount() > 1, 10000));
		return reader;
	}

	@Test
	public void ayaActions() throws Exception {
		ReadActivity reader = openReader(112);
		ListView ayas = (ListView) reader.findViewById(R.id.sura_list_view);
		// Tapping an aya row opens its action dialog; the bookmark item says Add or Remove
		// depending on the aya's current state.
		click(ayas, 2);
		assertEquals("Add bookmark", ((TextView) dialog().findViewById(R.id.dialog_bookmark)).getText().toString());
		clickDialog(R.id.dialog_bookmark);
		// The row's bookmark icon changes at once, while the database write is awaited separately.
		assertNotNull(((android.widget.ImageView) row(ayas, 2).findViewById(R.id.ic_bookmark)).getDrawable());
		assertTrue(TestHost.idleUntil(() -> QuranDatabase.getInst().getBookmarks().size() == 1, 5000));
		click(ayas, 2);
		clickDialog(R.id.dialog_copy);
		ClipboardManager cm = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		String clip = cm.getPrimaryClip().getItemAt(0).getText().toString();
		// The copied text ends with the sura name and a sura:aya reference.
		assertTrue(clip.endsWith("Al-Ikhlaas (112:2)"));

		// Registers one share target for ACTION_SEND of images, so the share grid has an entry to
		// tap.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.lanverio";
		app.activityInfo.name = "com.lanverio.Send";
		app.icon = R.drawable.icon;
		app.activityInfo.applicationInfo = reader.getApplicationInfo();
		Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
		org.robolectric.Shadows.shadowOf(reader.getPackageManager()).addResolveInfoForIntent(send, app);
		click(ayas, 2);
		clickDialog(R.id.dialog_share);
		GridView grid = (GridView) dialog().findViewById(R.id.share_gridview);
		// The grid creates its child views only once it is measured and laid out, so that must
		// happen before getChildAt(0).
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		grid.getChildAt(0).performClick();
		Intent shared = nextStarted(reader);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("(112:2)"));
		// The shared intent carries the reference in its text and an image file that exists on
		// disk.
		assertTrue(new java.io.File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

		click(ayas, 3);
		// Opening another aya's dialog and closing it with back must leave aya 2's bookmark state
		// unchanged.
		dialog().onBackPressed();
		click(ayas, 2);
		assertEquals("Remove bookmark", ((TextView) dialog().findViewById(R.id.dialog_bookmark)).getText().toString());
		clickDialog(R.id.dialog_bookmark);
		// Removing clears the icon at once and clears the database once the write completes.
		assertNull(((android.widget.ImageView) row(ayas, 2).findViewById(R.id.ic_bookmark)).getDrawable());
		assertTrue(TestHost.idleUntil(() -> QuranDatabase.getInst().getBookmarks().isEmpty(), 5000));
	}

	@Test
	public void bookmarkTabOpensAndDeletes() throws Exception {
		// The bookmark is written straight to the database before the screen opens.
		QuranDatabase.getInst().addBookmark(113, 3);
		QuranActivity quran = openQuran();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) quran.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		ListView list = (ListView) quran.findViewById(R.id.listview);
		// One bookmark gives two rows, because the list keeps one row besides the bookmarks, and
		// that row stays after the delete.
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
		assertEquals("Al-Falaq", ((TextView) row(list, 1).findViewById(R.id.text1)).getText().toString());
		click(list, 1);
		Intent read = nextStarted(quran);
		assertEquals(113, read.getIntExtra("suraId", 0));
		// A bookmark opens the reader at its sura and aya.
		assertEquals(3, read.getIntExtra("ayaId", 0));
		View bookmark = row(list, 1);
		float y = bookmark.getTop() + bookmark.getHeight() / 2f;
		// A long press is simulated by hand: down, then main-looper time past the long-press
		// timeout, then up.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
		idleFor(android.view.ViewConfiguration.getLongPressTimeout() + 200);
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 20, y, 0));
		idleFor(200);
		assertNull(nextStarted(quran)); // a long press opens no reader behind the delete dialog
		// Confirming the delete dialog removes both the row and the stored bookmark.
		clickDialog(R.id.view_dialog_positive);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
		assertTrue(TestHost.idleUntil(() -> QuranDatabase.getInst().getBookmarks().isEmpty(), 5000));
	}

	@Test
	public void readerTurnsSurasAndKeepsLastPosition() throws Exception {
		// The controller is kept so the reader can later be paused, stopped and destroyed.
		org.robolectric.android.controller.ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class,
				new Intent().putExtra("suraId", 113).putExtra("suraName", "Al-Falaq")).setup();
		ReadActivity reader = c.get();
		ListView ayas = (ListView) reader.findViewById(R.id.sura_list_view);
		TextView title = (TextView) reader.findViewById(R.id.sura_roman_name);
		// Sura 113 gives six rows: five ayas plus the title row at position 0.
		assertTrue(TestHost.idleUntil(() -> ayas.getAdapter().getCount() == 6, 10000));
		assertEquals(View.VISIBLE, row(ayas, 0).findViewById(R.id.sura_item_title).getVisibility());
		reader.findViewById(R.id.btn_next_sura).performClick();
		assertTrue(TestHost.idleUntil(() -> title.getText().toString().equals("114.An-Naas"), 5000));
		// Next from 113 goes to 114, which has seven rows.
		assertEquals(7, ayas.getAdapter().getCount());
		reader.findViewById(R.id.btn_previous_sura).performClick();
		// Two steps back from 114 reach 112.
		reader.findViewById(R.id.btn_previous_sura).performClick();
		assertTrue(TestHost.idleUntil(() -> title.getText().toString().equals("112.Al-Ikhlaas"), 5000));
		String station = reader.getResources().getStringArray(R.array.fm_url)[0];
		// The first FM station is given a one-hour duration and a 200 ms preparation delay, so
		// playFM can start it.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(station),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3600000, 200));
		MediaModuleManager media = MediaModuleManager.getInstance(reader);
		media.playFM(station);
		assertTrue(TestHost.idleUntil(() -> media.isPlaying(), 5000));
		// The selection is set to 2 and the list is laid out 60 pixels high, so the position saved
		// on close is 2.
		ayas.setSelection(2);
		ayas.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		ayas.layout(0, 0, 480, 60);
		// Closing the reader saves its position, as the bookmarks tab shows below.
		c.pause().stop().destroy();
		// the closed reader, with the radio and no Quran playing, is let go
		assertFalse(((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(media, "mListenerMap")).containsValue(reader));

		QuranActivity quran = openQuran();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) quran.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		ListView list = (ListView) quran.findViewById(R.id.listview);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
		// The remaining row names the last sura read, Al-Ikhlaas.
		assertEquals("Al-Ikhlaas", ((TextView) row(list, 0).findViewById(R.id.arabicNumber)).getText().toString());
		click(list, 0);
		Intent read = nextStarted(quran);
		assertEquals(112, read.getIntExtra("suraId", 0));
		// The intent restores position 2, set before closing; the key is spelled scollPosition.
		assertEquals(2, read.getIntExtra("scollPosition", 0));
	}
}
