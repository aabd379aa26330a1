/*
 * Polling thread that checks every 500 ms while buoy.visible is true, stopping once it is false at
 * the start of a pass. It sends message 8 to hide the buoy when another package is in front, the
 * top activity is one of three listed classes or its class name contains com.ralradex.pccs3.view,
 * and message 0 to show it otherwise.
 */
package com.ralradex.singlesdk.activity;

import android.app.KeyguardManager;
import android.content.Context;

import com.ralradex.commons.util.ActivityUtil;

final class ForegroundWatcher extends Thread {

	final FloatBuoyView buoy;

	ForegroundWatcher(FloatBuoyView floatBuoyView) {
		buoy = floatBuoyView;
	}

	public final void run() {
		KeyguardManager keyguardManager = (KeyguardManager) buoy.context.getSystemService(Context.KEYGUARD_SERVICE);
		for (;;) {
			if (!buoy.visible) {
				return;
			}
			// Both branches sleep 500 ms, so the keyguard state does not change the polling rate.
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				try {
					Thread.sleep(500L);
				}
				catch (InterruptedException e) {
				}
			} else {
				try {
					Thread.sleep(500L);
				}
				catch (InterruptedException e) {
				}
			}
			String className = ActivityUtil.getTopActivity(buoy.context).getClassName();
			// A message is sent on every pass even when nothing has changed.
			if ((!buoy.context.getPackageName().equals(ActivityUtil.getTopPackageName(buoy.context))) || ("com.ralradex.paysdk.JodoWebviewActivity".equals(className))
					|| ("com.ralradex.paysdk.wallet.GooglePayActivity".equals(className)) || ("com.facebook.LoginActivity".equals(className))
					|| (className.contains("com.ralradex.pccs3.view")))
				buoy.handler.sendEmptyMessage(8);
			else {
				buoy.handler.sendEmptyMessage(0);
			}
		}
	}
}
