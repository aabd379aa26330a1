/*
 * Opens the offer wall activity and checks its rows, taps and texts, which come from the
 * offer_wall section of the shared ConfigManager. Tests change that section directly through its
 * private sections map. The @After method restores display and the daily text, because later tests
 * read the same map.
 */
package com.ralradex.singlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.outsidewall.OutsideWall;
import com.ralradex.config.ConfigManager;
import com.ralradex.singlesdk.activity.JodoActivityDailysign;
import com.ralradex.singlesdk.activity.OfferWallActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.egret.java.TheShapeApp.R;
import org.egret.java.TheShapeApp.TheShapeApp;
import org.egret.runtime.externalinterface.ExternalInterface;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest extends ServerTestBase {

	/**
	 * The cast is unchecked; the section is taken to map strings to strings.
	 */
	private Map<String, String> offerWallSettings() throws Exception {
		Field f = ConfigManager.class.getDeclaredField("sections");
		f.setAccessible(true);
		return (Map<String, String>) ((Map) f.get(ConfigManager.instance)).get("offer_wall");
	}

	@After
	public void restoreSettings() throws Exception {
		offerWallSettings().put("display", "youmi|jodo|daily");
		offerWallSettings().put("itemDailySignUpText", "");
	}

	private ListView openWall(Intent intent) {
		Activity wall = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
		return (ListView) wall.findViewById(R.id.jodooffwall_lv_firstpage);
	}

	private ListView openWall() {
		return openWall(new Intent(RuntimeEnvironment.getApplication(), OfferWallActivity.class));
	}

	private String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void rowsReportTheTapAndOpenTheirWalls() throws Exception {
		OutsideWall.shown.clear();
		TheShapeApp game = Robolectric.buildActivity(TheShapeApp.class).setup().get();
		// Plays the game calling android_smartwall; the wall activity this starts is then opened
		// from the started intent.
		ExternalInterface.callFromRuntime("android_smartwall", "");
		ListView list = openWall(shadowOf(game).getNextStartedActivity());
		// The default display of three entries yields three rows in that order.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Partner offers", rowText(list, 0, R.id.jodo_tv_upText));
		assertEquals("Complete tasks to earn points", rowText(list, 1, R.id.jodo_tv_downText));
		assertEquals("Daily sign-in", rowText(list, 2, R.id.jodo_tv_upText));
		for (int i = 0; i < 3; i++) {
			// The first two taps open external walls, recorded in OutsideWall.shown; the third
			// starts the daily sign activity.
			list.performItemClick(null, i, i);
		}
		assertEquals(Arrays.asList("youmi", "jodo"), OutsideWall.shown);
		Intent sign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JodoActivityDailysign.class.getName(), sign.getComponent().getClassName());
		// Each tap reports asynchronously, so the test waits until all three have arrived.
		waitFor(new Check() {
			public boolean ok() {
				return server.effects.size() == 3;
			}
		});
		assertTrue(server.effects.contains("offerwall daily 8 org.egret.java.TheShapeApp"));
	}

	@Test
	public void configuredTextReplacesTheResource() throws Exception {
		// dialy is no known kind; it still gets a row, but an empty one.
		offerWallSettings().put("display", "daily|dialy");
		offerWallSettings().put("itemDailySignUpText", "Sign in, win");
		ListView list = openWall();
		assertEquals(2, list.getAdapter().getCount());
		// The configured text replaces only the upper line; the lower one still comes from the
		// resource.
		assertEquals("Sign in, win", rowText(list, 0, R.id.jodo_tv_upText));
		assertEquals("Sign in every day for a bonus", rowText(list, 0, R.id.jodo_tv_downText));
		// an entry of no known kind: an empty row
		assertEquals("", rowText(list, 1, R.id.jodo_tv_upText));
	}

	@Test
	public void noDisplaySettingShowsNoRows() throws Exception {
		// With no display entry the adapter is empty rather than failing.
		offerWallSettings().remove("display");
		assertEquals(0, openWall().getAdapter().getCount());
	}
}
