/*
 * Thin wrapper over android.util.Log that puts every SDK message under one tag.
 */
package com.ralradex.commons.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "sharesdk";

	public static void d(String msg) {
		// String.valueOf logs a null message as the text "null" instead of passing null to Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
