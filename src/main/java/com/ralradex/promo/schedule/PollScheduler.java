package com.ralradex.promo.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralradex.commons.util.Logger;
import com.ralradex.commons.util.PrefsUtil;
import com.ralradex.config.ConfigManager;

/**
 * Holds the most recently created scheduler; each create call replaces it.
 */
public final class PollScheduler {
	static PollScheduler instance = null;

	public static PollScheduler create(Context context) {
		return instance = new PollScheduler(context);
	}

	Context context;

	private PollScheduler(Context context) {
		this.context = context.getApplicationContext();
	}

	private void scheduleAlarm(Intent alarmIntent, long repeat_time) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Logger.d("ReceiverAction :" + alarmIntent.toString() + " \n interval:"
				+ repeat_time);
		// Request code 0 and the intent action identify the alarm, so the cancel below removes any
		// earlier alarm for the same action and repeated calls never stack alarms.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent,
				0);
		am.cancel(pi);

		// A repeat time of zero or less gives a single alarm 3 s from now.
		if (repeat_time > 0) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000,
					repeat_time, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, pi);
		}

		// Fires the action once right away as well as 3 s later.
		context.sendBroadcast(alarmIntent);
	}


	/**
	 * The config value is in seconds, e.g. "7200" gives 7,200,000 ms; an empty or non-numeric
	 * value falls back to one hour.
	 */
	private long readPushInterval() {
		String str = ConfigManager.instance.getString("promo",
				"getPushInterval", "");
		long time = 1000 * 60 * 60;
		try {
			time = Long.valueOf(str) * 1000;
		} catch (Exception e) {
		}
		return time;
	}

	public final void startPolling() {
		Logger.d("startPolling");
		long repeatTime = readPushInterval();
		long interval = System.currentTimeMillis()
				- PrefsUtil.getLong(context, "sharesdk_pref", "ajlkadmdfmdf");
		// The three-hour alarm is rescheduled only when "awakeByOther" is "true" in any case, or
		// when a full push interval has passed since the stored timestamp.
		if ("true"
				.equalsIgnoreCase(ConfigManager.instance.getString(
						"promo", "awakeByOther", ""))
				|| interval >= repeatTime) {

			Intent intent = new Intent("com.ralradex.sharesdk.alarm_Action");
			scheduleAlarm(intent, 1000 * 3600 * 3);

			PrefsUtil.putLong(context, "sharesdk_pref", "ajlkadmdfmdf",
					System.currentTimeMillis());

		}

		// The five-minute alarm is rescheduled on every call.
		Intent arintent = new Intent(
				"com.ralradex.sharesdk.game_checks_Action");
		scheduleAlarm(arintent, 1000 * 60 * 5);
	}

}
