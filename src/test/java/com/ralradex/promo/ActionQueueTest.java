/*
 * Checks that the action queue stores itself in preferences, that a new instance restores the
 * stored data and saves it back unchanged, and that dispatching drops actions whose package is
 * installed while showing the others in the floating ad. The queue's static singleton is reset by
 * reflection, so each getInstance reloads from storage.
 */
package com.ralradex.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.ralradex.commons.util.PrefsUtil;
import com.ralradex.promo.model.ReportAction;
import com.ralradex.promo.schedule.ActionQueue;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionQueueTest extends PromoTestBase {

	static ReportAction action(int id, String pkg) throws Exception {
		ReportAction action = new ReportAction();
		// no image: showing it only records the action
		action.parser(new JSONObject().put("id", id).put("pkg", pkg).put("url", "intent:#Intent;action=x." + id + ";end"));
		return action;
	}

	/**
	 * Clears the private static instance so the next getInstance builds a new queue that reads the
	 * saved list.
	 */
	static ActionQueue fresh() throws Exception {
		Field f = ActionQueue.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		return ActionQueue.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
	}

	String stored() {
		return PrefsUtil.getString(app, "jodo_ra_data.dt", "jodo_ralist", "");
	}

	@Test
	public void savedQueueRestoresAndDispatchSkipsInstalled() throws Exception {
		ActionQueue queue = fresh();
		queue.enqueue(action(1, "com.installed"));
		queue.enqueue(action(2, "com.absent"));
		// Same id as the first action but another package; the saved list of two entries shows the
		// queue counts it as a duplicate.
		queue.enqueue(action(1, "com.other"));
		queue.save();
		String saved = stored();
		assertEquals(2, new JSONObject(saved).getJSONArray("pushinfoList").length());

		// A queue built from storage and saved again must write exactly the same JSON.
		fresh().save();
		assertEquals(saved, stored());

		PackageInfo info = new PackageInfo();
		info.packageName = "com.installed";
		shadowOf(app.getPackageManager()).installPackage(info);
		queue = fresh();
		// the pick is random: dispatch until the installed one has been met and dropped
		for (int i = 0; i < 60 && stored().contains("com.installed"); i++) {
			queue.dispatchNext();
		}
		assertEquals(1, new JSONObject(stored()).getJSONArray("pushinfoList").length());
		assertTrue(stored().contains("com.absent"));
		// The action shown is the one whose package is absent, id 2.
		assertEquals(2, FloatingAdView.instance.reportAction.getId());
	}
}
