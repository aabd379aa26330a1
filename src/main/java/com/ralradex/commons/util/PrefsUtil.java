/*
 * Reads and writes single String and long values in a named SharedPreferences file, opening the
 * file again on each call.
 */
package com.ralradex.commons.util;

import android.content.Context;

/**
 * One value in a private SharedPreferences file.
 */
public final class PrefsUtil {

	public static String getString(Context context, String file, String key, String def) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void putString(Context context, String file, String key, String value) {
		// commit() writes synchronously, so the value is stored when the call returns; on the main
		// thread the caller pays for that disk write.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 0 when the key was never stored.
	 */
	public static long getLong(Context context, String file, String key) {
		// A stored 0 also reads as 0, so a caller cannot tell a value never stored from a zero.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
	}

	public static void putLong(Context context, String file, String key, long value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
