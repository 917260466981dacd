/*
 * Builds an AlertDialog whose slider covers MIN_SIZE to MAX_SIZE pixels: slider position is size
 * minus MIN_SIZE, and each move updates the size label and the sample's pixel size. The initial
 * size is clamped into range and shown before any move. OK sends getTextSize to the host activity,
 * and onDismiss then reports the dismissal.
 */
package com.lanverio.card.textpickerview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverio.R;

/**
 * A dialog that picks a text size in pixels with a slider, showing the size and, if asked, a
 * sample text at that size. The host activity must implement TextPickerDialogListener; OK reports
 * the chosen size, and every close reports a dismissal.
 */
public class TextPickerDialogFragment extends DialogFragment {

	public interface TextPickerDialogListener {
		void onTextSelected(int dialogId, int textSize);

		void onDialogDismissed(int dialogId);
	}

	private static final int MIN_SIZE = 10;
	private static final int MAX_SIZE = 150;
	private static final String ARG_ID = "id";
	private static final String ARG_TITLE = "title";
	private static final String ARG_OK = "ok";
	private static final String ARG_SIZE = "size";
	private static final String ARG_PREVIEW = "preview";

	private SeekBar mSizeBar;

	public static TextPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
			int initialSize, boolean showPreview) {
		TextPickerDialogFragment fragment = new TextPickerDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ID, dialogId);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_OK, okButtonText);
		args.putInt(ARG_SIZE, initialSize);
		args.putBoolean(ARG_PREVIEW, showPreview);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_text_picker_dialog, null);
		final TextView sizeView = (TextView) view.findViewById(R.id.view_text_size);
		final TextView sampleView = (TextView) view.findViewById(R.id.view_text_sample);
		sampleView.setVisibility(args.getBoolean(ARG_PREVIEW) ? View.VISIBLE : View.GONE);
		mSizeBar = (SeekBar) view.findViewById(R.id.view_text_size_bar);
		// The bar runs 0..140, so sizes run 10..150.
		mSizeBar.setMax(MAX_SIZE - MIN_SIZE);
		mSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sizeView.setText(getString(R.string.view_text_size_format, getTextSize()));
				// COMPLEX_UNIT_PX applies the number as raw pixels, with no density or font
				// scaling.
				sampleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Clamp example: 200 becomes 150 (progress 140) and 5 becomes 10 (progress 0).
		int size = Math.max(MIN_SIZE, Math.min(args.getInt(ARG_SIZE), MAX_SIZE));
		mSizeBar.setProgress(size - MIN_SIZE);
		// Set by hand: when progress stays at 0, as for size 10, setProgress fires no callback, so
		// the label and sample would stay unset.
		sizeView.setText(getString(R.string.view_text_size_format, size));
		sampleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		String ok = args.getString(ARG_OK);
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(ARG_TITLE))
				.setView(view)
				.setPositiveButton(ok != null ? ok : getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							// The host is cast at click time; one without TextPickerDialogListener
							// throws ClassCastException here.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((TextPickerDialogListener) getActivity()).onTextSelected(
										getArguments().getInt(ARG_ID), getTextSize());
							}
						})
				.create();
	}

	/** The size the slider shows now, in pixels. */
	int getTextSize() {
		// Example: progress 38 gives 48 px.
		return MIN_SIZE + mSizeBar.getProgress();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Guarded, so a host without the listener gets nothing; this also runs after OK, since the
		// positive button closes the dialog.
		if (getActivity() instanceof TextPickerDialogListener) {
			((TextPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt(ARG_ID));
		}
	}
}
