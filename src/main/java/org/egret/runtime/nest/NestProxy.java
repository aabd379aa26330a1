/*
 * Carries one call from the engine to a plugin: the module object, the action name and its params.
 * execute sends "pay" through NestDelegate first; any other action is invoked by reflection as the
 * plugin's method of that name taking a NestProxy. Plugins answer through invokeCallback, and
 * every reply ends in sendToRuntime, which passes action, module and data to the engine's "nest"
 * interface.
 */
package org.egret.runtime.nest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.egret.egretframeworknative.engine.EgretAndroid;
import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.json.JSONException;
import org.json.JSONObject;

public class NestProxy {
	private Object module;
	public String action;
	
	public JSONObject key_params;
	
	private EgretGameEngineBase gameEngine;
	
	public NestProxy(EgretGameEngineBase engine, Object module, String action, JSONObject params) {
		this.module = module;
		this.action = action;
		key_params = params;
		
		gameEngine = engine;
	}
	
	private void executeImplements(){
		try {
			// getMethod finds only public methods; a missing method or an exception inside it is
			// only printed, and no reply is sent.
			Method m =  module.getClass().getMethod(action, NestProxy.class);
			m.invoke(module, this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		

	}

	public void execute(){
		// Example: action "pay" goes to NestDelegate.pay, which later calls onHookComplete and so
		// reaches module.pay(this).
		if(action.equals("pay")){
			NestDelegate.temp_instance.pay(this);
		}else{
			executeImplements();			
		}
	}
	
	public JSONObject getParams(){
		return key_params;
	}
	
	public void invokeCallback(JSONObject result){
		// login and checkLogin results are checked with the game server before the reply goes
		// back.
		if(action.equals("login") || action.equals("checkLogin"))
			NestDelegate.temp_instance.login(this, result);
		else
			sendToRuntime(result);
	}
		
	public void onHookComplete(JSONObject params){
		// Replaces the original request params with the server's order data before the plugin
		// runs.
		key_params = params;
		executeImplements();
	}
	
	public void sendToRuntime(JSONObject sendObj){
		// The error tip is shown, and the message is still forwarded with the reply.
		if(sendObj != null && sendObj.has("errorMessage")){
			try {
				EgretAndroid.showErrorTips(sendObj.getString("errorMessage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject json = new JSONObject();
		try {
			json.put("action", action);
			json.put("module", module);
			
			// A null result sends only action and module, with no "data" key.
			if (sendObj != null) {
				json.put("data", sendObj);
			}

			String retString = json.toString();

			gameEngine.callEgretInterface("nest", retString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
