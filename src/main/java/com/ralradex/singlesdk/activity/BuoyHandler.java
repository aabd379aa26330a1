/*
 * Main-thread handler that applies the float buoy's view changes requested from other threads:
 * what 1 shows the logo with floatBitmap, 2 loads the downloaded gifFile into gifView and hides
 * the logo and its background, 0 shows and 8 hides the whole content view.
 */
package com.ralradex.singlesdk.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class BuoyHandler extends Handler {
	final FloatBuoyView buoy;

	BuoyHandler(FloatBuoyView floatBuoyView) {
		buoy = floatBuoyView;
	}

	/**
	 * Logo图片
	 * 
	 * @see Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 加载  Logo 图片
			buoy.logoView.setVisibility(View.VISIBLE);
			buoy.logoView.setImageBitmap(buoy.floatBitmap);
			break;
		case 2:
			// 加载  GIF
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(buoy.gifFile);
				// The whole file is read into memory before the view receives it, and readAll
				// swallows read errors, so a partly read file still reaches setSource.
				buoy.gifView.setSource(BitmapUtil.readAll(fis));

				// the logo and its background hide only when the GIF file opened
				buoy.logoView.setVisibility(View.GONE);
				buoy.logoBgView.setVisibility(View.GONE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Closes the stream on every path, including when setSource throws.
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			break;
		case 0:
			buoy.contentView.setVisibility(View.VISIBLE);
			break;
		case 8: // invisible
			buoy.contentView.setVisibility(View.GONE);
			break;
		default:
			super.handleMessage(msg);
			break;
		}

	}

}
