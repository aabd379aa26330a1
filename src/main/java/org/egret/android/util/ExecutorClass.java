/*
 * Runs submitted tasks on a fixed pool with one thread per available processor. Once shutdown sets
 * the cancel flag, later tasks are dropped without notice.
 */
package org.egret.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.egret.egretframeworknative.RuntimeLogger;

public class ExecutorClass {

	private static final String FILE_NAME = "ExecutorClass";
	private static final int WORKERS = Runtime.getRuntime().availableProcessors();

	ExecutorService pool = Executors.newFixedThreadPool(WORKERS);
	boolean cancel = false;

	public void addTask(Runnable task) {
		if (!cancel) {
			pool.execute(task);
		}
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void shutdown() {
		// Shutdown runs on its own thread so the caller does not block; it polls every 100 ms
		// until queued and running tasks finish, then drops the pool.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(pool != null && !pool.isShutdown()){
					cancel = true;
					RuntimeLogger.debug(FILE_NAME, "> shut down");
					pool.shutdown();

					// wait for the running tasks to finish
					while (!pool.isTerminated()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					RuntimeLogger.debug(FILE_NAME, "< shut down");
					pool = null;					
				}

			}

		}).start();

	}

}
