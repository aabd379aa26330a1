/*
 * Wraps the universal image loader's synchronous load. create() fixes the application context and
 * the URL, and the two cache switches feed DisplayImageOptions. load() initialises the shared
 * loader on first use, fetches the bitmap and then calls the listener.
 */
package com.ralradex.commons.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads one image through the universal image loader, on the calling thread, and hands the
 * bitmap to the listener.
 */
public final class RequestBuilder {
	private Context context;
	private String url;
	/**
	 * Both caches default to off, so a load stores nothing unless the caller turns a cache on.
	 */
	private boolean memoryCache = false;
	private boolean diskCache = false;

	private RequestBuilder(Context context, String url) {
		// The application context is kept, so a builder held for a long time does not hold an
		// activity; it also feeds the default loader configuration.
		this.context = context.getApplicationContext();
		this.url = url;
	}

	public static RequestBuilder create(Context context, String url) {
		return new RequestBuilder(context, url);
	}

	public RequestBuilder useMemoryCache(boolean use) {
		memoryCache = use;
		return this;
	}

	public RequestBuilder useDiskCache(boolean use) {
		diskCache = use;
		return this;
	}

	public void load(ImageLoadListener listener) {
		Bitmap bitmap = null;
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// ImageLoader is a process-wide singleton that must be initialised before use. Only
			// the first load here initialises it, with the default configuration; a loader
			// initialised elsewhere keeps its own configuration.
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(memoryCache)
					.cacheOnDisk(diskCache).build();
			bitmap = imageLoader.loadImageSync(url, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on success and on failure alike; bitmap stays null when anything above threw, so
		// the listener is still called, with null.
		listener.onLoaded(bitmap);
	}
}
