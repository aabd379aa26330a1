/*
 * Runs a single process-wide logger, created by init and dropped by destroy, behind static calls.
 * Each message goes to logcat through a printer chosen by level. While an instance exists, the
 * message is also written to a LogClass log that can be read or cleared. The same instance holds a
 * map of shared objects by key. Before init or after destroy, logging reaches only logcat and
 * reads return null.
 */
package org.egret.egretframeworknative;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RuntimeLogger {

	private RuntimeLogger() {
		logWriter = new org.egret.android.util.LogClass();
	}

	//objects shared by key, such as the statistics reporter and the executor
	private HashMap objects = new HashMap();

	private static RuntimeLogger instance = null;

	public static Object getObject(String key) {

		// Returns null if the logger was never initialized or was destroyed, if key is null, or if
		// nothing is stored under the key.
		if (instance==null) return null;

		if (instance.objects==null) return null;
		if (key==null) return null;

		if (instance.objects.containsKey(key)) {
			return instance.objects.get(key);
		}

		return null;
	}

	public static String formatError(String tag, String msg) {
		if (instance==null) {
			// Example: tag "net" and msg "timeout" give "error net::timeout" before init; after
			// init the writer's error text sits between the colons.
			return  "error " + tag+ "::" +msg;
		}

		String errTag = instance.logWriter.getErrorMessage(tag);
		return "error " + tag + ":"+ errTag + ":" +msg;
	}


	public static void init() {
		// Replaces any existing instance with a new one that has an empty object map and level
		// All.
		instance = new RuntimeLogger();
	}

	//output log file
	private File logFile;
	public static void openLogFile(File file) {
		if (instance==null) return;
		instance.logFile = file;
		instance.logWriter.open(file);
	}

	private org.egret.android.util.LogClass logWriter;

	private enum LogLevel {
		All,
		Debug,
		Info,
		Warn,
		Error,
		Off
	}

	static interface LogPrinter {
		void print(String tag, String msg);
	}

	/**
	 * Private and set only here, so the level stays All and every message passes the check in
	 * logAtLevel.
	 */
	private LogLevel level = LogLevel.All;

	public static void putObject(String key, Object value) {
		// Needs init first, since instance is read without a null check.
		instance.objects.put(key, value);
	}

	private static void logAtLevel(String tag, String msg, LogLevel toLevel, LogPrinter printer) {
		String message = tag +":"+msg;
		if (instance==null) {
			// Before init, only logcat gets the message, always under the EgretRuntime tag as
			// "tag:msg".
			printer.print("EgretRuntime", message);
		} else {
			// compareTo follows enum order: a message passes when the current level is at or below
			// its own, so Warn (3) would drop Debug (1).
			if (instance.level.compareTo(toLevel)<=0) {
				printer.print("EgretRuntime", message);
				// The level's ordinal goes to the log file: Debug 1, Info 2, Warn 3, Error 4.
				instance.logWriter.print(message, toLevel.ordinal());
			}
		}
	}

	public static void destroy() {
		if (instance!=null) {

			if (instance.objects!=null) {
				for(Map.Entry entry : (Set<Map.Entry>) instance.objects.entrySet()) {
					// Values are set to null but the keys stay; the map is discarded with the
					// instance just after.
					entry.setValue(null);
				}
			}
			instance.logWriter.clearLog();
			instance.logWriter.close();
			instance.logWriter = null;
			// From here on, logging reaches only logcat until init runs again.
			instance=null;
		}

	}

	public static void debug(String tag, String msg) {
		logAtLevel(tag, msg, LogLevel.Debug, new DebugPrinter());
	}

	public static void clearLog() {
		if (instance!=null) {
			instance.logWriter.clearLog();
		}
	}

	public static void info(String tag, String msg) {
		logAtLevel(tag, msg, LogLevel.Info, new InfoPrinter());
	}

	public static String readLog() {
		return instance!=null ? instance.logWriter.readLog() : null;
	}

	public static void warn(String tag, String msg) {
		logAtLevel(tag, msg, LogLevel.Warn, new WarnPrinter());
	}

	public static void error(String tag, String msg) {
		logAtLevel(tag, msg, LogLevel.Error, new ErrorPrinter());
	}


}
