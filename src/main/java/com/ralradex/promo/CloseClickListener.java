/*
 * Closes the overlay when the area around the ad image is tapped, by posting message 3 without
 * sending any report.
 */
package com.ralradex.promo;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
	final BitmapCallback parent;
	
	CloseClickListener(BitmapCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) {
		parent.task.owner.postWhat(3);
	}
}
