/*
 * Tests the splash screen and the feedback form, either against the local test server or with the
 * network cut off. Each test starts from TestHost.freshProcess. Splash tests wait for the slogan
 * view to become visible. Feedback tests read the latest toast and whether the activity is
 * finishing. One test serves the splash image from its own one-shot socket to show that the splash
 * is up before the image arrives.
 */
package com.lanverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanverio.sharedpreference.ConfigPref;
import com.lanverio.utils.SdcardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

/** J6 server-set splash and J8 feedback. */
@RunWith(RobolectricTestRunner.class)
public class CoreSplashFeedbackTest {

	@Before
	public void setUp() throws Exception {
		TestHost.freshProcess();
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes any connectivity check see the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Lets the splash's image download end and reach the screen, without moving the clock. */
	private static void awaitSlogan(Activity splash) throws InterruptedException {
		// Runs at most 200 rounds of 50 ms, about 10 s of wall time, and ends early once the
		// slogan is VISIBLE. It does not fail on timeout, so callers assert afterwards.
		for (int i = 0; i < 200 && visibility(splash, R.id.tv_slogan) != View.VISIBLE; i++) {
			Thread.sleep(50);
			// idle runs the tasks already posted to the main looper, which is how a result from a
			// background thread reaches the views.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Native graphics make Bitmap decoding real, which the BitmapDrawable check below needs.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void splashShowsTheServersImageWithSloganAndDate() throws Exception {
		TestHost.startServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		awaitSlogan(splash);
		assertEquals(View.VISIBLE, visibility(splash, R.id.tv_slogan));
		assertFalse(((TextView) splash.findViewById(R.id.tv_slogan)).getText().toString().isEmpty());
		assertEquals(View.INVISIBLE, visibility(splash, R.id.layout_def_splash_bg));
		assertEquals(View.VISIBLE, visibility(splash, R.id.tv_ramdan_text));
		// Every non-.json file in the config directory counts as a stored image, and exactly one
		// with content must be there after the first start.
		File[] images = new File(SdcardUtil.getConfigDir()).listFiles((dir, name) -> !name.endsWith(".json"));
		assertEquals(1, images.length);
		assertTrue(images[0].length() > 0);
		// A second start decodes the stored image.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(((android.widget.ImageView) splash.findViewById(R.id.layout_splash_bg)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void splashIsUpBeforeItsImageArrivesAndABadColourIsSkipped() throws Exception {
		// A recent pull left a campaign whose colours do not parse; its image is not stored yet.
		File dir = new File(SdcardUtil.getConfigDir());
		dir.mkdirs();
		// The range is wide enough to cover the current day.
		String dates = "\"date_start\":\"2000-01-01\",\"date_end\":\"2999-12-31\"";
		Files.write(new File(dir, "manager.json").toPath(),
				("{\"items\":[{\"id\":7," + dates + ",\"langnage\":\"\"}]}").getBytes(StandardCharsets.UTF_8));
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/splash/1.png"));
		AtomicBoolean created = new AtomicBoolean(), servedAfter = new AtomicBoolean();
		// Port 0 picks a free port, and the loopback address keeps the host local. The URL below
		// points all three image sizes at it.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String url = "\"http://127.0.0.1:" + server.getLocalPort() + "/7.png\"";
			Files.write(new File(dir, "splash_image_config_7_default.json").toPath(), ("{\"splash_info\":{\"status\":true," + dates
					+ ",\"id\":7,\"name\":\"7.png\",\"url_xh\":" + url + ",\"url_h\":" + url + ",\"url_m\":" + url
					+ ",\"is_use_logo\":true,\"slogan\":\"Salam\",\"slogan_color\":\"#12345\",\"date_text\":\"1 Ramadan\""
					+ ",\"date_text_color\":\"white-ish\"}}").getBytes(StandardCharsets.UTF_8));
			ConfigPref.getInstanse(RuntimeEnvironment.getApplication()).putLastPullSplashTime(System.currentTimeMillis());
			// The image host answers once the splash is on screen, or after 5 s.
			Thread host = new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					// Reads the request headers up to the empty line that ends them before
					// replying.
					while (!in.readLine().isEmpty()) {
					}
					for (int i = 0; i < 100 && !created.get(); i++) {
						Thread.sleep(50);
					}
					// servedAfter is true only if setup had returned before any image byte was
					// sent, which shows that setup did not wait for the download.
					servedAfter.set(created.get());
					s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					s.getOutputStream().write(png);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			host.start();
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			created.set(true);
			// Waits a bounded time for the host thread. The assertion after it fails if the image
			// was served before setup finished.
			host.join(10000);
			assertTrue(servedAfter.get());
			awaitSlogan(splash);
			// The slogan still shows even though slogan_color is a five-digit hex string and
			// date_text_color is a word.
			assertEquals("Salam", ((TextView) splash.findViewById(R.id.tv_slogan)).getText().toString());
			assertEquals(View.VISIBLE, visibility(splash, R.id.tv_ramdan_text));
		}
	}

	@Test
	public void splashWithoutServerConfigShowsTheDefault() throws Exception {
		offline();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With no network and no stored config, both texts are GONE and the background is the
		// default_splash_bg resource.
		assertEquals(View.GONE, visibility(splash, R.id.tv_slogan));
		assertEquals(View.GONE, visibility(splash, R.id.tv_ramdan_text));
		assertEquals(R.drawable.default_splash_bg,
				shadowOf(((android.widget.ImageView) splash.findViewById(R.id.layout_splash_bg)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Fills both fields and clicks send, then returns the activity so that a call can be chained.
	 */
	private static FeedBackActivity send(FeedBackActivity fb, String content, String email) {
		((EditText) fb.findViewById(R.id.fb_content)).setText(content);
		((EditText) fb.findViewById(R.id.fb_email)).setText(email);
		fb.findViewById(R.id.bt_send).performClick();
		return fb;
	}

	@Test
	public void feedbackRefusesEmptyTooLongBadEmailAndOffline() {
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Each row holds the content, the email and the name of the string resource expected in
		// the toast. The second row builds 501 'a' characters from a char array of NULs.
		String[][] cases = {{"   ", "", "prompt_feedback_content_is_empty"},
				{new String(new char[501]).replace('\0', 'a'), "", "prompt_feedback_content_length"},
				{"Salam", "not-an-email", "prompt_email_format_error"}};
		for (String[] c : cases) {
			send(fb, c[0], c[1]);
			// Looks the expected string up by resource name, so the table can hold plain names.
			int id = fb.getResources().getIdentifier(c[2], "string", fb.getPackageName());
			assertEquals(fb.getString(id), ShadowToast.getTextOfLatestToast());
		}
		offline();
		send(fb, "Salam", "user@example.com");
		assertEquals(fb.getString(R.string.prompt_feedback_offline), ShadowToast.getTextOfLatestToast());
		assertFalse(fb.isFinishing());
	}

	@Test
	public void goodFeedbackIsPostedAndStoredByTheServer() throws Exception {
		TestHost.startServer();
		File log = new File(TestHost.serverDir(), "feedback.log");
		// nanoTime makes the marker unique, so an entry left in the log by an earlier run cannot
		// match.
		String marker = "core feedback " + System.nanoTime();
		FeedBackActivity fb = send(Robolectric.buildActivity(FeedBackActivity.class).setup().get(), marker, "user@example.com");
		assertEquals(fb.getString(R.string.tips_mail_sent_success), ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
		assertTrue(TestHost.idleUntil(() -> {
			try {
				return log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
						.contains("\"message\":\"muslim:" + marker + "\"");
			} catch (Exception e) {
				// A read failure counts as not yet, and polling goes on until the limit.
				return false;
			}
		}, 15000));
	}
}
