/*
 * Size arithmetic and conversions for bitmaps before they are shown. calculateFitSize computes an
 * aspect-preserving size, scaleToFit uses it to rescale, and toDisplayBitmap normalises the pixel
 * format.
 */
package com.ralradex.commons.util;

import android.graphics.Bitmap;

public final class BitmapUtil {

	/**
	 * The largest {width, height} with the bitmap's aspect that fits in maxWidth x maxHeight;
	 * smaller bitmaps are scaled up to it.
	 */
	public static int[] calculateFitSize(Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The smaller scale factor is the one that fits both sides. E.g. 200x100 into 100x100
		// gives min(0.5, 1.0) = 0.5, so 100x50; 50x50 into 100x200 gives min(2.0, 4.0) = 2.0, so
		// 100x100.
		float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
		// Rounding can reach 0 for a very thin bitmap, so each side is held at 1 or more, which
		// createScaledBitmap requires.
		int fitWidth = Math.max(1, Math.round(width * ratio));
		int fitHeight = Math.max(1, Math.round(height * ratio));
		return new int[] { fitWidth, fitHeight };
	}

	public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
		int[] size = calculateFitSize(bitmap, maxWidth, maxHeight);
		// When the fit size equals the current size, the same bitmap comes back, not a copy, so a
		// caller must not recycle the input expecting to hold a new one.
		if (size[0] == bitmap.getWidth() && size[1] == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
	}

	/**
	 * The bitmap in ARGB_8888, the form an ImageView draws; copied only when it has another form.
	 */
	public static Bitmap toDisplayBitmap(Bitmap bitmap) {
		if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			return bitmap;
		}
		// The copy is immutable; the original is left to the caller to keep or recycle.
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}
}
