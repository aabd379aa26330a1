package org.egret.java.TheShapeApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yijfti.lyakth225899.AdView;

import java.io.File;

import org.egret.android.util.FileUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TheShapeAppTest {

	private static String engineLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	private static TheShapeApp start() {
		TheShapeApp app = Robolectric.buildActivity(TheShapeApp.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	@Test
	public void startUnpacksTheBundledGameOnceAndShowsTheBanner() {
		TheShapeApp app = start();
		File game = new File(app.getFilesDir(), "egret/local");
		assertEquals("game_code_1436172426.zip", FileUtil.readFile(new File(game, "game_code_version")));
		assertTrue(new File(game, "launcher/game.js").exists());
		assertTrue(engineLog().contains("game started from " + game.getAbsolutePath()));

		ViewGroup content = (ViewGroup) app.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		AdView adView = (AdView) content.getChildAt(1);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity);

		// a second start finds the version file and does not unpack again
		new File(game, "launcher/game.js").delete();
		ShadowLog.clear();
		start();
		assertTrue(engineLog().contains("game started"));
		assertFalse(new File(game, "launcher/game.js").exists());
	}

	@Test
	public void lifecycleReachesTheEngineAndBackStopsIt() {
		ActivityController<TheShapeApp> controller = Robolectric.buildActivity(TheShapeApp.class).setup();
		controller.pause().resume();
		assertTrue(engineLog().contains("game paused\ngame resumed\n"));

		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(engineLog().endsWith("game stopped\n"));
		assertTrue(controller.get().isFinishing());
	}
}
