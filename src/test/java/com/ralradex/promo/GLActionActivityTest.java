/*
 * Starts GLActionActivity with an action code, a push JSON and a second string as extras. For each
 * code it checks which activities are started and what is reported to the server before the
 * activity finishes. The server records reports as "push <id> <code> <package>".
 */
package com.ralradex.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralradex.commons.webviews.GLCWebviewActivity;

import java.util.Arrays;

import org.egret.java.TheShapeApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class GLActionActivityTest extends PromoTestBase {
	/**
	 * Left without its closing brace so a test can append fields such as flag; run adds the brace.
	 */
	static final String PUSH = "{\"id\":5,\"type\":1000,\"pn\":\"com.game.x\",\"url\":\"http://dl.example/x.apk\","
			+ "\"uri\":\"intent:#Intent;action=push.OPEN;end\"";

	Activity run(int action, String push, String second) {
		Intent intent = new Intent(app, GLActionActivity.class).putExtra("0x12345", action)
				.putExtra("0x78945", push + "}").putExtra("0x78142", second);
		Activity activity = Robolectric.buildActivity(GLActionActivity.class, intent).create().get();
		// Every run must have finished the activity by the end of create, whatever it started.
		assertTrue(activity.isFinishing());
		return activity;
	}

	Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void shortcutLaunchesInstalledGameOrOpensGuide() {
		// With the game not installed, the shortcut opens the guide page with the package and the
		// URL-encoded APK path as query parameters.
		Activity activity = run(1, PUSH, "/sdcard/x.apk");
		Intent guide = next(activity);
		assertEquals(GLCWebviewActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getStringExtra("url").startsWith("http://guide.example/sharesdk/webview/pushguide.do?pkg=com.game.x&filepath=%2Fsdcard%2Fx.apk"));
		// The page activity loads the url extra into the WebView that is the first child of its
		// layout.
		GLCWebviewActivity page = Robolectric.buildActivity(GLCWebviewActivity.class, guide).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview_layout)).getChildAt(0);
		assertEquals(guide.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

		// Installing the package and giving it a launcher activity makes the same shortcut start
		// that activity directly.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.game.x";
		pm.installPackage(info);
		ComponentName main = new ComponentName("com.game.x", "com.game.x.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
		activity = run(1, PUSH, "/sdcard/x.apk");
		assertEquals(main, next(activity).getComponent());
		// Both runs report the same code, whether the guide opened or the game launched.
		assertEquals(Arrays.asList("push 5 9 " + app.getPackageName(), "push 5 9 " + app.getPackageName()), server.effects);
	}

	@Test
	public void notificationInstallsDownloadedApkThenOpensUri() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.game.x";
		// Archive info registered for the path lets the activity read com.game.x from the
		// downloaded file.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo("/sdcard/x.apk", info);
		Activity activity = run(2, PUSH + ",\"flag\":1", "/sdcard/x.apk");
		// started last, seen first
		assertEquals("push.OPEN", next(activity).getAction());
		// The install intent carries the package-archive MIME type, and only one effect is
		// reported.
		assertEquals("application/vnd.android.package-archive", next(activity).getType());
		assertEquals(Arrays.asList("push 5 8 " + app.getPackageName()), server.effects);
	}

	@Test
	public void intentPushReportsAndOpensItsUriOnce() {
		// The second extra is a web page URL here, yet the activity opens the push's uri.
		Activity activity = run(3, PUSH + ",\"flag\":2", "http://guide.example/page");
		assertEquals("push.OPEN", next(activity).getAction());
		// No second activity was started, so the uri opened exactly once.
		assertNull(next(activity));
		assertEquals(Arrays.asList("push 5 9 " + app.getPackageName()), server.effects);
	}
}
