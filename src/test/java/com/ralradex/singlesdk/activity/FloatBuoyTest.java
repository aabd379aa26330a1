/*
 * Exercises the floating buoy overlay under Robolectric. Each test fakes the foreground task
 * through the ActivityManager shadow, shows the buoy with a logo PNG and a GIF written to the
 * cache directory, then drives it with touch events or foreground changes. The first test checks
 * three things: the GIF replaces the logo, a drag moves the window without opening anything, and a
 * tap opens the offer wall only when allowed. The second checks that the buoy hides while another
 * package is on top and that its ForegroundWatcher thread ends after hide. Both poll with waitFor
 * because decoding and watching happen off the test thread.
 */
package com.ralradex.singlesdk.activity;

import static com.ralradex.singlesdk.ServerTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralradex.singlesdk.ServerTestBase.Check;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifMovie.class)
public class FloatBuoyTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Replaces the shadow's running-task list with a single task, so the top activity the buoy
	 * reads is exactly pkg/cls until the next call.
	 */
	private void top(String pkg, String cls) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, cls);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Writes the bytes into the app cache directory and returns the file's URI string, the form
	 * show takes for both images; a file of the same name is overwritten.
	 */
	private String file(String name, byte[] data) throws Exception {
		File f = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f.toURI().toString();
	}

	/**
	 * The logo is the 4x3 PNG and the animated source is the GIF bytes from ImageViewExTest, which
	 * the ShadowGifMovie shadow configured on this class can decode.
	 */
	private FloatBuoyView show() throws Exception {
		final FloatBuoyView buoy = new FloatBuoyView(app);
		buoy.show(file("logo.png", ImageViewExTest.png()), file("src.gif", ImageViewExTest.GIF));
		return buoy;
	}

	/**
	 * Down time and event time are both 0; the buoy only sees the action and the coordinates.
	 */
	private void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Down and up at the same point with no move between, so the buoy treats it as a tap rather
	 * than a drag.
	 */
	private void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	@Test
	public void logoThenGifDragAndTapOpensTheWall() throws Exception {
		// The host's own game activity is on top, so the buoy stays visible and taps may open the
		// wall.
		top(app.getPackageName(), "org.egret.java.TheShapeApp.TheShapeApp");
		final FloatBuoyView buoy = show();
		// The GIF decodes asynchronously; mGif turning non-null marks the switch from logo to
		// animation.
		waitFor(new Check() {
			public boolean ok() {
				return buoy.gifView.mGif != null;
			}
		});
		// The logo view still holds floatBitmap but is GONE once the GIF plays, and a non-null
		// mUpdater shows the animation thread was started.
		assertSame(buoy.floatBitmap, ((BitmapDrawable) buoy.logoView.getDrawable()).getBitmap());
		assertEquals(View.GONE, buoy.logoView.getVisibility());
		assertNotNull(buoy.gifView.mUpdater);

		View v = buoy.contentView;
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
		// A drag from (10,10) to (22,26): the asserted window position 12,16 equals the finger's
		// travel, 22−10 and 26−10, applied to the WindowManager layout params.
		touch(v, MotionEvent.ACTION_DOWN, 10, 10);
		touch(v, MotionEvent.ACTION_MOVE, 22, 26);
		touch(v, MotionEvent.ACTION_UP, 22, 26);
		assertEquals(12, lp.x);
		assertEquals(16, lp.y);
		// A drag must not count as a tap, so no activity has been started yet.
		assertNull(shadowOf(app).getNextStartedActivity());

		tap(v);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(OfferWallActivity.class.getName(), intent.getComponent().getClassName());
		// The extra records where the wall was opened from.
		assertEquals("float", intent.getStringExtra("entry"));
		// An immediate second tap opens nothing.
		tap(v);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Clearing startTime keeps the previous tap from causing the next refusal, so the null
		// below comes from the daily-sign activity being on top.
		buoy.startTime = 0;
		top(app.getPackageName(), "com.ralradex.singlesdk.activity.JodoActivityDailysign");
		tap(v);
		assertNull(shadowOf(app).getNextStartedActivity());
		buoy.hide();
	}

	@Test
	public void hidesBehindAnotherPackageAndStopsWatchingWhenHidden() throws Exception {
		// With another package on top the content view must hide, and it must show again once the
		// host's activity is back.
		top("com.other.app", "com.other.app.Main");
		final FloatBuoyView buoy = show();
		waitFor(new Check() {
			public boolean ok() {
				return buoy.contentView.getVisibility() == View.GONE;
			}
		});
		top(app.getPackageName(), "org.egret.java.TheShapeApp.TheShapeApp");
		waitFor(new Check() {
			public boolean ok() {
				return buoy.contentView.getVisibility() == View.VISIBLE;
			}
		});
		// After hide, no live ForegroundWatcher thread may still point at this buoy; the scan over
		// all threads waits for the watcher to end rather than assuming it stops at once.
		buoy.hide();
		waitFor(new Check() {
			public boolean ok() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t instanceof ForegroundWatcher && ((ForegroundWatcher) t).buoy == buoy) {
						return false;
					}
				}
				return true;
			}
		});
		assertFalse(buoy.visible);
	}
}
