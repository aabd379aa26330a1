/*
 * Callback that receives a decoded bitmap once a load finishes.
 */
package com.ralradex.commons.http.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapLoaded(Bitmap bitmap);
}
