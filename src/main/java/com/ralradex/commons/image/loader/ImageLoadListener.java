/*
 * Callback through which the image loader hands back its result bitmap.
 */
package com.ralradex.commons.image.loader;

import android.graphics.Bitmap;

public interface ImageLoadListener {
	/**
	 * The loaded image; null when it could not be loaded.
	 */
	void onLoaded(Bitmap bitmap);
}
