/*
 * Runs a new StubServer on a free port for each test and sets the JVM's HTTP proxy properties to
 * it, so the app's plain HTTP requests to any host reach it.
 */
package com.ralradex.singlesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** Starts the stand-in server for each test and waits on the main looper. */
public abstract class ServerTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port.
		server = StubServer.start(0, null);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	/** Runs the main looper until the check holds (5 s at most). */
	public static void waitFor(Check check) throws Exception {
		// 500 rounds of 10 ms make the 5 s limit; the final idle and assert fail the test if the
		// check never holds.
		for (int i = 0; i < 500 && !check.ok(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check.ok());
	}
}
