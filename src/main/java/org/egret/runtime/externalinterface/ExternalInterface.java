/*
 * Carries named string calls between the native game runtime and Java through one lazily created
 * shared instance. Outgoing calls go straight to native code. Incoming calls arrive at the static
 * callFromRuntime, which looks up the object registered under that name and calls its
 * callBack(String) by reflection. After release, the next getInstance builds an empty instance, so
 * callbacks registered earlier no longer receive calls.
 */
package org.egret.runtime.externalinterface;

import java.util.HashMap;

import org.egret.android.util.ReflectUtil;
import org.egret.egretframeworknative.RuntimeLogger;

/**
 * Calls between the game and the app, by name: call sends to the game, the callbacks hear the
 * game's calls.
 */
public class ExternalInterface {

	private static final String TAG = "ExternalInterface";

	private static ExternalInterface instance;

	private HashMap<String, Object> callBacks = new HashMap<String, Object>();

	public static ExternalInterface getInstance() {
		if (instance == null) {
			instance = new ExternalInterface();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	private native void nativeCall(String name, String value);

	private native void nativeEnableRuntimeInterface();

	/**
	 * Sends value to the game under name.
	 */
	public void call(String name, String value) {
		nativeCall(name, value);
	}

	/**
	 * callBack needs a public callBack(String); a later one for the same key replaces it.
	 */
	public void addCallBack(String key, Object callBack) {
		callBacks.put(key, callBack);
	}

	public void enableRuntimeInterface() {
		nativeEnableRuntimeInterface();
	}

	/**
	 * The engine calls this when the game calls name; a name nobody registered is dropped.
	 */
	public static void callFromRuntime(String name, String value) {
		RuntimeLogger.debug(TAG, "game calls " + name + "(" + value + ")");
		// After release, getInstance here creates a new empty map, so a call arriving then finds
		// no callback.
		Object callBack = getInstance().callBacks.get(name);
		ReflectUtil.callMethod(callBack, "callBack", new Class[]{String.class}, new Object[]{value});
	}
}
