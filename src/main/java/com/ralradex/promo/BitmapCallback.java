/*
 * Turns a loaded ad image into the visible overlay. It scales the bitmap to the screen, sizes the
 * shared window params to it, caches it per orientation, builds the content view with its click
 * handlers and posts message 2 so the handler adds the window. It then starts the watcher that
 * hides and shows the overlay, and reports the display in the background. A null bitmap only
 * clears the loading flag.
 */
package com.ralradex.promo;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.WindowManager;

import com.ralradex.commons.image.loader.ImageLoadListener;
import com.ralradex.commons.util.BitmapUtil;
import com.ralradex.commons.util.ThreadUtil;

final class BitmapCallback implements ImageLoadListener {
	final LoadBitmapTask task;
	final WindowManager.LayoutParams params;
	
	BitmapCallback(LoadBitmapTask task, WindowManager.LayoutParams params) {
		this.task = task;
		this.params = params;
	}

	@Override
	public final void onLoaded(Bitmap bitmap) {
		final FloatingAdView owner = task.owner;
		if (bitmap != null) {
			owner.isLoading = false;
			final int screenWidth = owner.windowManager.getDefaultDisplay().getWidth();
			final int screenHeight = owner.windowManager.getDefaultDisplay().getHeight();
			BitmapUtil.calculateFitSize(bitmap, (int) (screenWidth * owner.scale), (int) (screenHeight * owner.scale));
			// The image fits a box of scale times the screen on each side: with scale 0.9 on a
			// 1080x1920 screen the box is 972x1728.
			bitmap = BitmapUtil.scaleToFit(bitmap, (int) (screenWidth * owner.scale), (int) (screenHeight * owner.scale));
			// These are the owner's shared layoutParams, so the window added for message 2 takes
			// exactly the scaled bitmap's size.
			params.height = bitmap.getHeight();
			params.width = bitmap.getWidth();
			if (task.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				owner.landscapeBitmap = bitmap;
				owner.landscapeHeight = params.height;
				owner.landscapeWidth = params.width;
			} else {
				owner.portraitBitmap = bitmap;
				owner.portraitHeight = params.height;
				owner.portraitWidth = params.width;
			}
			// Replaces the placeholder overlayView. A tap on the container around the image closes
			// the ad, while a tap on the image itself opens the link.
			owner.overlayView = FloatingAdView.buildContentView(owner, task.cancelButton, params.width, params.height);
			owner.overlayView.setOnClickListener(new CloseClickListener(this));
			owner.imageView.setImageBitmap(BitmapUtil.toDisplayBitmap(bitmap));
			owner.imageView.setOnClickListener(new ActionClickListener(this));
			// Posted only after overlayView is rebuilt, so the handler attaches the new container
			// rather than the old view.
			owner.postWhat(2);
			FloatingAdView.startWatcher(owner);
			ThreadUtil.runInBackground(new BitmapReportTask(this));
		} else {
			owner.isLoading = false;
			Log.e("djtest", "bitmap==null");
		}
	}
}
