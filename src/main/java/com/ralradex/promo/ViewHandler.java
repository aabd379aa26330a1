/*
 * Main-thread handler that applies the overlay messages posted by FloatingAdView.postWhat. Codes 8
 * and 0 only hide and show the attached view, 2 adds it to the window manager and 3 removes it.
 * Any other code goes to the base Handler.
 */
package com.ralradex.promo;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class ViewHandler extends Handler {
	final FloatingAdView owner;

	ViewHandler(FloatingAdView adView, Looper looper) {
		super(looper);
		owner = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:
			owner.overlayView.setVisibility(View.GONE);
			break;
		case 0:
			owner.overlayView.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (owner.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Locks the screen to the orientation the image was chosen and sized for.
				owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				// A non-null parent means overlayView is already attached, so a repeated 2 does
				// not add it twice.
				boolean isShown = owner.overlayView.getParent() != null;
				Log.e("isshowing", String.valueOf(isShown));
				if (!isShown) {
					owner.windowManager.addView(owner.overlayView, owner.layoutParams);
				}
			} else {
				owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				boolean isShown = owner.overlayView.getParent() != null;
				Log.e("isshowing", String.valueOf(isShown));
				if (!isShown) {
					owner.windowManager.addView(owner.overlayView, owner.layoutParams);
				}
			}

			// Set even when the view was already attached.
			owner.isShowing = true;
			break;
		case 3:
			// in the window manager, even while hidden behind another app
			if (owner.overlayView.getParent() != null) {
				Log.e("REMOVE_VIEW", "REMOVE_VIEW");
				owner.windowManager.removeView(owner.overlayView);
				// isShowing clears only when a view is actually removed, so the repeated 3 sent by
				// several click paths is harmless.
				owner.isShowing = false;
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
