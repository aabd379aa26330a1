/*
 * Routes JSON messages from the game engine to plugin objects registered by module name. callBack
 * parses a message holding module, action and an optional "param" object, looks up the module,
 * wraps all of it in a NestProxy and runs it. init must run before any callBack, because each
 * proxy takes the engine stored there and NestDelegate gets the app and sp ids read from game
 * options. The static helpers read JSON strings with a default and URL-encode values for
 * NestDelegate's request URLs.
 */
package org.egret.runtime.nest;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.egretframeworknative.engine.GameOptions;
import org.json.JSONException;
import org.json.JSONObject;

public class Nest {
	private static final String JS_KEY_MODULE = "module";
	private static final String JS_KEY_ACTION = "action";
	private static final String JS_KEY_DATA = "data";
	
	private static final String TAG = "EgretNest";
	
	/**
	 * Maps module name to plugin object; registering a name again replaces the earlier object.
	 */
	private HashMap hash = new HashMap();
	
	private EgretGameEngineBase gameEngine;

	/**
	 * Returns null when the text isn't JSON, lacks "action" or "module", or names an unregistered
	 * module; a missing or non-object "param" still yields a proxy, with null params. Example:
	 * {"module":"user","action":"init"} with "user" registered gives a proxy for init with no
	 * params.
	 */
	private NestProxy createProxy(String data) {
		NestProxy proxy = null;

		JSONObject jsonModule = null;
		try {
			jsonModule = new JSONObject(data);

		} catch (JSONException e) {
			e.printStackTrace();
			return proxy;
		}

		String action;
		try {
			action = jsonModule.getString(JS_KEY_ACTION);
		} catch (JSONException e) {
			action = null;
			Log.e(TAG,"error action");
		}
		if (action != null) {
			String module;
			try {
				module = jsonModule.getString(JS_KEY_MODULE);
			} catch (JSONException e) {
				module = null;
				e.printStackTrace();
			}
			if (module != null) {
				JSONObject jsParams = null;
				try {
					jsParams = jsonModule.getJSONObject("param");
				} catch (JSONException e) {
					jsParams = null;
				}

				Object o = hash.get(module);
				
				if(o == null){
					Log.e(TAG,"could not find nest module :"+module);
				}else{
					proxy = new NestProxy(gameEngine,o, action, jsParams);
				}
			}
		}
		return proxy;
	}

	private static Nest _instance = null;

	/**
	 * Creates the instance on first call; later calls return the same one, so the registry and
	 * engine are shared.
	 */
	public static Nest getInstance() {
		if (_instance == null) {
			_instance = new Nest();
		}
		return _instance;
	}

	private Nest() {
	}

	public void callBack(String data) {
		NestProxy proxy = createProxy(data);
		if (proxy != null) {
			proxy.execute();
		}
	}

	/**
	 * Missing ids are only logged; they are still passed on to NestDelegate and end up in its
	 * request URLs.
	 */
	public void init(EgretGameEngineBase engine) {
		String gameid = GameOptions.getInstance().getStringOption("egret.runtime.gameId");
		String spid = GameOptions.getInstance().getStringOption("egret.runtime.spid");

		if (gameid == null || gameid.isEmpty()) {
			Log.e(TAG, "appId is null");
		}

		if (spid == null || spid.isEmpty()) {
			Log.e(TAG, "spId is null");
		}

		NestDelegate.temp_instance.init(gameid, spid);
		this.gameEngine = engine;
	}

	public void registerPlugin(String name,Object instance) {
		Log.d(TAG, "register plugin : " + name);
		hash.put(name, instance);
	}
	
	public static String getStringFromJSON(JSONObject param, String key){
		// Uses an empty string as the default.
		return getStringFromJSON(param, key, "");
	}
	
	/**
	 * The default comes back only when getString throws, such as for an absent key.
	 */
	public static String getStringFromJSON(JSONObject param, String key, String defaultVal){
		String result = defaultVal;
		try {
			result = param.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * Null or empty input gives "", as does any encoding failure. Otherwise URLEncoder output is
	 * returned, e.g. "a b&c" becomes "a+b%26c".
	 */
	public static String toURLEncoded(String paramString) {
		if (paramString == null || paramString.equals("")) {
			Log.d("GameEngine", "toURLEncoded error:" + paramString);
			return "";
		}

		try {
			String str = new String(paramString.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			return str;
		} catch (Exception localException) {
			Log.d("GameEngine", "toURLEncoded error:" + paramString, localException);
		}

		return "";
	}
}
