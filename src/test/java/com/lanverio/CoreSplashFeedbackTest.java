package com.lanverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanverio.utils.SdcardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void splashShowsTheServersImageWithSloganAndDate() throws Exception {
		TestHost.startServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, visibility(splash, R.id.tv_slogan));
		assertFalse(((TextView) splash.findViewById(R.id.tv_slogan)).getText().toString().isEmpty());
		assertEquals(View.INVISIBLE, visibility(splash, R.id.layout_def_splash_bg));
		assertEquals(View.VISIBLE, visibility(splash, R.id.tv_ramdan_text));
		File[] images = new File(SdcardUtil.getConfigDir()).listFiles((dir, name) -> !name.endsWith(".json"));
		assertEquals(1, images.length);
		assertTrue(images[0].length() > 0);
		// A second start decodes the stored image.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(((android.widget.ImageView) splash.findViewById(R.id.layout_splash_bg)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	@Test
	public void splashWithoutServerConfigShowsTheDefault() throws Exception {
		offline();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, visibility(splash, R.id.tv_slogan));
		assertEquals(View.GONE, visibility(splash, R.id.tv_ramdan_text));
		assertEquals(R.drawable.default_splash_bg,
				shadowOf(((android.widget.ImageView) splash.findViewById(R.id.layout_splash_bg)).getDrawable()).getCreatedFromResId());
	}

	private static FeedBackActivity send(FeedBackActivity fb, String content, String email) {
		((EditText) fb.findViewById(R.id.fb_content)).setText(content);
		((EditText) fb.findViewById(R.id.fb_email)).setText(email);
		fb.findViewById(R.id.bt_send).performClick();
		return fb;
	}

	@Test
	public void feedbackRefusesEmptyTooLongBadEmailAndOffline() {
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		String[][] cases = {{"   ", "", "prompt_feedback_content_is_empty"},
				{new String(new char[501]).replace('\0', 'a'), "", "prompt_feedback_content_length"},
				{"Salam", "not-an-email", "prompt_email_format_error"}};
		for (String[] c : cases) {
			send(fb, c[0], c[1]);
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
		String marker = "core feedback " + System.nanoTime();
		FeedBackActivity fb = send(Robolectric.buildActivity(FeedBackActivity.class).setup().get(), marker, "user@example.com");
		assertEquals(fb.getString(R.string.tips_mail_sent_success), ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
		assertTrue(TestHost.idleUntil(() -> {
			try {
				return log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
						.contains("\"message\":\"muslim:" + marker + "\"");
			} catch (Exception e) {
				return false;
			}
		}, 15000));
	}
}
