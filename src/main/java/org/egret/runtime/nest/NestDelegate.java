/*
 * Holds the app id, sp id and user id used by the game server's login, pay and friend-list
 * requests, shared through the static temp_instance. Nest.init sets the first two ids. login is
 * reached from NestProxy.invokeCallback with a plugin's result: it forwards failures unchanged, or
 * queries the server on a new thread and stores the returned user id. pay and uploadFriendsList
 * put that stored id into their URLs, so before a successful login the text "null" is sent. pay
 * fetches an order and passes its data to NestProxy.onHookComplete, which then calls the plugin.
 */
package org.egret.runtime.nest;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.egret.android.util.NetClass;
import org.egret.egretframeworknative.engine.EgretAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NestDelegate {
	private String egretAppId;
	private String egretSpId;	
	/**
	 * Written by login's worker thread and read by pay and uploadFriendsList.
	 */
	String egretUserId;
	public static String TAG = "nest";
	public static NestDelegate temp_instance = new NestDelegate() ;

	public void init(String appId , String spId){
		egretAppId = appId;
		egretSpId = spId;
	}
	
	/**
	 * A missing "result" key leaves success true; any value other than "0" sends the plugin result
	 * straight back.
	 */
	public void login(final NestProxy proxy, JSONObject param){
		boolean success = true;
		try {
			success = param.getString("result").equals("0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(!success){ 
			proxy.sendToRuntime(param);
			return;
		}

		Iterator itKeys = param.keys();

		// Every field of the plugin result becomes a query parameter, in the order keys() yields
		// them. Example: ids g1 and s1 with {result:"0",token:"a b"} give
		// .../g1_s1?result=0&token=a+b&runtime=1.
		String egretFinalAPI = "http://api.games.example" + "/games/www/game.php" + "/" + egretAppId + "_" + egretSpId;
		boolean isFirst = true;

		while (itKeys.hasNext()) {
			if (isFirst) {
				egretFinalAPI = egretFinalAPI + "?";
				isFirst = false;
			} else {
				egretFinalAPI = egretFinalAPI + "&";
			}

			String key = itKeys.next().toString();

			try {
				egretFinalAPI = egretFinalAPI + key + "=" + Nest.toURLEncoded(param.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		egretFinalAPI = egretFinalAPI + "&runtime=1";

		final String requestUrl = egretFinalAPI;

		// The request runs off the calling thread, so the reply reaches sendToRuntime from this
		// worker thread.
		new Thread() {
			public void run() {
				Log.d("GameEngine", requestUrl);

				JSONObject result = null;
				String response = new NetClass().getRequest(requestUrl);

				try {
					// The response must be JSON with a "data" object holding "id"; any parse
					// failure sends a 2001 error object, whose errorMessage sendToRuntime shows as
					// a tip.
					result = new JSONObject(response).getJSONObject("data");
					egretUserId = result.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
					JSONObject errorResult = new JSONObject();
					try {
						errorResult.put("status", "2001");
						errorResult.put("result", "2001");
						errorResult.put("errorMessage", "服务器异常:2001");
						
						proxy.sendToRuntime(errorResult);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					return;
				}

				proxy.sendToRuntime(result);
			}
		}.start();
	}

	/**
	 * Without params, or when "goodsId" is absent (the JSONException lands in the outer catch), no
	 * request is made and nothing is sent back.
	 */
	public void pay(final NestProxy proxy){
		String goodsId = null;		
		String goodsNumber = null;
		String serverId = null;
		String ext = null;

		JSONObject param = proxy.getParams();
		
		if(param != null){
			try {
				goodsId = param.getString("goodsId");
				// goodsNumber and serverId default to "1" and ext to an empty string.
				goodsNumber = Nest.getStringFromJSON(param, "goodsNumber", "1");
				serverId = Nest.getStringFromJSON(param, "serverId", "1");				
				ext = Nest.getStringFromJSON(param, "ext");

				Log.d(TAG,"param:"+param.toString());

				String egretFinalAPI = "http://api.games.example" + "/games/api.php?action=pay.buy";

				egretFinalAPI += ("&");
				// The id and appId values are appended without URL encoding, unlike the goods
				// fields.
				egretFinalAPI += ("id=" + egretUserId);

				egretFinalAPI += ("&");
				egretFinalAPI += ("appId=" + egretAppId);

				egretFinalAPI += ("&");
				egretFinalAPI += ("goodsId=" + Nest.toURLEncoded(goodsId));
				
				egretFinalAPI += ("&");
				egretFinalAPI += ("goodsNumber=" + Nest.toURLEncoded(goodsNumber));
				
				egretFinalAPI += ("&");
				egretFinalAPI += ("serverId=" + Nest.toURLEncoded(serverId));

				egretFinalAPI += ("&");
				egretFinalAPI += "time=" + System.currentTimeMillis();
				
				egretFinalAPI += ("&");
				egretFinalAPI += ("ext=" + Nest.toURLEncoded(ext));

				egretFinalAPI += "&runtime=1";

				final String requestUrl = egretFinalAPI;

				new Thread() {
					public void run() {
						String response = new NetClass().getRequest(requestUrl);
						
						Log.d(TAG,response);
						
						try {
							// On success the order's "data" replaces the proxy params and the
							// plugin's pay method is invoked; on failure only an error tip is
							// shown and the plugin is never called.
							proxy.onHookComplete(new JSONObject(response).getJSONObject("data"));
						} catch (JSONException e) {
							e.printStackTrace();
							EgretAndroid.showErrorTips("获取订单失败");
						}						
					}
				}.start();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}			
		}		
	}
	
	
	/**
	 * A missing "friends" array leaves url null, so no request is sent; the server's reply is only
	 * logged and errors are ignored.
	 */
	public void uploadFriendsList(JSONObject data){
		String url = null;
		
		try {
			JSONArray friendList = data.getJSONArray("friends");
			
			String str = friendList.toString();
			String str1;
			try {
				str1 = URLEncoder.encode(str, "UTF-8");
				
				
				url = "http://api.games.example/games/www/setFriendList.php?friendList=";
				
				url += (str1 + "&");
				url += ("id=" + egretUserId + "&");
				url += ("appId=" + egretAppId);
	
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(url != null){
			new NetClass().getRequest(url, new NetClass.OnNetListener() {
				
				@Override
				public void onSuccess(String result) {
					Log.d(TAG, result);
				}
				
				@Override
				public void onProgress(int curLen, int totalLen) {
					
				}
				
				@Override
				public void onError(String msg) {
					
				}
			});
		}
	}
}
