package com.ralradex.singlesdk.activity;

/**
 * Runnable posted by AnimationThread that invalidates its view, causing a redraw on the handler's
 * thread.
 */
final class InvalidateTask implements Runnable {
	final AnimationThread task;

	InvalidateTask(AnimationThread animationThread) {
		task = animationThread;
	}

	public final void run() {
		task.view.invalidate();
	}
}
