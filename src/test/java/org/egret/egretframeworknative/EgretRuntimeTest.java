/*
 * Runs the game engine end to end under Robolectric against a StubServer that serves files from
 * the games folder. setUp routes all HTTP through that server with the http.proxyHost and
 * http.proxyPort properties, so the hosts in the loader URLs reach it. It also collects
 * background-thread exceptions in crashes. start() configures and initialises an engine on a fresh
 * host activity, records every zip-manager report in reports on its way to the engine, and
 * attaches a Loading view that records progress, success and error. Tests then poll with waitFor
 * and inspect the files unpacked under root/g, the game_code_version file and the EgretNative log.
 */
package org.egret.egretframeworknative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.egret.android.util.AESClass;
import org.egret.android.util.FileUtil;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.egretframeworknative.engine.IGameEngine;
import org.egret.egretframeworknative.gamesourcetool.EgretGameZipManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EgretRuntimeTest {
	/**
	 * Name of the game zip bundled with the app; a loader URL equal to it makes the engine unpack
	 * that zip, and version() then reads the same name back.
	 */
	static final String BUNDLED = "game_code_1436172426.zip";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	StubServer server;
	File root;
	File games;
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Each entry is a listener method name followed by Arrays.toString of its arguments, such as
	 * onError[0], or the bare name when there are none.
	 */
	final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	/** What the engine's background threads threw. */
	final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
	/**
	 * Reassigned by every start(), so it always belongs to the latest engine.
	 */
	Loading loading;

	/** A loading view: records what the engine tells it. */
	public static class Loading extends View {
		/**
		 * Progress is stored as the float's string, such as 85.0, so a whole sequence compares as
		 * text alongside success and error.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		public Loading(Context c) {
			super(c);
		}

		public void onGameZipUpdateError() {
			calls.add("error");
		}

		public void onGameZipUpdateSuccess() {
			calls.add("success");
		}

		public void onGameZipUpdateProgress(float p) {
			calls.add("" + p);
		}
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * Up to 500 rounds: each advances the paused main looper by 20 ms so posted callbacks run,
	 * then sleeps 10 ms for background threads. The final assert fails the test if the condition
	 * never held.
	 */
	static void waitFor(Check check) throws Exception {
		for (int i = 0; i < 500 && !check.ok(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue(check.ok());
	}

	@Before
	public void setUp() throws Exception {
		games = tmp.newFolder("server");
		// The stub server answers from the games folder; its port is read back for the proxy
		// property.
		server = StubServer.start(0, games);
		// HttpURLConnection honours these properties, so every http URL, whatever its host, is
		// sent to the stub server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		root = tmp.newFolder("egret");
		// Exceptions on engine threads land in crashes instead of going unseen; one test asserts
		// this list stays empty, and tearDown removes the handler.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		});
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		server.stop();
	}

	/** An engine as a host starts it; the zip manager's reports are recorded on their way to it. */
	EgretGameEngine start(String loaderUrl, Object... options) throws Exception {
		final EgretGameEngine engine = new EgretGameEngine();
		// The listener is a dynamic proxy: it records the call, then invokes the same method on
		// the engine, which therefore must implement ZipUpdateListener.
		EgretGameZipManager.setZipUpdateListener((EgretGameZipManager.ZipUpdateListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[]{EgretGameZipManager.ZipUpdateListener.class}, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						reports.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
						return m.invoke(engine, a);
					}
				}));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("egret.runtime.egretRoot", root.getPath());
		map.put("egret.runtime.gameId", "g");
		map.put("egret.runtime.loaderUrl", loaderUrl);
		// Options alternate key and value; an odd count would throw.
		for (int i = 0; i < options.length; i += 2) {
			map.put((String) options[i], options[i + 1]);
		}
		// Options are set before init, and the engine's view goes into the host before the loading
		// view is attached.
		engine.game_engine_set_options(map);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		engine.game_engine_init(host);
		host.setContentView(engine.game_engine_get_view());
		loading = new Loading(host);
		engine.game_engine_set_loading_view(loading);
		return engine;
	}

	/**
	 * Builds a minimal game zip holding index.html and launcher/game.js at path under the served
	 * folder, creating parent folders first.
	 */
	File zip(String path) throws Exception {
		File f = new File(games, path);
		f.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write("<html></html>".getBytes());
		out.putNextEntry(new ZipEntry("launcher/game.js"));
		out.write("var game;".getBytes());
		out.close();
		return f;
	}

	String nativeLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	String version() {
		// The engine writes the installed source, either the bundled zip name or the downloaded
		// URL, into this file under the game id g.
		return FileUtil.readFile(new File(root, "g/game_code_version"));
	}

	@Test
	public void bundledGameUnpacksWithProgressAndStarts() throws Exception {
		start(BUNDLED);
		waitFor(new Check() {
			public boolean ok() {
				// Five calls in all: an unzip progress above 80, one unchecked call, then 100.0
				// and success twice.
				return loading.calls.size() == 5;
			}
		});
		assertTrue(new File(root, "g/launcher/game.js").exists());
		assertEquals(BUNDLED, version());
		assertTrue(Float.parseFloat(loading.calls.get(0)) > 80);
		assertEquals("[100.0, success, success]", loading.calls.subList(2, 5).toString());
		assertTrue(nativeLog().contains("game started from " + new File(root, "g").getAbsolutePath()));
	}

	@Test
	public void remoteGameWithPasswordIsDownloadedDecryptedAndStarted() throws Exception {
		File plain = zip("shapes/plain.tmp");
		// The served v2.zip is the plain zip encrypted with the same key that the password file
		// serves.
		new AESClass("secret").encryptFile(new File(games, "shapes/v2.zip"), plain);
		FileUtil.writeFile(new File(games, "shapes/password"), "secret");
		start("http://games.example/shapes/config.json");
		waitFor(new Check() {
			public boolean ok() {
				return reports.contains("onGameStart") && loading.calls.contains("success");
			}
		});
		// onStart is the first report; 60.0 marks the end of the download on the 0–60 scale and
		// 100.0 the end of unzipping.
		assertEquals("onStart", reports.get(0));
		assertTrue(loading.calls.contains("60.0"));
		assertTrue(loading.calls.contains("100.0"));
		assertTrue(new File(root, "g/index.html").exists());
		assertEquals("http://games.example/shapes/v2.zip", version());
		// The logged update URL is the folder that holds the config file.
		assertTrue(nativeLog().contains("game update url http://games.example/shapes/"));
	}

	@Test
	public void zipUrlIsDownloadedDirectlyAndFailuresReportErrors() throws Exception {
		zip("plain/game.zip");
		start("http://games.example/plain/game.zip");
		waitFor(new Check() {
			public boolean ok() {
				return reports.contains("onGameStart");
			}
		});
		assertEquals("http://games.example/plain/game.zip", version());

		// A new root means nothing installed by the first download is found; start reads root, so
		// it must change first.
		root = tmp.newFolder("missing");
		start("http://games.example/plain/none.zip");
		waitFor(new Check() {
			public boolean ok() {
				return reports.contains("onError[0]") && loading.calls.contains("error");
			}
		});
		// After the failed download the game folder exists but holds nothing.
		assertEquals(0, new File(root, "g").list().length);

		new File(games, "bad").mkdirs();
		// A file that is not a zip downloads but fails as onError[1] rather than onError[0].
		FileUtil.writeFile(new File(games, "bad/game.zip"), "not a zip");
		start("http://games.example/bad/game.zip");
		waitFor(new Check() {
			public boolean ok() {
				return reports.contains("onError[1]");
			}
		});
	}

	@Test
	public void configWithoutCodeUrlOrUnreachableReportsError() throws Exception {
		// This URL's answer carries no game code URL, and the next config file is absent from the
		// server; both end in onError[0].
		start("http://api.example/promosvc/sendeffect.do");
		waitFor(new Check() {
			public boolean ok() {
				return reports.contains("onError[0]") && loading.calls.contains("error");
			}
		});
		// Cleared so the second wait cannot pass on the first engine's report.
		reports.clear();
		start("http://games.example/none/config.json");
		waitFor(new Check() {
			public boolean ok() {
				return reports.contains("onError[0]");
			}
		});
	}

	@Test
	public void gameStartAfterExitAndASecondStopFailNothing() throws Exception {
		// An empty loader URL starts an engine without downloading; the calls below come in an
		// order a host would not use, and the sleeps give background threads time to fail.
		EgretGameEngine engine = start("");
		EgretRuntimeCollecter.onRuntimeExit(app);
		engine.onGameStart();
		engine.game_engine_onStop();
		Thread.sleep(300);
		engine.game_engine_onStop();
		Thread.sleep(300);
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void appCallsReachTheGameOnlyWithAView() throws Exception {
		EgretGameEngine engine = new EgretGameEngine();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		engine.game_engine_init(host);
		// Set before the view is in a window, so this value must not reach the game.
		engine.game_engine_get_externalInterface().game_external_interface_set_string("score", "1");
		host.setContentView(engine.game_engine_get_view());
		engine.game_engine_get_externalInterface().game_external_interface_set_string("score", "2");
		engine.callEgretInterface("level", "3");
		// Delivery runs on the main looper, so it is idled before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(nativeLog().contains("score: 1"));
		// The expected text requires both lines adjacent and in call order.
		assertTrue(nativeLog().contains("game receives score: 2\ngame receives level: 3\n"));
	}

	@Test
	public void errorAndEngineListeners() throws Exception {
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		EgretGameEngine engine = start("");
		engine.game_engine_set_error_listener(new IGameEngine.ErrorListener() {
			public void onJsError(String msg, int line, String file) {
				heard.add("js " + msg + line + file);
			}

			public void onGameCrash(String msg) {
				heard.add("crash " + msg);
			}

			public void onRuntimeError(String msg, int line, String file) {
				heard.add("runtime " + msg);
			}
		});
		EgretGameEngineBase.onJsError("bad", 3, "game.js");
		// Each of the three kinds reaches its own callback exactly once.
		engine.onRuntimeError("oops", 1, "x");
		EgretRuntimeCollecter.onRuntimeCrash(app, "boom");
		// This error comes after the crash and is not heard.
		EgretGameEngineBase.onJsError("late", 4, "game.js");
		// A listener that is a plain Object with only onJsError hears nothing either.
		engine.game_engine_set_error_listener(new Object() {
			public void onJsError(String msg, int line, String file) {
				heard.add("partial");
			}
		});
		EgretGameEngineBase.onJsError("later", 5, "game.js");
		assertEquals("[js bad3game.js, runtime oops, crash boom]", heard.toString());

		engine.game_engine_set_engine_listener(new IGameEngine.IGameEngineListener() {
			public void onEngineExit() {
				heard.add(Thread.currentThread().getName());
			}
		});
		// Both the stop and the runtime exit happen, yet the wait for four entries, 200 ms more
		// and the size check show that onEngineExit runs exactly once, on a thread named GLThread.
		engine.game_engine_onStop();
		EgretRuntimeCollecter.onRuntimeExit(app);
		waitFor(new Check() {
			public boolean ok() {
				return heard.size() == 4;
			}
		});
		Thread.sleep(200);
		assertEquals(4, heard.size());
		assertTrue(heard.get(3).startsWith("GLThread"));
	}

	@Test
	public void statisticsArePostedAndTheLogCleared() throws Exception {
		// The server URL option makes the engine post statistics; once that is done the runtime
		// log contains EgretData:saved!.
		start("", "egret.runtime.egretServerUrl", "http://collect.example/statistics.php");
		waitFor(new Check() {
			public boolean ok() {
				return RuntimeLogger.readLog().contains("EgretData:saved!");
			}
		});
		String posted = null;
		// Keeps the last request that starts with the statistics URL followed by runtime=; if none
		// matched, posted stays null and the substring below throws.
		for (String r : server.requests) {
			posted = r.startsWith("collect.example/statistics.php runtime=") ? r : posted;
		}
		// The body after the first '=' is JSON whose device object carries the game id, runtime
		// version and package.
		JSONObject device = new JSONObject(posted.substring(posted.indexOf('=') + 1)).getJSONObject("device");
		assertEquals("g", device.getString("gameId"));
		assertEquals(EgretRuntime.getRuntimeVersion(), device.getString("runtime"));
		assertEquals(app.getPackageName(), device.getString("package"));
		String log = RuntimeLogger.readLog();
		// The logged request lines are gone after the post, and the in-memory log equals
		// egret_runtime.log in the files directory.
		assertFalse(log.contains("-> url:"));
		assertEquals(log, new String(Files.readAllBytes(new File(app.getFilesDir(), "egret_runtime.log").toPath())));
	}

	@Test
	public void deleteCacheAndReloadUnpackAgain() throws Exception {
		final EgretGameEngine engine = start(BUNDLED);
		waitFor(new Check() {
			public boolean ok() {
				return loading.calls.size() == 5;
			}
		});
		// Deletion is synchronous: the game folder is gone as soon as the call returns.
		engine.game_engine_delete_cache();
		assertFalse(new File(root, "g").exists());
		reports.clear();
		loading.calls.clear();
		// Reloading unpacks the bundled zip again: reports start with onReloadStart and end with
		// onReloadComplete[true], progress starts at 1.0, and the loading view leaves its parent.
		engine.reloadGame();
		waitFor(new Check() {
			public boolean ok() {
				return reports.contains("onReloadComplete[true]") && loading.calls.contains("100.0");
			}
		});
		assertEquals("onReloadStart", reports.get(0));
		assertEquals("1.0", loading.calls.get(0));
		assertNull(loading.getParent());
		assertEquals(BUNDLED, version());
	}

	@Test
	public void progressMapsDownloadTo60AndUnzipTo80To100() throws Exception {
		EgretGameEngine engine = start("");
		// 3 of 7 on the 0–60 download scale is 25.7, and the expected 25.0 is its whole-number
		// part; 512 of 2048 unzipped is a quarter of the 80–100 range, so 80 + 5 = 85.0.
		engine.onProgress("", 3, 7);
		engine.onUnzipProgress(512, 2048);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[25.0, 85.0]", loading.calls.toString());
	}

	/**
	 * Writes egret.json into root before init and passes the application context, not an activity;
	 * the tests judge the result by whether the returned runtime's context is set.
	 */
	EgretRuntime initWithLoader(Object type, String egretJson) throws Exception {
		EgretGameEngine engine = new EgretGameEngine();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("egret.runtime.libraryLoaderType", type);
		map.put("egret.runtime.egretRoot", root.getPath());
		engine.game_engine_set_options(map);
		FileUtil.writeFile(new File(root, "egret.json"), egretJson);
		engine.game_engine_init(app);
		return engine.getEgretRuntime();
	}

	@Test
	public void libraryLoaderTypes() throws Exception {
		// Copies the native library from java.library.path so root holds libegret.so next to
		// egret.json.
		Files.copy(new File(System.getProperty("java.library.path"), "libegret.so").toPath(), new File(root, "libegret.so").toPath());
		// Type 2 gives no context in three cases: a missing file, a string type with plain string
		// entries, or unreadable JSON. Object entries naming other files still give one, and type
		// 1 gives one even with an empty egret.json.
		assertNull(initWithLoader(2, "{\"runtime\":{\"library\":[{\"name\":\"missing.so\"}]}}").context);
		assertNull(initWithLoader("2", "{\"runtime\":{\"library\":[\"libegret.so\"]}}").context);
		assertNull(initWithLoader(2, "not json").context);
		assertNotNull(initWithLoader(2, "{\"runtime\":{\"library\":[{\"name\":\"libegret.so.zip\"},{\"name\":\"readme.txt\"}]}}").context);
		assertNotNull(initWithLoader(1, "").context);
	}
}
