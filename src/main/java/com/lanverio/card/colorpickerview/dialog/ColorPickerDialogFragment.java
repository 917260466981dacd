/*
 * Builds an AlertDialog around four sliders: the initial colour is split into HSV and alpha to set
 * them, and any slider change recomputes the colour through getColor and paints the new panel.
 * Arguments travel in a Bundle so the dialog can be rebuilt from them. OK sends getColor to the
 * host activity, and onDismiss then reports the dismissal.
 */
package com.lanverio.card.colorpickerview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.lanverio.R;

/**
 * A dialog that picks a colour with hue, saturation, brightness and (optionally) opacity sliders,
 * showing the old and the new colour side by side. The host activity must implement
 * ColorPickerDialogListener; OK reports the chosen colour, and every close reports a dismissal.
 */
public class ColorPickerDialogFragment extends DialogFragment {

	public interface ColorPickerDialogListener {
		void onColorSelected(int dialogId, int color);

		void onDialogDismissed(int dialogId);
	}

	private static final String ARG_ID = "id";
	private static final String ARG_TITLE = "title";
	private static final String ARG_OK = "ok";
	private static final String ARG_COLOR = "color";
	private static final String ARG_ALPHA = "alpha";

	private SeekBar mHueBar;
	private SeekBar mSaturationBar;
	private SeekBar mValueBar;
	private SeekBar mAlphaBar;
	private View mNewPanel;

	public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
			int initialColor, boolean showAlphaSlider) {
		ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ID, dialogId);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_OK, okButtonText);
		args.putInt(ARG_COLOR, initialColor);
		args.putBoolean(ARG_ALPHA, showAlphaSlider);
		// Fragment arguments are restored when the framework recreates the fragment; plain fields
		// are not.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		int color = args.getInt(ARG_COLOR);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_color_picker_dialog, null);
		mHueBar = (SeekBar) view.findViewById(R.id.view_color_hue);
		mSaturationBar = (SeekBar) view.findViewById(R.id.view_color_saturation);
		mValueBar = (SeekBar) view.findViewById(R.id.view_color_value);
		mAlphaBar = (SeekBar) view.findViewById(R.id.view_color_alpha);
		mNewPanel = view.findViewById(R.id.view_color_new);
		// The old panel takes the colour exactly as given, before alpha is forced opaque below.
		view.findViewById(R.id.view_color_old).setBackgroundColor(color);
		if (!args.getBoolean(ARG_ALPHA)) {
			view.findViewById(R.id.view_color_alpha_label).setVisibility(View.GONE);
			mAlphaBar.setVisibility(View.GONE);
			// With no alpha slider the colour becomes opaque, so the hidden alpha bar reads 255
			// and getColor returns an opaque colour.
			color |= 0xFF000000;
		}

		float[] hsv = new float[3];
		// Example: 0xFF3366CC gives hue 220, saturation 0.75 and value 0.8, so the bars read 220,
		// 75, 80 and alpha 255; only whole percents are kept, so some colours come back slightly
		// changed.
		Color.colorToHSV(color, hsv);
		mHueBar.setProgress(Math.round(hsv[0]));
		mSaturationBar.setProgress(Math.round(hsv[1] * 100));
		mValueBar.setProgress(Math.round(hsv[2] * 100));
		mAlphaBar.setProgress(Color.alpha(color));
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mNewPanel.setBackgroundColor(getColor());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		mHueBar.setOnSeekBarChangeListener(listener);
		mSaturationBar.setOnSeekBarChangeListener(listener);
		mValueBar.setOnSeekBarChangeListener(listener);
		mAlphaBar.setOnSeekBarChangeListener(listener);
		// Needed because the listener was attached only after the bars got their initial values,
		// so no callback painted this panel.
		mNewPanel.setBackgroundColor(getColor());

		String ok = args.getString(ARG_OK);
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(ARG_TITLE))
				.setView(view)
				.setPositiveButton(ok != null ? ok : getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							// The host is looked up and cast at click time; an activity that does
							// not implement the listener throws ClassCastException here.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((ColorPickerDialogListener) getActivity()).onColorSelected(
										getArguments().getInt(ARG_ID), getColor());
							}
						})
				.create();
	}

	/** The colour the sliders show now. */
	int getColor() {
		// Dividing by 100f keeps the fraction; an int division would give only 0 or 1.
		float[] hsv = { mHueBar.getProgress(), mSaturationBar.getProgress() / 100f, mValueBar.getProgress() / 100f };
		return Color.HSVToColor(mAlphaBar.getProgress(), hsv);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Unlike OK, this checks the host first, so a host without the listener just gets nothing;
		// it also runs after OK, since the positive button closes the dialog.
		if (getActivity() instanceof ColorPickerDialogListener) {
			((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt(ARG_ID));
		}
	}
}
