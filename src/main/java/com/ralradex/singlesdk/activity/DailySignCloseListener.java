/*
 * Click listener that closes the daily sign-in activity by calling finish on it.
 */
package com.ralradex.singlesdk.activity;

import android.view.View;

final class DailySignCloseListener implements android.view.View.OnClickListener {
	final JodoActivityDailysign activity;
	DailySignCloseListener(JodoActivityDailysign activity){
		this.activity = activity;
	}
	
	public void onClick(View view) {
		activity.finish();
	}
}
