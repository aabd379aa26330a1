/*
 * Background job that fetches sign-in data for the app's package and posts message 1 on success,
 * or 2 when the result is null or any step throws, JSON parsing included.
 */
package com.ralradex.singlesdk.activity;

import com.ralradex.promo.PromoConfigLoader;

import org.json.JSONObject;

final class DailySignFetchTask implements Runnable {
	
	final JodoActivityDailysign activity;
	DailySignFetchTask(JodoActivityDailysign activity){
		this.activity = activity;
	}

	public void run() {
		try {
			String str = PromoConfigLoader.instance.fetchSignData(activity.getApplicationContext(),activity.context.getPackageName());
			if (str != null) {
				JSONObject data = new JSONObject(str);
				// Parsing must finish before message 1, because handler case 1 calls
				// updateSignStatus on this data.
				activity.parseSignInfo(data);
				activity.postMessage(1);
				return;
			} else {
				activity.postMessage(2);
				return;

			}

		} catch (Exception e) {
			activity.postMessage(2);
		}
	}
}
