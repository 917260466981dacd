/*
 * Starts whatever activity the launcher intent names, follows the activity it starts and picks a
 * place if the screen has a place label. It then prints every visible text and draws the window
 * into a 480 by 800 PNG. Nothing is asserted, so a missing next activity or place label leaves the
 * run on the screen it already has.
 */
package com.lanverio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn -Pstart test): runs the app from the manifest's launcher, lets the splash hand
 * over, prints the texts on screen and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Before the application is created, so its start-up upgrade check reaches the server. */
	@BeforeClass
	public static void server() throws Exception {
		TestHost.startServer();
	}

	@Test
	public void start() throws Exception {
		TestHost.bindMediaService();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// An effectively final copy for the lambda, because activity is reassigned below.
		Activity splash = activity;
		Intent[] next = new Intent[1];
		// The result is not checked. If nothing starts within the limit, the splash itself is
		// printed and drawn.
		TestHost.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000);
		if (next[0] != null) {
			activity = Robolectric.buildActivity(
					Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		View place = activity.findViewById(R.id.location_tv);
		if (place != null) {
			// The user sets a place: the dashboard's place opens the place dialog; search and pick.
			place.performClick();
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			((TextView) dialog.findViewById(R.id.et_search_place)).setText("Mecca");
			dialog.findViewById(R.id.btn_search_place).performClick();
			android.widget.ListView places = dialog.findViewById(R.id.lv_place_change);
			// Picks the first row of the search results list.
			places.performItemClick(null, 0, 0);
			// idleFor moves the main looper's clock two seconds ahead, so delayed tasks run as
			// well as pending ones.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		}
		System.out.println("== " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Measures and lays out the decor view at exactly 480 by 800 so that it draws at the
		// bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target/screenshot.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/screenshot.png");
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their non-empty text is printed as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
