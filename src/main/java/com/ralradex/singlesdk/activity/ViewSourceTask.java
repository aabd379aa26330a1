package com.ralradex.singlesdk.activity;

/**
 * Defers view.setSourceBlocking(data) so it can run on another thread.
 */
final class ViewSourceTask implements Runnable {
	final ImageViewEx owner;
	final ImageViewEx view;
	final byte[] data;

	ViewSourceTask(ImageViewEx ownerView, ImageViewEx imageViewEx, byte[] source) {
		owner = ownerView;
		view = imageViewEx;
		data = source;
	}

	public final void run() {
		view.setSourceBlocking(data);
	}
}
