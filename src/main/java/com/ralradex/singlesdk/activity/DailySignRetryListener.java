/*
 * Click listener for the retry control that calls the activity's loadData again.
 */
package com.ralradex.singlesdk.activity;

import android.view.View;

final class DailySignRetryListener implements android.view.View.OnClickListener {
	final JodoActivityDailysign activity;
	DailySignRetryListener(JodoActivityDailysign activity){
		this.activity = activity;
	}
	
	public void onClick(View view){
		activity.loadData();
	}
}
