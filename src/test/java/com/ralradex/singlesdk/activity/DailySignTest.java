/*
 * Drives the daily sign-in activity against the test server. A first sign marks day one, and a
 * second the same day fails and re-enables the button. After a full week of seven days a new week
 * starts, a failed load shows the reload view, and both close controls finish the activity. open
 * waits until the main or the reload layout is visible, which marks the end of loading.
 */
package com.ralradex.singlesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ralradex.singlesdk.ServerTestBase;

import java.util.ArrayList;
import java.util.List;

import org.egret.java.TheShapeApp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailySignTest extends ServerTestBase {

	private JodoActivityDailysign open() throws Exception {
		final JodoActivityDailysign a = Robolectric.buildActivity(JodoActivityDailysign.class).setup().get();
		waitFor(new Check() {
			public boolean ok() {
				return a.mainLayout.getVisibility() == View.VISIBLE || a.reloadLayout.getVisibility() == View.VISIBLE;
			}
		});
		return a;
	}

	/**
	 * Returns the drawable resource a view's background was built from, which tells signed from
	 * unsigned day buttons.
	 */
	private int background(JodoActivityDailysign a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void signsTodayOnceAndMarksTheDay() throws Exception {
		final JodoActivityDailysign a = open();
		assertEquals("Signed in on 0 of 7 days", a.titleText.getText().toString());
		a.registerButton.performClick();
		// One main-looper task sets the in-progress label before the server answers.
		shadowOf(a.getMainLooper()).runOneTask();
		assertEquals("Signing in…", a.registerButton.getText().toString());
		assertFalse(a.registerButton.isClickable());
		waitFor(new Check() {
			public boolean ok() {
				return "Signed in today".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(R.drawable.jodo_after_sign, background(a, R.id.imagebt_sign_0));
		assertEquals(R.drawable.jodo_before_sign, background(a, R.id.imagebt_sign_1));
		assertFalse(a.registerButton.isClickable());
		// The server has recorded one sign day for this package.
		assertEquals(1, server.signDays.get("org.egret.java.TheShapeApp").size());

		// a second sign the same day fails: the button comes back
		a.loadSignData();
		// loadSignData here makes a second sign attempt for today, which the server refuses.
		waitFor(new Check() {
			public boolean ok() {
				return "Sign-in failed, tap to retry".equals(a.registerButton.getText().toString());
			}
		});
		assertTrue(a.registerButton.isClickable());

		// opened again, today shows as signed
		JodoActivityDailysign again = open();
		assertEquals(R.drawable.jodo_after_sign, background(again, R.id.imagebt_sign_0));
		assertEquals("Signed in today", again.registerButton.getText().toString());
		assertFalse(again.registerButton.isClickable());
	}

	@Test
	public void dayAfterAWeekSignedStartsANewWeek() throws Exception {
		List<String> days = new ArrayList<String>();
		for (int i = 1; i <= 7; i++) {
			days.add("2000-01-0" + i);
		}
		// Seven days already in the server's list: the counter shows 0 of 7, so a full week has
		// rolled over.
		server.signDays.put("org.egret.java.TheShapeApp", days);
		final JodoActivityDailysign a = open();
		assertEquals("Signed in on 0 of 7 days", a.titleText.getText().toString());
		a.registerButton.performClick();
		waitFor(new Check() {
			public boolean ok() {
				return "Signed in today".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(R.drawable.jodo_after_sign, background(a, R.id.imagebt_sign_0));
		assertEquals(R.drawable.jodo_before_sign, background(a, R.id.imagebt_sign_1));
		// A fresh activity counts the new sign as day one of the new week.
		assertEquals("Signed in on 1 of 7 days", open().titleText.getText().toString());
		// The list is the server's own object, so the new sign was appended to it: 7 + 1 = 8.
		assertEquals(8, days.size());
	}

	@Test
	public void failedLoadShowsReloadWhoseButtonLoadsAgain() throws Exception {
		// Stopping the server before opening makes the load fail.
		server.stop();
		JodoActivityDailysign a = open();
		assertEquals(View.VISIBLE, a.reloadLayout.getVisibility());
		assertEquals(View.INVISIBLE, a.mainLayout.getVisibility());
		// startServer starts a new server and points the proxy at its port, so the reload reaches
		// it.
		startServer();
		a.findViewById(R.id.daily_sign_button_reload).performClick();
		// One task shows the progress bar before the response arrives.
		shadowOf(a.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, a.progressBar.getVisibility());
		final JodoActivityDailysign b = a;
		waitFor(new Check() {
			public boolean ok() {
				return b.mainLayout.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.INVISIBLE, a.reloadLayout.getVisibility());
	}

	@Test
	public void returnAndFinishControlsClose() throws Exception {
		// No waitFor: the controls must close the activity even while it is still loading.
		JodoActivityDailysign a = Robolectric.buildActivity(JodoActivityDailysign.class).setup().get();
		a.findViewById(R.id.daily_sign_return).performClick();
		assertTrue(a.isFinishing());
		JodoActivityDailysign b = Robolectric.buildActivity(JodoActivityDailysign.class).setup().get();
		b.findViewById(R.id.daily_sign_downtext).performClick();
		assertTrue(b.isFinishing());
	}
}
