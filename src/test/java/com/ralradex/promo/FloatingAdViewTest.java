/*
 * Drives the floating ad through showing, tapping, closing, hiding and image loading against the
 * test server. waitFor polls the main looper until each asynchronous step is done. The server
 * records what the ad reports as "action <id> <code> <package>", and reported matches only id 7.
 * inFront sets the task list Robolectric returns, so the ad's watcher sees either this app or
 * another in front.
 */
package com.ralradex.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralradex.promo.model.ReportAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingAdViewTest extends PromoTestBase {

	ReportAction action(String json) throws Exception {
		ReportAction action = new ReportAction();
		action.parser(new JSONObject(json));
		return action;
	}

	/**
	 * Only id 7 is matched, so every test that uses this helper must show an action with that id.
	 */
	boolean reported(String effect) {
		return server.effects.contains("action 7 " + effect + " " + app.getPackageName());
	}

	// the watcher keeps the ad visible while the app's own screen is in front, and hides it otherwise
	FloatingAdView inFront(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		return FloatingAdView.getInstance(app);
	}

	@Test
	public void showsScaledAdThenClickAndCloseReport() throws Exception {
		final FloatingAdView ad = inFront(app.getPackageName());
		ReportAction action = action("{\"id\":7,\"url\":\"intent:#Intent;action=promo.OPEN;end\","
				+ "\"iu\":\"http://api.example/promosvc/adimage.png?w=200&h=100\",\"close\":true}");
		ad.show(action);
		waitFor(new Check() {
			public boolean ok() {
				return ad.isShowing && reported("10");
			}
		});
		assertTrue(ad.overlayView.isShown());
		assertEquals(2002, ad.layoutParams.type);
		// The ad spans 90% of the display width, e.g. a 480-pixel display gives (int)(480 * 0.9) =
		// 432.
		int width = (int) (ad.windowManager.getDefaultDisplay().getWidth() * 0.9F);
		assertEquals(width, ad.layoutParams.width);
		// The height follows the 200x100 image's 2:1 ratio, here 216, within one pixel for
		// rounding.
		assertEquals(width / 2, ad.layoutParams.height, 1);

		// The tap starts the action's intent URI with the browsable category, reports code 8 and
		// closes the ad.
		ad.imageView.performClick();
		waitFor(new Check() {
			public boolean ok() {
				return reported("8");
			}
		});
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("promo.OPEN", opened.getAction());
		assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertFalse(ad.isShowing);

		// The same action can be shown again once the previous show has closed.
		ad.show(action);
		waitFor(new Check() {
			public boolean ok() {
				return ad.isShowing;
			}
		});
		// The close button is the overlay's second child; the action asked for it with close true.
		Button close = (Button) ((ViewGroup) ad.overlayView).getChildAt(1);
		close.performClick();
		waitFor(new Check() {
			public boolean ok() {
				return reported("11");
			}
		});
		assertFalse(ad.isShowing);
	}

	@Test
	public void tapWithNoAppForTheLinkClosesTheAd() throws Exception {
		final FloatingAdView ad = inFront(app.getPackageName());
		// With activity checking on, Robolectric throws when no activity matches a started intent;
		// the ad must still close after the tap.
		shadowOf(app).checkActivities(true);
		ad.show(action("{\"id\":7,\"url\":\"intent:#Intent;action=promo.OPEN;end\",\"iu\":\"http://api.example/promosvc/adimage.png\"}"));
		waitFor(new Check() {
			public boolean ok() {
				return ad.isShowing;
			}
		});
		ad.imageView.performClick();
		waitFor(new Check() {
			public boolean ok() {
				return !ad.isShowing;
			}
		});
	}

	@Test
	public void adHiddenBehindAnotherAppIsAddedOnceAndStillCloses() throws Exception {
		final FloatingAdView ad = inFront(app.getPackageName());
		ad.show(action("{\"id\":7,\"url\":\"intent:#Intent;action=promo.OPEN;end\",\"iu\":\"http://api.example/promosvc/adimage.png\"}"));
		waitFor(new Check() {
			public boolean ok() {
				return ad.isShowing;
			}
		});
		// Another app in front makes the watcher hide the overlay with GONE instead of removing
		// it.
		inFront("com.other");
		waitFor(new Check() {
			public boolean ok() {
				return ad.overlayView.getVisibility() == View.GONE;
			}
		});
		// Posts two handler messages directly. After them the ad must not be showing and the
		// overlay must have no parent, so the hidden view was added once and removed once.
		ad.postWhat(2);
		ad.postWhat(3);
		waitFor(new Check() {
			public boolean ok() {
				return !ad.isShowing;
			}
		});
		assertNull(ad.overlayView.getParent());
	}

	@Test
	public void eachActionShowsItsOwnImage() throws Exception {
		final FloatingAdView ad = inFront(app.getPackageName());
		String image = "http://api.example/promosvc/adimage.png";
		// newUrl holds several image URLs joined by the !@# separator. The recorded requests show
		// that id 202 fetches the URL ending w=202, not its iu.
		ad.show(action("{\"id\":202,\"url\":\"intent:#Intent;action=promo.OPEN;end\",\"iu\":\"" + image + "?w=1\","
				+ "\"newUrl\":\"" + image + "?w=202!@#" + image + "?w=203\"}"));
		waitFor(new Check() {
			public boolean ok() {
				return ad.isShowing;
			}
		});
		ad.postWhat(3);
		waitFor(new Check() {
			public boolean ok() {
				return !ad.isShowing;
			}
		});
		ad.show(action("{\"id\":505,\"url\":\"intent:#Intent;action=promo.OPEN;end\",\"iu\":\"" + image + "?w=505\"}"));
		waitFor(new Check() {
			public boolean ok() {
				return ad.isShowing;
			}
		});
		List<String> images = new ArrayList<String>();
		for (String request : server.requests) {
			if (request.contains("adimage")) {
				images.add(request);
			}
		}
		// Exactly one image request per show. The second action has no newUrl and fetches its own
		// iu. The server records each request as host, path and query followed by a space.
		assertEquals(Arrays.asList("api.example/promosvc/adimage.png?w=202 ", "api.example/promosvc/adimage.png?w=505 "), images);
	}

	@Test
	public void actionWithoutUriShowsNothing() throws Exception {
		FloatingAdView ad = FloatingAdView.getInstance(app);
		// With no url field, show must neither load nor display anything, and no request may reach
		// the server.
		ad.show(action("{\"id\":7,\"iu\":\"http://api.example/promosvc/adimage.png\"}"));
		// An absence can't be polled for, so the test waits a fixed time and then idles the
		// looper.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(ad.isShowing || ad.isLoading);
		assertTrue(server.requests.isEmpty());
	}
}
