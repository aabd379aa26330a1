/*
 * Contract for user plugins: init receives the proxy for one call.
 */
package org.egret.runtime.nest;

public interface NestUserInterface {
	/**
	 * 接口协议
	 * @param proxy proxy.action表示方法名 proxy.module表示模块
	 * 
	 * 约定回调接口为    proxy.invokeCallback(JSONObject data)
	 */
	public void init(NestProxy proxy);
}
