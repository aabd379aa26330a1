/*
 * Click listener that ends its JodoActivityDailysign by calling finish.
 */
package com.ralradex.singlesdk.activity;

import android.view.View;

final class DailySignFinishListener implements android.view.View.OnClickListener {
	final JodoActivityDailysign activity;
	DailySignFinishListener(JodoActivityDailysign activity){
		this.activity = activity;
	}
	
	public void onClick(View view){
		activity.finish();
	}
}
