package org.egret.java.TheShapeApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralradex.singlesdk.activity.OfferWallActivity;

import org.egret.runtime.externalinterface.ExternalInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TheShapeAppGameTest {

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void gameCalls(String name, String value) {
		ExternalInterface.callFromRuntime(name, value);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theGameCallsTheApp() throws Exception {
		TheShapeApp app = Robolectric.buildActivity(TheShapeApp.class).setup().get();

		gameCalls("android_AD", "http://ads.example/page");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ads.example/page", intent.getDataString());

		gameCalls("android_360AD", "");
		View root = app.getWindow().getDecorView();
		assertTrue(find(root, "Banner").isShown());
		View close = find(root, "Close");
		close.performClick();
		assertNull(find(root, "Banner"));
		close.performClick();

		gameCalls("android_smartwall", "");
		assertEquals(OfferWallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		gameCalls("nobody", "x");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
