/*
 * Tests the card editor in Robolectric's native graphics mode, where bitmaps are really drawn and
 * their sizes and pixels can be checked. Setup resets the process state and the local server,
 * primes native graphics on the test thread and installs an app that can receive a shared image.
 * The helpers drive the editor's picker dialogs and build synthetic one- and two-finger touches.
 * The tests then read the rendered text bitmap from biv and its image matrix to check colour,
 * size, movement, clamping at the edges and the saved share file.
 */
package com.lanverio.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaCardEditorTest {

	@Before
	public void setUp() throws Exception {
		TestHost.freshProcess();
		// Runs before any screen begins loading images.
		TestHost.prepareNativeGraphics();
		MediaCardListTest.installImageSharingApp();
	}

	/**
	 * The editor draws the text into a bitmap shown by biv. Reading that bitmap lets the tests
	 * measure the rendered text.
	 */
	private static Bitmap text(EditCardActivity editor) {
		return ((BitmapDrawable) editor.biv.getDrawable()).getBitmap();
	}

	/** Moves one slider of the open picker and presses its OK button. */
	private static void pick(EditCardActivity editor, int bar, int progress) {
		// The picker is shown through a fragment transaction. Running the pending transactions
		// first lets findFragmentByTag("d") find it.
		editor.getFragmentManager().executePendingTransactions();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) editor.getFragmentManager().findFragmentByTag("d")).getDialog();
		((SeekBar) dialog.findViewById(bar)).setProgress(progress);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the editor apply the picked value before the caller checks
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(ImageView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single pointer at (x, y) with a meta state of 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Two fingers: pointer 0 at (x0, y0), pointer 1 at (x1, y1). */
	private static void touch(ImageView view, int action, float x0, float y0, float x1, float y1) {
		// The second pointer gets id 1, so the view sees two separate fingers.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x = x0;
		at[0].y = y0;
		at[1].x = x1;
		at[1].y = y1;
		long now = SystemClock.uptimeMillis();
		// The arguments after the coordinates are meta state 0, button state 0, x and y precision
		// 1, then device id, edge flags, source and flags, all 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aCardThatCannotBeFetchedCallsBackWithNothing() throws Exception {
		// The array starts with a non-null marker, so the wait can tell a callback that delivered
		// null from no callback at all.
		Object[] got = {"nothing yet"};
		new com.lanverio.download.AsnycImageLoader().loadDrawable("http://127.0.0.1:1/card.png", image -> got[0] = image);
		assertTrue(TestHost.idleUntil(() -> got[0] == null, 10000));
	}

	@Test
	public void editorWritesColoursSizesMovesAndSharesTheCard() throws Exception {
		CardActivity cards = MediaCardListTest.openFromMain();
		CardFreeFragment free = CardFreeFragment.mInstance;
		// Six cards must be in the free list before its first row is used.
		assertTrue(TestHost.idleUntil(() -> free.mList.size() == 6, 20000));
		// ll2 in the first visible row opens the editor for that card.
		free.mPullRefreshListView.getChildAt(0).findViewById(R.id.ll2).performClick();
		Intent open = shadowOf(cards).getNextStartedActivity();
		EditCardActivity editor = Robolectric.buildActivity(EditCardActivity.class, open).setup().visible().get();

		// the card arrives, is scaled to the screen width, and the text box opens over it
		ImageView card = (ImageView) editor.findViewById(R.id.img);
		assertTrue(TestHost.idleUntil(() -> card.getDrawable() instanceof BitmapDrawable, 20000));
		int width = editor.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth());
		// The card is scaled to the screen width and keeps its 300 by 200 proportions. A width of
		// 480 gives a height of 480 * 200 / 300 = 320, within 1 pixel.
		assertEquals(width * 200 / 300, ((BitmapDrawable) card.getDrawable()).getBitmap().getHeight(), 1);
		assertTrue(editor.popupWindow.isShowing());

		Bitmap hint = text(editor);
		editor.msgEditText.setText("Eid");
		editor.popupWindow.getContentView().findViewById(R.id.bt_ok).performClick();
		Bitmap typed = text(editor);
		// The hint is rendered wider than "Eid", so a narrower bitmap shows that the typed text
		// replaced it.
		assertTrue(typed.getWidth() < hint.getWidth());

		editor.findViewById(R.id.font_color).performClick();
		pick(editor, R.id.view_color_saturation, 100);
		// Full saturation on the colour picker must give pure red.
		assertEquals(Color.RED, editor.color);

		editor.findViewById(R.id.font_size).performClick();
		pick(editor, R.id.view_text_size_bar, 60);
		// A larger size from the size slider makes the text bitmap taller than the typed one.
		assertTrue(text(editor).getHeight() > typed.getHeight());

		// drag the text 30px right and 20px down
		float[] before = new float[9];
		// A drag from (20, 20) to (50, 40) must move the matrix translation by exactly (30, 20),
		// within half a pixel.
		editor.biv.getImageMatrix().getValues(before);
		touch(editor.biv, MotionEvent.ACTION_DOWN, 20, 20);
		touch(editor.biv, MotionEvent.ACTION_MOVE, 50, 40);
		touch(editor.biv, MotionEvent.ACTION_UP, 50, 40);
		float[] after = new float[9];
		editor.biv.getImageMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.5);
		assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.5);

		// dragged wholly past the left edge, the text comes back to the edge
		float w = text(editor).getWidth();
		float h = text(editor).getHeight();
		// The pointer's x is chosen so the drag moves the translation by -(transX + w + 50), which
		// would put the text's left edge at -w - 50, wholly off screen. The editor must clamp it
		// back to 0.
		float x = 20 - after[Matrix.MTRANS_X] - w - 50;
		touch(editor.biv, MotionEvent.ACTION_DOWN, 20, 20);
		touch(editor.biv, MotionEvent.ACTION_MOVE, x, 20);
		touch(editor.biv, MotionEvent.ACTION_UP, x, 20);
		editor.biv.getImageMatrix().getValues(after);
		assertEquals(0, after[Matrix.MTRANS_X], 0.5);

		// turned a quarter turn about its top left corner, past the top edge: it is brought back inside
		float top = after[Matrix.MTRANS_Y];
		// The first finger starts left of the text at its top edge and the second to its right.
		// They move to (0, top+20) and (0, top-20), which turns the line between them from
		// horizontal to vertical: a quarter turn.
		touch(editor.biv, MotionEvent.ACTION_DOWN, -20, top);
		// The second finger's action carries its pointer index, 1, shifted into the index bits.
		touch(editor.biv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -20, top, 20, top);
		touch(editor.biv, MotionEvent.ACTION_MOVE, 0, top + 20, 0, top - 20);
		touch(editor.biv, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, top + 20, 0, top - 20);
		touch(editor.biv, MotionEvent.ACTION_UP, 0, top + 20);
		// Mapping the unrotated text rectangle through the final matrix gives where the text is
		// drawn. All four sides must lie within the view, with half a pixel of slack.
		RectF shown = new RectF(0, 0, w, h);
		editor.biv.getImageMatrix().mapRect(shown);
		assertTrue(shown.top > -0.5 && shown.left > -0.5);
		assertTrue(shown.right < editor.biv.getWidth() + 0.5 && shown.bottom < editor.biv.getHeight() + 0.5);

		editor.findViewById(R.id.share).performClick();
		// Sharing must leave exactly one non-empty png in the temporary share folder, and it must
		// be the same file the share panel hands on.
		File[] saved = new File(FileUtil.getSaveTempSharePath()).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		assertEquals(saved[0].getPath(), MediaCardListTest.shareThroughPanel(editor).getPath());
		assertNotEquals(0, saved[0].length());
	}

	@Test
	public void textToolsUsedBeforeTheCardArrivesWaitForIt() throws Exception {
		CardActivity cards = MediaCardListTest.openFromMain();
		assertTrue(TestHost.idleUntil(() -> CardFreeFragment.mInstance.mList.size() == 6, 20000));
		// The editor is built directly with position 0 and type 2 rather than through the list, so
		// it can be created before its card has loaded.
		Intent open = new Intent(cards, EditCardActivity.class).putExtra("position", 0).putExtra("type", 2);
		// the looper has not run, so the card is still on its way
		ActivityController<EditCardActivity> controller = Robolectric.buildActivity(EditCardActivity.class, open)
				.create().start().resume();
		EditCardActivity editor = controller.get();
		// Colour and size are set through the picker callbacks while no card is shown. add_text
		// must then leave popupWindow null.
		editor.onColorSelected(0, Color.RED);
		editor.onTextSelected(0, 60);
		editor.findViewById(R.id.add_text).performClick();
		assertNull(editor.popupWindow);

		// once the card is there the text box opens, and the text takes the colour and size picked
		controller.visible();
		// Making the window visible and idling lets the card arrive, after which the editor opens
		// the waiting text box by itself.
		assertTrue(TestHost.idleUntil(() -> editor.popupWindow != null && editor.popupWindow.isShowing(), 20000));
		editor.msgEditText.setText("Eid");
		editor.popupWindow.getContentView().findViewById(R.id.bt_ok).performClick();
		Bitmap text = text(editor);
		// Finding any pixel that is exactly Color.RED shows that the colour picked earlier was
		// applied to the drawn text.
		boolean red = false;
		for (int x = 0; x < text.getWidth(); x++) {
			for (int y = 0; y < text.getHeight(); y++) {
				red |= text.getPixel(x, y) == Color.RED;
			}
		}
		assertTrue(red);
		// The size picked before the card arrived is kept unchanged.
		assertEquals(60, editor.textSize);
	}
}
