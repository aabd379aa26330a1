/*
 * A single floating ad window that shows an image over the app as a system-level overlay. show
 * picks an image URL for the current orientation and starts LoadBitmapTask. The task's
 * BitmapCallback scales the image, builds the content view and posts message 2, so ViewHandler
 * adds overlayView on the main thread. KeyguardWatcher then posts 0 or 8 every half second to show
 * or hide it, and message 3 removes the window. isShowing and isLoading, set by these
 * collaborators, keep show from starting a second load.
 */
package com.ralradex.promo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralradex.commons.image.loader.RequestBuilder;
import com.ralradex.commons.util.ThreadUtil;
import com.ralradex.promo.model.ReportAction;

public final class FloatingAdView extends View {

	/**
	 * Shared instance created lazily by getInstance; it keeps the context of the first caller.
	 */
	static FloatingAdView instance = null;
	Configuration configuration;
	Context context;
	RelativeLayout container;
	ReportAction reportAction;
	String uri = null;
	String primaryUrl;
	String secondUrl;
	String iconUrl;
	Bitmap landscapeBitmap;
	int landscapeHeight;
	int landscapeWidth;
	Bitmap portraitBitmap;
	int portraitHeight;
	int portraitWidth;
	/**
	 * Holds the watcher thread; startWatcher replaces it on each successful load.
	 */
	volatile Thread thread = null;
	ImageView imageView;
	/**
	 * isShowing is set by ViewHandler when the window is added and cleared when it is removed,
	 * while isLoading covers the background image load. show refuses to run while either is true.
	 */
	boolean isShowing = false;
	boolean isLoading = false;
	int orientation;
	android.view.WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;
	int state = 0;
	RequestBuilder imageLoader;
	Handler handler;
	ActivityManager activityManager;
	
	/**
	 * Starts as an empty placeholder so that ViewHandler can check its parent before any image has
	 * loaded. buildContentView's container later replaces it.
	 */
	View overlayView;
	
	/**
	 * Fraction of the screen width and height the ad image may fill.
	 */
	float scale = 0.9F;
	Message message = new Message();

	private FloatingAdView(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		overlayView = new View(this.context);
		layoutParams = new WindowManager.LayoutParams();
		// TYPE_PHONE places the overlay above application windows, and FLAG_DIM_BEHIND below
		// darkens everything behind it by 0.7.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.dimAmount = 0.7F;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.gravity = Gravity.CENTER;
		// The handler runs on the main looper, so window changes posted from background threads
		// happen on the UI thread.
		this.handler = new ViewHandler(this, Looper.getMainLooper());
	}

	// builds the ad image container, with an optional close button in the top right corner
	static View buildContentView(FloatingAdView adView, boolean showCloseButton, int width, int height) {
		adView.container = new RelativeLayout(adView.context);
		Button button = new Button(adView.context);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.BLACK);
		// The close drawable is looked up by name in the host package's resources at run time.
		int id = adView.context.getResources().getIdentifier("jodo_button_close", "drawable", adView.context.getPackageName());
		button.setBackgroundResource(id);
		adView.imageView = new ImageView(adView.context.getApplicationContext());
		button.setOnClickListener(new CloseButtonListener(adView));
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageParams.height = height;
		imageParams.width = width;
		// The 35-pixel margins and the 70x70 button are fixed pixel sizes and are not scaled for
		// density.
		imageParams.setMargins(35, 35, 35, 35);
		adView.container.addView(adView.imageView, imageParams);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.height = 70;
		closeParams.width = 70;
		// The button is always built and wired, but it is added to the layout only when
		// showCloseButton is true.
		if (showCloseButton) {
			adView.container.addView(button, closeParams);
		}
		return adView.container;
	}

	public static FloatingAdView getInstance(Context context) {
		if (instance == null) {
			  instance = new FloatingAdView(context);
		}
		return instance;
	}

	/**
	 * The image is fetched off the UI thread, and the task sets isLoading once the request is
	 * built.
	 */
	private void loadBitmap(String url, boolean cancelButton, int orientation) {

		ThreadUtil.runInBackground(new LoadBitmapTask(this, url, orientation, cancelButton));
	}

	/**
	 * Creates a new KeyguardWatcher, stores it in thread and starts it. Any failure to start is
	 * only printed.
	 */
	static void startWatcher(FloatingAdView adView) {
		try {
			adView.thread = new KeyguardWatcher(adView);
			adView.thread.start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every state change goes through the handler as a what code: 0 shows the view, 8 hides it, 2
	 * adds the window and 3 removes it.
	 */
	public final void postWhat(int what) {
		final Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Ignores the call while a window is showing or an image is loading. It also does nothing when
	 * the action has no URI, because that URI is what a tap opens.
	 */
	public final void show(ReportAction reportAction) {
		if (!isShowing && !isLoading) {
			this.reportAction = reportAction;
			uri = this.reportAction.getUri();
			if (!TextUtils.isEmpty(uri)) {
				iconUrl = this.reportAction.getIconUrl();
				primaryUrl = null;
				secondUrl = null;
				if (!TextUtils.isEmpty(this.reportAction.newUrl)) {
					// newUrl holds up to two image URLs separated by !@#. For example,
					// a.png!@#b.png gives primaryUrl a.png and secondUrl b.png. With three parts,
					// secondUrl stays null.
					String[] s = this.reportAction.newUrl.split("!@#");
					if (s.length > 0 && !TextUtils.isEmpty(s[0])) {
						primaryUrl = s[0];
					}
					if (s.length == 2 && !TextUtils.isEmpty(s[1])) {
						secondUrl = s[1];
					}
				}
				configuration = context.getResources().getConfiguration();
				orientation = configuration.orientation;
				// Portrait prefers primaryUrl and every other orientation prefers secondUrl, with
				// both falling back to iconUrl. If none is set, no image is loaded.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (!TextUtils.isEmpty(primaryUrl)) {
						loadBitmap(primaryUrl, this.reportAction.cancelButton,
								orientation);
					} else if (!TextUtils.isEmpty(iconUrl)) {
						loadBitmap(iconUrl, this.reportAction.cancelButton,
								orientation);
					}
				} else {
					if (!TextUtils.isEmpty(secondUrl)) {
						loadBitmap(secondUrl, this.reportAction.cancelButton,
								orientation);
					} else if (!TextUtils.isEmpty(iconUrl)) {
						loadBitmap(iconUrl, this.reportAction.cancelButton,
								orientation);
					}
				}
			}
		} else {
			Log.e("return?", "isShowing:" + isShowing + "|isLoading:" + isLoading);
		}
	}
}
