package com.ralradex.singlesdk.activity;

/**
 * Runnable that passes its stored bytes to the view's setSourceBlocking, so the call can run on
 * another thread.
 */
final class ViewSourceTask implements Runnable {
	final ImageViewEx view;
	final byte[] data;

	ViewSourceTask(ImageViewEx imageViewEx, byte[] source) {
		view = imageViewEx;
		data = source;
	}

	public final void run() {
		view.setSourceBlocking(data);
	}
}
