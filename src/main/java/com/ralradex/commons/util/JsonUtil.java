/*
 * Each getter runs the same guard: the object is non-null, the key is present and the value is not
 * JSON null. It then calls the matching JSONObject getter inside a try, so a type mismatch falls
 * through to the default instead of throwing.
 */
package com.ralradex.commons.util;

import org.json.JSONObject;

/**
 * Reads one value of a JSON object; an absent key, a JSON null, a null object or a value of
 * another type gives the default.
 */
public final class JsonUtil {

	public static int getInt(JSONObject object, String key, int def) {
		try {
			// The typed getters coerce where they can. Through getInt, the string "5" gives 5 and
			// the number 5.9 gives 5, so only values that cannot be read as an int reach def.
			if (object != null && object.has(key) && !object.isNull(key)) {
				return object.getInt(key);
			}
		} catch (Exception e) {
		}
		return def;
	}

	public static long getLong(JSONObject object, String key, long def) {
		try {
			// getLong keeps values beyond the int range, e.g. 3000000000, which getInt would not
			// return intact.
			if (object != null && object.has(key) && !object.isNull(key)) {
				return object.getLong(key);
			}
		} catch (Exception e) {
		}
		return def;
	}

	public static String getString(JSONObject object, String key, String def) {
		try {
			if (object != null && object.has(key) && !object.isNull(key)) {
				return object.getString(key);
			}
		} catch (Exception e) {
		}
		return def;
	}

	public static boolean getBoolean(JSONObject object, String key, boolean def) {
		try {
			if (object != null && object.has(key) && !object.isNull(key)) {
				return object.getBoolean(key);
			}
		} catch (Exception e) {
		}
		return def;
	}

	/**
	 * Null when the key is absent or does not hold an object.
	 */
	public static JSONObject getJSONObject(JSONObject object, String key) {
		// Unlike the other getters this has no default parameter; a value such as an array makes
		// getJSONObject throw, and the catch turns that into null.
		try {
			if (object != null && object.has(key) && !object.isNull(key)) {
				return object.getJSONObject(key);
			}
		} catch (Exception e) {
		}
		return null;
	}
}
