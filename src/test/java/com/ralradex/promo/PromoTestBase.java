/*
 * Gives each promo test the application and clears FloatingAdView's shared instance before it
 * runs, so no ad carries over between tests.
 */
package com.ralradex.promo;

import android.app.Application;

import com.ralradex.singlesdk.ServerTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The stand-in server, the application, and no floating ad left from an earlier test. */
public abstract class PromoTestBase extends ServerTestBase {
	protected Application app;

	@Before
	public void setUpPromo() {
		app = RuntimeEnvironment.getApplication();
		// JUnit runs the superclass @Before first, so the server is already up when this runs.
		FloatingAdView.instance = null;
	}
}
