/*
 * Stand-in for the outside ad SDK's settings (not the real SDK): keeps what the app sets and hands
 * the listener to Main. Nothing is paid, nothing is fetched.
 */
package com.yijfti.lyakth225899;

public class AdConfig {

	public enum AdType {
		smartwall
	}

	static AdListener adListener;
	static int appId;
	static String apiKey;
	static boolean cachingEnabled;
	static int placementId;

	public static void setAppId(int id) {
		appId = id;
	}

	public static void setApiKey(String key) {
		apiKey = key;
	}

	public static void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public static void setCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}

	public static void setPlacementId(int id) {
		placementId = id;
	}
}
