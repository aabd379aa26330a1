/*
 * Static helpers that turn raw image bytes into a drawable and drain an input stream into a byte
 * array.
 */
package com.ralradex.singlesdk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapUtil {

	private static final String tag = BitmapUtil.class.getSimpleName();

	public static BitmapDrawable decodeDrawable(byte[] buffer, BitmapFactory.Options opts,
			Context context) {
		
		// A null opts is replaced by fresh Options with inScaled false, so the bitmap keeps its
		// pixel size instead of being scaled for screen density.
		if (opts == null) {
			Log.v(tag, "opts is null, initializing without scaling");
			opts = new BitmapFactory.Options();
			opts.inScaled = false;
		}

		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static byte[] readAll(InputStream inputStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[1024];
		try {
			// Copies in 1024-byte chunks until read returns -1; an IOException is only printed, so
			// the bytes read up to that point are returned, possibly none, and the stream is left
			// open.
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

}
