/*
 * Checks that startPolling sets two repeating alarms, the longer of them every three hours, and
 * that repeated calls keep the count at two. It also checks which broadcasts each call sends,
 * based on the stored time of the last check. broadcasts strips the shared action prefix so the
 * order reads as short names.
 */
package com.ralradex.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.ralradex.commons.util.PrefsUtil;
import com.ralradex.promo.schedule.PollScheduler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PollSchedulerTest {

	static List<String> broadcasts(Context app) {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf((android.app.Application) app).getBroadcastIntents()) {
			actions.add(intent.getAction().replace("com.ralradex.sharesdk.", ""));
		}
		return actions;
	}

	@Test
	public void threeHourAlarmOnlyOncePerPushInterval() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		PollScheduler.create(app).startPolling();
		assertEquals(2, alarms.getScheduledAlarms().size());
		long threeHours = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			threeHours = Math.max(threeHours, alarm.getIntervalMs());
		}
		// 3 * 3600 * 1000 = 10,800,000 ms; the L suffix makes the product long.
		assertEquals(3 * 3600 * 1000L, threeHours);

		PollScheduler.create(app).startPolling();
		// A second call leaves the alarm count at two instead of adding more.
		assertEquals(2, alarms.getScheduledAlarms().size());
		// the settings' interval is 7200 s
		PrefsUtil.putLong(app, "sharesdk_pref", "ajlkadmdfmdf", System.currentTimeMillis() - 7200 * 1000L);
		PollScheduler.create(app).startPolling();
		// The first call sends an alarm and a check, the second only a check because the interval
		// has not passed, and the third, after backdating, both again.
		assertEquals("[alarm_Action, game_checks_Action, game_checks_Action, alarm_Action, game_checks_Action]",
				broadcasts(app).toString());
	}
}
