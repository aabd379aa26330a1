/*
 * Click listener that finishes the JodoActivityRecord it holds, closing that screen.
 */
package com.ralradex.singlesdk.activity;

import android.view.View;

final class RecordCloseListener implements android.view.View.OnClickListener {
	final JodoActivityRecord activity;
	RecordCloseListener(JodoActivityRecord activity){
		this.activity = activity;
	}
	
	public void onClick(View view) {
		activity.finish();
	}
}
