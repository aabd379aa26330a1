/*
 * Helper that moves a task off the calling thread.
 */
package com.ralradex.commons.util;

public final class ThreadUtil {

	/**
	 * Runs the task on a new thread of its own.
	 */
	public static void runInBackground(Runnable runnable) {
		new Thread(runnable).start();
	}
}
