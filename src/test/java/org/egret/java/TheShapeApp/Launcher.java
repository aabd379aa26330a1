package org.egret.java.TheShapeApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts TheShapeApp as the host would (README's start command), waits until the game has started,
 * prints the view tree and ends. The log goes to standard output as it comes.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		TheShapeApp app = Robolectric.buildActivity(TheShapeApp.class).setup().get();
		for (int i = 0; i < 100 && !started(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
		}
		print(app.getWindow().getDecorView(), "");
	}

	private static boolean started() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative")) {
			if (item.msg.startsWith("game started")) {
				return true;
			}
		}
		return false;
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
				+ " at " + view.getLeft() + "," + view.getTop());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
