/*
 * Main-thread handler that switches the daily sign-in screen between states by message code: 0
 * loading, 1 loaded, 2 load failed with retry shown, 4 title set, 5 tips shown, 8 sign-in request
 * pending, 6 sign-in succeeded and 7 sign-in failed. Background tasks post these codes so that
 * every view change runs on this handler's thread.
 */
package com.ralradex.singlesdk.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralradex.commons.util.ResourceUtil;

final class DailySignHandler extends Handler {

	final JodoActivityDailysign activity;
	DailySignHandler(JodoActivityDailysign activity){
		this.activity = activity;
	}

	/**
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.mainLayout.setVisibility(View.VISIBLE);
			// Updates the status only once the data parsed by the fetch task is in place, since
			// case 1 follows a successful parse.
			activity.updateSignStatus();
			activity.reloadLayout.setVisibility(View.INVISIBLE);
			break;
		case 0:
			activity.reloadLayout.setVisibility(View.INVISIBLE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.mainLayout.setVisibility(View.INVISIBLE);
			break;
		case 4:
			activity.titleText.setText(activity.title);
			break;
		case 2:
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.mainLayout.setVisibility(View.INVISIBLE);
			activity.reloadLayout.setVisibility(View.VISIBLE);
			break;
		case 5:
			activity.tipsImage.setVisibility(View.VISIBLE);
			activity.tipsText.setVisibility(View.VISIBLE);
			break;
		// 把提交按钮变为不可用颜色
		case 6:
			activity.signingProgress.setVisibility(View.GONE);
			activity.registerButton.setText(activity.successText);
			activity.registerButton
					.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getIdByResourcess(activity.context, "color", "jodo_lightgrey")));
			activity.registerButton.setClickable(false);
			// Counts up to 6 have a matching day button, found by the name imagebt_sign_ plus the
			// count, e.g. signedDays 3 gives imagebt_sign_3; larger counts skip the button but
			// still get the toast.
			if (activity.signedDays <= 6) {

				Button bt = (Button) activity.findViewById(ResourceUtil.getIdByResourcess(
						activity.context, "id", "imagebt_sign_"
								+ String.valueOf(activity.signedDays)));
				bt.setBackgroundResource(ResourceUtil.getIdByResourcess(activity.context,
						"drawable", "jodo_after_sign"));
				bt.setTextColor(activity.signedTextColor);

			}

			Toast.makeText(activity, activity.successText, Toast.LENGTH_SHORT)
					.show();
			break;
		// prepare to get data,set proper resource and default value
		case 8:
			// Disables the button while the request runs, so a second tap cannot submit again.
			activity.registerButton.setClickable(false);
			activity.signingProgress.setVisibility(View.VISIBLE);
			activity.registerButton.setText(activity.waitText);
			break;
		case 7:
			activity.signingProgress.setVisibility(View.INVISIBLE);
			// Re-enables the button, now showing the failure text, so the user can try again.
			activity.registerButton.setClickable(true);
			activity.registerButton.setText(activity.failText);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
	
}
