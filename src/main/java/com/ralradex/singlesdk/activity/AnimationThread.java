/*
 * Background loop that, while the view's mUpdater is set and not interrupted, posts an
 * InvalidateTask to the view's handler and then sleeps mFrameDuration milliseconds.
 */
package com.ralradex.singlesdk.activity;

final class AnimationThread extends Thread {
	final ImageViewEx view;

	AnimationThread( ImageViewEx gifView) {
		view = gifView;
	}

	public final void run() {
		do {
			if ((view.mUpdater == null) || (view.mUpdater.isInterrupted()))
				return;
			view.mHandler.post(new InvalidateTask(this));
			try {
				Thread.sleep(view.mFrameDuration);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (true);
	}
}
