package com.lanverio.bitmapfetcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Drawable of a bitmap decoded by the image loader.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	/**
	 * Only wraps the bitmap; BitmapDrawable's behaviour is kept as is.
	 */
	public RecyclingBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}
}
