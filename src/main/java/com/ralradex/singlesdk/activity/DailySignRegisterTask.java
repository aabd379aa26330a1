/*
 * Background job that submits a sign-in for the activity's package and checks the response's
 * status code: it posts message 6 when the code is not -1, and calls scheduleRefresh when the code
 * is -1, the response is null or any exception occurs.
 */
package com.ralradex.singlesdk.activity;

import android.util.Log;

import com.ralradex.commons.util.JsonUtil;
import com.ralradex.promo.PromoConfigLoader;

import org.json.JSONObject;

final class DailySignRegisterTask implements Runnable {
	final JodoActivityDailysign activity;
	DailySignRegisterTask(JodoActivityDailysign activity){
		this.activity = activity;
	}

	public void run() {
		try {

			String str = PromoConfigLoader.instance.register(activity.context,
					activity.packageName);
			if (str != null) {
				JSONObject data = new JSONObject(str);
				JSONObject status = JsonUtil.getJSONObject(data, "status");
				if (JsonUtil.getInt(status, "code",
						-1) == -1) {
					activity.scheduleRefresh();
				} else {

					activity.postMessage(6);
				}

			} else {
				Log.e("startRegister", "data == null");
				activity.scheduleRefresh();
			}
		} catch (Exception e) {
			Log.e("startRegister", "catch" + e.toString());
			activity.scheduleRefresh();
		}
	}
}
