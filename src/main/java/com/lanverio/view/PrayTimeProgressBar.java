package com.lanverio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dashboard's horizontal bar for the share of the current prayer window still left. startAnim
 * grows the filled part from empty to the current progress.
 */
public class PrayTimeProgressBar extends View {

	private static final int TRACK_COLOR = 0x55FFFFFF;
	private static final int FILL_COLOR = 0xFFFFC107;
	private static final long ANIM_DURATION = 800;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mMax = 100;
	private int mProgress;
	private float mAnimFraction = 1f;
	private ValueAnimator mAnimator;

	public PrayTimeProgressBar(Context context) {
		this(context, null);
	}

	public PrayTimeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		mMax = Math.max(1, max);
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	public void startAnim() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAnimFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(TRACK_COLOR);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mRect.right = getWidth() * mAnimFraction * mProgress / mMax;
		mPaint.setColor(FILL_COLOR);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
	}
}
