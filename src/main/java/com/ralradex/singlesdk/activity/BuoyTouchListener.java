/*
 * Touch handler for the floating buoy window: a press starts the logo background transition, and
 * moves of at least 20 pixels, applied at most once per 20 ms, drag the window by updating its
 * layout params. A release that never became a drag opens OfferWallActivity, unless one of three
 * listed activities is on top, with launches throttled through buoy.startTime to one per 500 ms.
 */
package com.ralradex.singlesdk.activity;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralradex.commons.util.ActivityUtil;
import com.ralradex.commons.util.ResourceUtil;

import java.util.ArrayList;

final class BuoyTouchListener implements OnTouchListener {

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Touch position at ACTION_DOWN, relative to the view; each move's offset is measured from it.
	 */
	float downX;
	float downY;
	boolean dragging;
	/**
	 * Time of the last applied drag step, which limits window updates to one per 20 ms.
	 */
	long lastMoveTime;
	/**
	 * Set at ACTION_DOWN and cleared by the first drag step; only a release with it still set
	 * counts as a click.
	 */
	boolean pressed;
	boolean moved;
	private final ArrayList buffer;
	/**
	 * When true, the next ACTION_UP is consumed without reversing the transition or clicking, and
	 * the flag is cleared.
	 */
	private boolean skipNextClick;
	final FloatBuoyView buoy;

	BuoyTouchListener(FloatBuoyView floatBuoyView, WindowManager wm,
			WindowManager.LayoutParams lp) {
		buoy = floatBuoyView;

		buffer = new ArrayList();
		dragging = false;
		pressed = false;
		moved = false;
		skipNextClick = false;
		windowManager = wm;
		windowParams = lp;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();

		// The background view is looked up by resource name on every event, and its drawable must
		// be a TransitionDrawable or the cast throws.
		ImageView logoBgView = (ImageView) buoy.contentView.findViewById(ResourceUtil
				.getIdByResourcess(buoy.context, "id", "jodoplay_buoy_logo_bg"));
		TransitionDrawable transDrawable = (TransitionDrawable) logoBgView
				.getDrawable();

		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			downX = x;
			downY = y;
			pressed = true;

			// Highlights almost at once (1 ms); ACTION_UP reverses it slowly over 5000 ms.
			transDrawable.startTransition(1);

			break;
		}
		case MotionEvent.ACTION_MOVE:

			int distanceX = (int) (x - downX);
			int distanceY = (int) (y - downY);
			if (distanceX > 200 || distanceY > 200) {
				Log.e("A_M_TIME",
						System.currentTimeMillis() + "__" + distanceX + ","
								+ distanceY);
			}
			if (System.currentTimeMillis() - lastMoveTime > 20)
			{
				// Moves only when the offset is at least 20 pixels, e.g. dx=12, dy=16 gives
				// 144+256=400 and moves, while dx=10, dy=10 gives 200 and does not.
				if (distanceX * distanceX + distanceY * distanceY >= 400) {
					// Event coordinates are relative to the view, which moves with the window, so
					// adding the offset to the window position keeps the down point under the
					// finger.
					windowParams.x += distanceX;
					windowParams.y += distanceY;
					// changes the buddy position on screen
					windowManager
							.updateViewLayout(buoy.contentView, windowParams);
					// refreshes the counter

					lastMoveTime = System.currentTimeMillis();

					// After the window has moved, the release no longer counts as a click.
					pressed = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (skipNextClick) {
				skipNextClick = false;
				return true;
			}
			transDrawable.reverseTransition(5000);
			if (pressed) {
				pressed = false;
				long curTime = System.currentTimeMillis();
				// A click within 500 ms of the last launch is ignored, and startTime only advances
				// when a launch is attempted.
				if ((curTime - buoy.startTime) > 500) {
					buoy.startTime = curTime;
					Intent intent = null;
					String className = ActivityUtil.getTopActivity(buoy.context)
							.getClassName();
					if ("com.ralradex.singlesdk.activity.OfferWallActivity"
							.equals(className)
							|| "com.ralradex.singlesdk.activity.JodoOfferWallActivity"
									.equals(className)
							|| "com.ralradex.singlesdk.activity.JodoActivityDailysign"
									.equals(className)) {
						// 暂时不启动任务墙
					} else {
						intent = new Intent(buoy.context,
								OfferWallActivity.class);
						intent.putExtra("entry", "float");
						// NEW_TASK lets the start succeed when buoy.context is not an Activity
						// context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						buoy.context.startActivity(intent);
					}
				}

			}
		}

		// Returning true for every action, ACTION_DOWN included, keeps the later moves and the
		// release of the gesture coming to this listener.
		return true;
	}

}
