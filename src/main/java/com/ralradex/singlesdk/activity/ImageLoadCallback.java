/*
 * Writes a downloaded stream to the buoy's gifFile and then sends message 2, on which BuoyHandler
 * reads that file into the GIF view, so the write must finish first.
 */
package com.ralradex.singlesdk.activity;

import android.os.Message;

import com.ralradex.commons.http.callback.StreamCallback;
import com.ralradex.commons.util.StreamUtil;

import java.io.InputStream;

final class ImageLoadCallback implements StreamCallback {
	final FloatBuoyView buoy;

	ImageLoadCallback(FloatBuoyView floatBuoyView) {
		buoy = floatBuoyView;
	}

	@Override
	public final void onStreamLoaded(InputStream stream) {
		StreamUtil.writeToFile(buoy.gifFile, stream);
		Message message = buoy.handler.obtainMessage();
		message.what = 2;
		buoy.handler.sendMessage(message);
	}
}
