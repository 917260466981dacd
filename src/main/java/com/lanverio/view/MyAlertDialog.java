package com.lanverio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanverio.R;

/**
 * The app's alert dialog: a title row with an optional icon, a message or a custom view, and up to
 * two buttons. Each button calls its listener (if any) and then dismisses the dialog itself.
 */
public class MyAlertDialog extends Dialog {

	private final View mTitleBar;
	private final ImageView mIconView;
	private final TextView mTitleView;
	private final View mMessageScroll;
	private final TextView mMessageView;
	private final FrameLayout mCustomPanel;
	private final View mButtonPanel;
	private final Button mPositiveButton;
	private final Button mNegativeButton;

	public MyAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_my_alert_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mTitleBar = findViewById(R.id.view_dialog_title_bar);
		mIconView = (ImageView) findViewById(R.id.view_dialog_icon);
		mTitleView = (TextView) findViewById(R.id.view_dialog_title);
		mMessageScroll = findViewById(R.id.view_dialog_message_scroll);
		mMessageView = (TextView) findViewById(R.id.view_dialog_message);
		mCustomPanel = (FrameLayout) findViewById(R.id.view_dialog_custom);
		mButtonPanel = findViewById(R.id.view_dialog_buttons);
		mPositiveButton = (Button) findViewById(R.id.view_dialog_positive);
		mNegativeButton = (Button) findViewById(R.id.view_dialog_negative);
	}

	void apply(Builder b) {
		mTitleView.setText(b.mTitle);
		mTitleBar.setVisibility(b.mTitle != null || b.mIconId != 0 ? View.VISIBLE : View.GONE);
		if (b.mIconId != 0) {
			mIconView.setImageResource(b.mIconId);
			mIconView.setVisibility(View.VISIBLE);
		} else {
			mIconView.setVisibility(View.GONE);
		}
		mMessageView.setText(b.mMessage);
		mMessageScroll.setVisibility(b.mMessage != null ? View.VISIBLE : View.GONE);
		mCustomPanel.removeAllViews();
		if (b.mView != null) {
			if (b.mView.getParent() instanceof ViewGroup) {
				((ViewGroup) b.mView.getParent()).removeView(b.mView);
			}
			mCustomPanel.addView(b.mView);
			mCustomPanel.setVisibility(View.VISIBLE);
		} else {
			mCustomPanel.setVisibility(View.GONE);
		}
		setupButton(mPositiveButton, b.mPositiveText, b.mPositiveListener, DialogInterface.BUTTON_POSITIVE);
		setupButton(mNegativeButton, b.mNegativeText, b.mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
		if (b.mPositiveTextColor != null) {
			mPositiveButton.setTextColor(b.mPositiveTextColor);
		}
		mButtonPanel.setVisibility(b.mPositiveText != null || b.mNegativeText != null ? View.VISIBLE : View.GONE);
		setCancelable(b.mCancelable);
	}

	private void setupButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
			final int which) {
		if (text == null) {
			button.setVisibility(View.GONE);
			button.setOnClickListener(null);
			return;
		}
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(MyAlertDialog.this, which);
				}
				dismiss();
			}
		});
	}

	public static class Builder {
		private final Context mContext;
		CharSequence mTitle;
		CharSequence mMessage;
		int mIconId;
		View mView;
		boolean mCancelable = true;
		CharSequence mPositiveText;
		CharSequence mNegativeText;
		DialogInterface.OnClickListener mPositiveListener;
		DialogInterface.OnClickListener mNegativeListener;
		ColorStateList mPositiveTextColor;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			return setTitle(mContext.getString(titleId));
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(mContext.getString(messageId));
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			mIconId = iconId;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(textId), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setPositiveButtonTextColor(ColorStateList color) {
			mPositiveTextColor = color;
			return this;
		}

		public MyAlertDialog create() {
			MyAlertDialog dialog = new MyAlertDialog(mContext);
			dialog.apply(this);
			return dialog;
		}

		/** Applies the builder's current settings to a dialog it created earlier. */
		public void reApply(MyAlertDialog dialog) {
			dialog.apply(this);
		}
	}
}
