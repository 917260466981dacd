/*
 * Collects a feedback message and an optional email address, checks them, and posts them with
 * device and app details in a background thread before closing the screen. The soft keyboard is
 * shown a short delay after startup. The send button is enabled only while the message box has
 * text. A touch outside an input field hides the keyboard, using field rectangles measured on the
 * first layout pass.
 */
package com.lanverio;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.http.MuslimHttpClient;
import com.lanverio.utils.ManifestUtil;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.utils.SharedPreferenceUtil;
import com.lanverio.utils.TelePhoneState;
import com.lanverio.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Enabled and disabled by the message box's text watcher, and clicked to start sendFeedBack.
	 */
	Button mSentBtn;
	EditText mContentEt;
	EditText mEmailEt;
	/**
	 * Stays null until the first global layout of its field, so touch checks skip it until then.
	 */
	Rect mContentRect;
	Rect mEmailRect;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		showBackBtn();
		setTitle(R.string.title_feed_back);

		hideRightBtn1();
		hideRightBtn2();
		hideRightBtn3();

		mSentBtn = (Button) findViewById(R.id.bt_send);
		mSentBtn.setOnClickListener(this);

		mContentEt = (EditText) findViewById(R.id.fb_content);
		mEmailEt = (EditText) findViewById(R.id.fb_email);

		mContentEt.setFocusable(true);
		mContentEt.requestFocus();
		mContentEt.setFocusableInTouchMode(true);
		// Kept so the touch handler and sendFeedBack can hide the keyboard.
		imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Show the soft keyboard shortly after the layout is up
		new Timer().schedule(new TimerTask() {
			// Runs on the Timer's thread 300 ms after scheduling. Any exception is swallowed, so a
			// failure to show the keyboard has no further effect.
			public void run() {
				try {
					InputMethodManager inputManager = (InputMethodManager) mContentEt.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mContentEt, 0);

				} catch (Exception e) {
				}
			}
		}, 300);

		mContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty message disables the button, and any character re-enables it.
				// Whitespace-only text still enables it, and sendFeedBack rejects that case.
				if (TextUtils.isEmpty(s))
					mSentBtn.setEnabled(false);
				else
					mSentBtn.setEnabled(true);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		mContentEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				// The view's top and bottom are shifted down by the top of the visible window
				// frame, and its left and right are kept as they are.
				mContentRect = new Rect(mContentEt.getLeft(), mContentEt.getTop() + r.top, mContentEt.getRight(),
						mContentEt.getBottom() + r.top);
				// The listener removes itself, so the rectangle is measured once, from the first
				// layout.
				mContentEt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		mEmailEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				mEmailRect = new Rect(mEmailEt.getLeft(), mEmailEt.getTop() + r.top, mEmailEt.getRight(), mEmailEt.getBottom()
						+ r.top);
				mEmailEt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// Hide the keyboard when touching outside the input fields
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the initial press is checked. Hiding happens when the touch point lies
				// outside either measured rectangle.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mContentRect != null && !mContentRect.contains((int) event.getX(), (int) event.getY())) {
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
					if (mEmailRect != null && !mEmailRect.contains((int) event.getX(), (int) event.getY())) {
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
				}
				// Returning false leaves the touch unconsumed, so normal handling goes on.
				return false;
			}
		});
		// Records one analytics event each time the screen is created.
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
				.sendEventAnalysics("ui_action", "set_feedback", null, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send:
			sendFeedBack();
			break;
		}
	}

	/**
	 * Each check shows a toast and returns early, in this order: message empty or blank, message
	 * too long, bad email format, then no network.
	 */
	private void sendFeedBack() {
		String content = null;
		String email = null;
		final HashMap<String, String> map = new HashMap<String, String>();
		if (mContentEt.getText() != null) {
			content = mContentEt.getText().toString();
		}
		// Blank input such as "   " trims to length 0 and is rejected like an empty box.
		if (TextUtils.isEmpty(content) || !TextUtils.isEmpty(content) && content.trim().length() == 0) {
			Toast.makeText(FeedBackActivity.this, getString(R.string.prompt_feedback_content_is_empty),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The limit applies to the trimmed length. For example, 10 leading spaces plus 500 letters
		// passes, while 501 letters fails.
		if (!TextUtils.isEmpty(content) && content.trim().length() > 500) {
			Toast.makeText(FeedBackActivity.this, getString(R.string.prompt_feedback_content_length),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (mEmailEt.getText() != null) {
			email = mEmailEt.getText().toString();
		}
		// Email is optional. It goes into the request only when it is present and passes the
		// format check.
		if (!TextUtils.isEmpty(email)) {
			if (!Utils.isEmail(email)) {
				Toast.makeText(FeedBackActivity.this, getString(R.string.prompt_email_format_error), Toast.LENGTH_LONG)
						.show();
				return;
			}
			map.put("email", email);
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(FeedBackActivity.this, getString(R.string.prompt_feedback_offline), Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Literal script tags are removed before the text gets the "muslim:" prefix.
		content = content.replaceAll("<script>", "");
		content = content.replaceAll("</script>", "");
		map.put("message", "muslim:" + content);
		map.put("hardcode", Utils.getAndroidId(getApplicationContext()));
		// The UUID is generated once and stored, so later feedback from this install reuses the
		// same value.
		String uuid = SharedPreferenceUtil.getUuid();
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPreferenceUtil.setUuid(uuid);
		}
		map.put("uuid", uuid);
		map.put("phone_app_id", String.valueOf(15));
		map.put("channel", "" + ManifestUtil.getChannelID(getApplicationContext()));
		map.put("mac_addr", TelePhoneState.getMacAddress(this));
		map.put("release", Build.VERSION.RELEASE);
		map.put("version", ManifestUtil.getVersionName(this));
		map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		map.put("region", Locale.getDefault().getLanguage());
		map.put("pkg_name", "com.lanverio");
		map.put("model", Build.BRAND + ":" + Build.MODEL);
		// The post runs off the UI thread. Errors are only printed, and the toast and finish below
		// run at once without waiting for the result.
		new Thread() {
			public void run() {
				try {
					MuslimHttpClient.executePostHttp("https://app-feedback.example/passport/feedback", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		Toast.makeText(FeedBackActivity.this, getString(R.string.tips_mail_sent_success), Toast.LENGTH_LONG).show();
		finish();
	}
}
