/*
 * Click handler for the close button. It reports the close in the background and posts message 3,
 * which removes the overlay window.
 */
package com.ralradex.promo;

import android.view.View;

import com.ralradex.commons.util.ThreadUtil;

final class CloseButtonListener implements android.view.View.OnClickListener {
	final FloatingAdView owner;

	CloseButtonListener(FloatingAdView adView) {
		owner = adView;
	}

	@Override
	public final void onClick(View view) {
		ThreadUtil.runInBackground(new CloseReportTask(this));
		owner.postWhat(3);
	}
}
