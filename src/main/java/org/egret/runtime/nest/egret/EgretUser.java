/*
 * Sample user plugin: init waits three seconds on a new thread, then replies through the proxy
 * with a null result.
 */
package org.egret.runtime.nest.egret;

import org.egret.runtime.nest.NestProxy;
import org.egret.runtime.nest.NestUserInterface;

public class EgretUser implements NestUserInterface {

	@Override
	public void init(final NestProxy proxy) {		
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					
					// A null result is passed on to the proxy, and if the sleep is interrupted no
					// reply is sent.
					proxy.invokeCallback(null);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}

}
