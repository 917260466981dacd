package com.lanverio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A compass dial that turns to an angle. setRotation animates from the current angle along the
 * shorter way and calls AnimListener.onAnimEnd when the turn completes. The image (android:src)
 * is drawn turned; without one, a plain ring with a pointer to its top is drawn.
 */
public class Qibla2DView extends ImageView {

	public interface AnimListener {
		void onAnimEnd();
	}

	private static final long ANIM_DURATION = 300;
	private static final int RING_COLOR = 0xFF9E9E9E;
	private static final int POINTER_COLOR = 0xFF2E7D32;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPointer = new Path();
	private AnimListener mAnimListener;
	private ValueAnimator mAnimator;
	private float mDegrees;
	private int mWidth;
	private int mHeight;

	public Qibla2DView(Context context) {
		super(context);
	}

	public Qibla2DView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the dial's preferred size (the size of the compass art). */
	public void init(int width, int height) {
		mWidth = width;
		mHeight = height;
		requestLayout();
	}

	public void setAnimListener(AnimListener listener) {
		mAnimListener = listener;
	}

	public boolean isInAnim() {
		return mAnimator != null && mAnimator.isStarted();
	}

	@Override
	public void setRotation(float degrees) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		float diff = ((degrees - mDegrees) % 360 + 540) % 360 - 180;
		mAnimator = ValueAnimator.ofFloat(mDegrees, mDegrees + diff);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mDegrees = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCanceled && mAnimListener != null) {
					mAnimListener.onAnimEnd();
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth > 0 && mHeight > 0) {
			setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.save();
		canvas.rotate(mDegrees, cx, cy);
		if (getDrawable() != null) {
			super.onDraw(canvas);
		} else {
			float radius = Math.min(cx, cy) * 0.9f;
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(radius / 20);
			mPaint.setColor(RING_COLOR);
			canvas.drawCircle(cx, cy, radius, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(POINTER_COLOR);
			mPointer.reset();
			mPointer.moveTo(cx, cy - radius);
			mPointer.lineTo(cx - radius / 8, cy);
			mPointer.lineTo(cx + radius / 8, cy);
			mPointer.close();
			canvas.drawPath(mPointer, mPaint);
		}
		canvas.restore();
	}
}
