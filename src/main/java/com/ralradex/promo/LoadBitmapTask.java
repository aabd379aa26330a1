/*
 * Runnable that starts the image request for one ad URL with memory and disk caching. It hands
 * BitmapCallback the orientation and close-button choice it was created with.
 */
package com.ralradex.promo;

import android.view.WindowManager;

import com.ralradex.commons.image.loader.RequestBuilder;

final class LoadBitmapTask implements Runnable {
	final FloatingAdView owner;
	final String url;
	final int orientation;
	final boolean cancelButton;
	
	LoadBitmapTask(FloatingAdView adView, String url, int orientation, boolean cancelButton) {
		owner = adView;
		this.url = url;
		this.orientation = orientation;
		this.cancelButton = cancelButton;
	}

	@Override
	public final void run() {
		try {
			WindowManager.LayoutParams params = owner.layoutParams;
			owner.imageLoader = RequestBuilder.create(owner.context, url).useMemoryCache(true).useDiskCache(true);
			// Set before load so that show refuses a second request. BitmapCallback clears it, and
			// so does any throw here.
			owner.isLoading = true;
			owner.imageLoader.load(new BitmapCallback(this, params));
		} catch (Throwable e) {
			owner.isLoading = false;
		}
	}
}
