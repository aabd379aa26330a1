/*
 * Click listener that forwards each tap to the activity's loadSignData.
 */
package com.ralradex.singlesdk.activity;

import android.view.View;

final class DailySignSubmitListener implements android.view.View.OnClickListener {
	final JodoActivityDailysign activity;
	DailySignSubmitListener(JodoActivityDailysign activity){
		this.activity = activity;
	}
	
	public void onClick(View view) {
		activity.loadSignData();
	}
}
