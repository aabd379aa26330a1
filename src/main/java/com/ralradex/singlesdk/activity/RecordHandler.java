/*
 * Main-thread handler for the record screen's states: 0 shows the progress bar, 1 builds a new
 * RecordAdapter and shows the list, 2 shows the reload layout, 6 shows the tips, and 4 is accepted
 * but changes nothing.
 */
package com.ralradex.singlesdk.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RecordHandler extends Handler {
	final JodoActivityRecord activity;
	
	RecordHandler(JodoActivityRecord activity){
		this.activity = activity;
	}
	
	/**
	 * 签到记录，用 ListView
	 * 
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 1:
			// A new adapter is built on every success message rather than reusing the previous
			// one.
			activity.adapter = new RecordAdapter(activity);
			activity.listView.setAdapter(activity.adapter);
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.listView.setVisibility(View.VISIBLE);
			activity.reloadLayout.setVisibility(View.INVISIBLE);
			break;
		case 0:
			activity.reloadLayout.setVisibility(View.INVISIBLE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.INVISIBLE);
			break;
		case 4:
			// Code 4 is consumed here so it does not fall through to the superclass handler.
			break;
		case 2:
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.listView.setVisibility(View.INVISIBLE);
			activity.reloadLayout.setVisibility(View.VISIBLE);
			break;
		case 6:
			activity.tipsImage.setVisibility(View.VISIBLE);
			activity.tipsText.setVisibility(View.VISIBLE);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
	
}
