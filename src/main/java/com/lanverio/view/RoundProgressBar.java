/*
 * Draws a stroked ring, a progress arc over it and the whole-number percentage centred inside, all
 * with one reused Paint whose style and colour are switched before each draw call; setProgress
 * clamps the value and schedules the redraw.
 */
package com.lanverio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress ring (0 to 100 by default) with the percentage in its centre. setProgress may
 * be called from any thread.
 */
public class RoundProgressBar extends View {

	private static final int RING_COLOR = 0xFFCCCCCC;
	private static final int PROGRESS_COLOR = 0xFF2E7D32;
	private static final int TEXT_COLOR = 0xFF2E7D32;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRingWidth;
	private int mMax = 100;
	/**
	 * volatile so that a value written by setProgress on a worker thread is seen by onDraw on the
	 * UI thread.
	 */
	private volatile int mProgress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRingWidth = 3 * density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * density);
	}

	public void setProgress(int progress) {
		// Clamped to 0..mMax, so with mMax 100 a value of 150 becomes 100 and -5 becomes 0, and
		// the arc never sweeps past a full circle.
		mProgress = Math.max(0, Math.min(progress, mMax));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - mRingWidth / 2;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(RING_COLOR);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(PROGRESS_COLOR);
		// Starts at -90 degrees, the top. Progress 37 sweeps 360*37/100 = 133.2 degrees clockwise.
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(TEXT_COLOR);
		canvas.drawText(mProgress * 100 / mMax + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
