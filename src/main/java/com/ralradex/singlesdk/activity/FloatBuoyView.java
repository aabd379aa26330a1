/*
 * show() inflates the buoy layout and adds it to WindowManager as a non-focusable overlay at the
 * top left. It then attaches the touch listener, marks the buoy visible and starts the
 * ForegroundWatcher. Last, it downloads the logo and the GIF on a background thread and hands them
 * to the load callbacks. The watcher, the touch listener and the callbacks are all given this
 * object. hide() clears visible and removes the view.
 */
package com.ralradex.singlesdk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralradex.commons.util.ResourceUtil;
import com.ralradex.commons.util.ThreadUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The floating buoy: a small overlay window showing a logo, then a GIF once it is downloaded.
 * Dragging moves it, a tap opens the offer wall; it hides while another package is in front.
 */
public final class FloatBuoyView {

	final Context context;
	final BuoyHandler handler;
	View contentView;
	ImageView logoView;
	ImageView logoBgView;
	ImageViewEx gifView;
	Bitmap floatBitmap;
	File gifFile;
	/** Time of the last tap that opened the offer wall. */
	long startTime;
	/** True while shown; the ForegroundWatcher runs until it turns false. */
	volatile boolean visible;
	private WindowManager windowManager;

	/** Made on the main thread (the handler binds to it). */
	public FloatBuoyView(Context context) {
		// Kept as the application context, so the buoy holds no activity.
		this.context = context.getApplicationContext();
		// BuoyHandler is created here, which is why the constructor must run on the main thread.
		handler = new BuoyHandler(this);
		// A fixed file name in the app's cache directory.
		gifFile = new File(this.context.getCacheDir(), "jodo_float.gif");
	}

	/** Shows the buoy, then loads the logo and the GIF from their URLs. */
	public void show(final String logoUrl, final String gifUrl) {
		// A second show() while visible is ignored, so only one overlay and one watcher exist at a
		// time.
		if (visible) {
			return;
		}
		contentView = LayoutInflater.from(context).inflate(
				ResourceUtil.getIdByResourcess(context, "layout", "jodoplay_buoy_ctrl_window"), null);
		logoView = (ImageView) contentView.findViewById(ResourceUtil.getIdByResourcess(context, "id", "jodoplay_buoy_logo"));
		logoBgView = (ImageView) contentView.findViewById(ResourceUtil.getIdByResourcess(context, "id", "jodoplay_buoy_logo_bg"));
		gifView = (ImageViewEx) contentView.findViewById(ResourceUtil.getIdByResourcess(context, "id", "jodo_floatgif_view"));

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// TYPE_PHONE places the view above other apps and needs the overlay window permission;
		// FLAG_NOT_FOCUSABLE lets key input go to the window below.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes params.x and params.y offsets from the screen corner; the same
		// params object is given to the touch listener.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(contentView, params);
		contentView.setOnTouchListener(new BuoyTouchListener(this, windowManager, params));

		// visible is set before the watcher starts, because the watcher runs only while it is
		// true.
		visible = true;
		new ForegroundWatcher(this).start();

		// Both downloads run in turn on one thread and share one try, so a failed logo download
		// also skips the GIF.
		ThreadUtil.runInBackground(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(logoUrl).openStream();
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					new BitmapLoadCallback(FloatBuoyView.this).onBitmapLoaded(bm);
					in = new URL(gifUrl).openStream();
					new ImageLoadCallback(FloatBuoyView.this).onStreamLoaded(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Takes the buoy down; the watcher ends. */
	public void hide() {
		if (!visible) {
			return;
		}
		visible = false;
		// removeView fails for a view that is not attached, so the visible test above guards
		// against a second hide().
		windowManager.removeView(contentView);
	}
}
