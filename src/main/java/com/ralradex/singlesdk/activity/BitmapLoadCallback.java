/*
 * Receives a loaded bitmap, stores it in the buoy's floatBitmap and then sends message 1, on which
 * BuoyHandler shows the logo with that bitmap, so the store must come first.
 */
package com.ralradex.singlesdk.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.ralradex.commons.http.callback.BitmapCallback;

final class BitmapLoadCallback implements BitmapCallback {
	final FloatBuoyView buoy;

	BitmapLoadCallback(FloatBuoyView floatBuoyView) {
		buoy = floatBuoyView;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bm) {
		Log.e("GalHttpRequest", "onBitmapLoaded");
		buoy.floatBitmap = bm;
		Message message = new Message();
		message.what = 1;
		buoy.handler.sendMessage(message);
	}
}
