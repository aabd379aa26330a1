/*
 * Background thread that, every half second, checks which app and activity are in front of the
 * user. It posts 8 to hide the overlay or 0 to show it again. The loop has no exit condition, so
 * the thread runs until something throws.
 */
package com.ralradex.promo;

import android.app.KeyguardManager;
import android.content.Context;

import com.ralradex.commons.util.ActivityUtil;

final class KeyguardWatcher extends Thread {
	final FloatingAdView owner;

	KeyguardWatcher(FloatingAdView adView) {
		super();
		owner = adView;
	}

	@Override
	public final void run() {
		for (KeyguardManager keyguardmanager = (KeyguardManager) owner.context.getSystemService(Context.KEYGUARD_SERVICE);;) {
			if (keyguardmanager.inKeyguardRestrictedInputMode()) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
			} else {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
			}
			String className = ActivityUtil.getTopActivity(owner.context).getClassName();
			String topPackage = ActivityUtil.getTopPackageName(owner.context);
			// The overlay is hidden when another package is in front, when one of the listed
			// activities is on top, or when the top class name contains the pccs3 view package.
			if (!owner.context.getPackageName().equals(topPackage)
			|| "com.ralradex.paysdk.JodoWebviewActivity".equals(className)
			|| "com.ralradex.paysdk.wallet.GooglePayActivity".equals(className)
			|| "com.ralradex.cl.cmt.SplashActivity".equals(className)
			|| className.contains("com.ralradex.pccs3.view")) {
				owner.postWhat(8);
			} else {
				owner.postWhat(0);
			}
		}
	}
}
