package com.lanverio.bitmapfetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Decodes images scaled down by a power of two to about the requested size.
 */
public abstract class ImageResizer extends ImageWorker {

	protected ImageResizer(Context context) {
		super(context);
	}

	/**
	 * reqWidth or reqHeight 0 leaves that side unbounded; both 0 decode at full size. cache is
	 * not used for decoding; it is taken for the callers' signature.
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth,
			int reqHeight, ImageCache cache) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The size is read first, then the descriptor is put back where it was for the real decode.
		FileChannel channel = new FileInputStream(fileDescriptor).getChannel();
		try {
			long start = channel.position();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			channel.position(start);
		} catch (IOException e) {
			// If the descriptor can't be read or repositioned, no bitmap is returned.
			return null;
		}
		// outWidth and outHeight come from the bounds-only pass above.
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// No bound on either side means no sampling.
		if (reqWidth <= 0 && reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles while both bounded sides stay at least the requested size. Example: 1000x800
		// with 200x200 gives 4 (250x200). At 8 the result would be 125 wide, too small.
		while ((reqWidth <= 0 || width / (inSampleSize * 2) >= reqWidth)
				&& (reqHeight <= 0 || height / (inSampleSize * 2) >= reqHeight)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
