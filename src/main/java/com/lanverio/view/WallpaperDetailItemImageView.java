package com.lanverio.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image of one viewer page. The image is fitted to the view (with scaleToWidth it covers the
 * whole view, so a wide wallpaper runs past the sides), can be panned sideways with postTranslate
 * and zoomed with two fingers (1x to 3x of the fitted size). mTotalWidth is the width the image
 * takes on screen.
 */
public class WallpaperDetailItemImageView extends ImageView {

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface ImageViewScaleListener {
		void onScale(boolean isSetScale);
	}

	public interface IImageViewDrawableSetListener {
		void imageSetted();
	}

	private static final float MAX_ZOOM = 3f;
	/**
	 * Static, so the setting applies to every instance. It is only read when an image is fitted.
	 */
	private static boolean sScaleToWidth;

	public float mTotalWidth;

	private Matrix mMatrix;
	private final RectF mDisplayRect = new RectF();
	private float mBaseScale = 1f;
	private float mZoom = 1f;
	private float mTransX;
	private float mTransY;
	private OnMatrixChangedListener mMatrixListener;
	private ImageViewScaleListener mScaleListener;
	private IImageViewDrawableSetListener mImageSetListener;
	private final ScaleGestureDetector mScaleDetector;

	public WallpaperDetailItemImageView(Context context) {
		this(context, null);
	}

	public WallpaperDetailItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Total zoom stays within 1..3. factor is the change actually applied: at 2.5 with
				// a detector factor of 1.6, the zoom clamps to 3 and factor is 1.2.
				float zoom = Math.max(1f, Math.min(mZoom * detector.getScaleFactor(), MAX_ZOOM));
				float factor = zoom / mZoom;
				mZoom = zoom;
				// Keeps the image point under the focus fixed: new offset = focus - (focus - old
				// offset) * factor.
				mTransX = detector.getFocusX() - (detector.getFocusX() - mTransX) * factor;
				mTransY = detector.getFocusY() - (detector.getFocusY() - mTransY) * factor;
				updateMatrix();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (mScaleListener != null) {
					mScaleListener.onScale(true);
				}
			}
		});
		// This usually returns early because the width is still 0. The real fit happens in
		// onSizeChanged.
		fitImage();
	}

	public static void setScaleToWidth(boolean scaleToWidth) {
		sScaleToWidth = scaleToWidth;
	}

	public void setImageSetListener(IImageViewDrawableSetListener listener) {
		mImageSetListener = listener;
	}

	public void setOnMatrixChangedListener(OnMatrixChangedListener listener) {
		mMatrixListener = listener;
	}

	public void setOnScaleListener(ImageViewScaleListener listener) {
		mScaleListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may set a drawable before this class's fields exist.
		if (mMatrix != null) {
			fitImage();
			if (mImageSetListener != null) {
				mImageSetListener.imageSetted();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Sets the zoom (1 = fitted) and centres the image. */
	public void reset(float scale) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		mZoom = Math.max(1f, Math.min(scale, MAX_ZOOM));
		float s = mBaseScale * mZoom;
		// Centres the image before clamping. A 2000 px wide image at scale 0.96 is 1920 px wide;
		// in a 1080 px view that gives -420, inside the allowed range of -840..0.
		mTransX = (getWidth() - d.getIntrinsicWidth() * s) / 2;
		mTransY = (getHeight() - d.getIntrinsicHeight() * s) / 2;
		updateMatrix();
	}

	/** Moves the image sideways by dx pixels, keeping the view covered where the image allows. */
	public void postTranslate(float dx) {
		mTransX += dx;
		updateMatrix();
	}

	/** Drops any zoom, back to the fitted and centred image. */
	public void invalidateScale() {
		reset(1f);
	}

	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (mMatrix == null || d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float sw = (float) vw / d.getIntrinsicWidth();
		float sh = (float) vh / d.getIntrinsicHeight();
		// Max covers the whole view and crops the overflow; min fits the whole image inside the
		// view.
		mBaseScale = sScaleToWidth ? Math.max(sw, sh) : Math.min(sw, sh);
		reset(1f);
	}

	private void updateMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float s = mBaseScale * mZoom;
		float w = d.getIntrinsicWidth() * s;
		float h = d.getIntrinsicHeight() * s;
		// The clamped values are stored back, so the next pan or zoom starts from a valid offset.
		mTransX = clamp(mTransX, getWidth(), w);
		mTransY = clamp(mTransY, getHeight(), h);
		mTotalWidth = w;
		mMatrix.setScale(s, s);
		mMatrix.postTranslate(mTransX, mTransY);
		setImageMatrix(mMatrix);
		if (mMatrixListener != null) {
			mDisplayRect.set(mTransX, mTransY, mTransX + w, mTransY + h);
			mMatrixListener.onMatrixChanged(mDisplayRect);
		}
	}

	private static float clamp(float trans, int viewSize, float imageSize) {
		// An image no larger than the view is always centred on that axis, whatever the offset
		// was.
		if (imageSize <= viewSize) {
			return (viewSize - imageSize) / 2;
		}
		// Keeps the offset between viewSize - imageSize and 0, so no gap appears at either edge.
		return Math.max(viewSize - imageSize, Math.min(trans, 0f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Stops the parent from taking over a two-finger gesture.
		if (event.getPointerCount() > 1 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// While a pinch is running, events are not passed on to ImageView.
		if (mScaleDetector.isInProgress()) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
