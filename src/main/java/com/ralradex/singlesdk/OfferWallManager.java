/*
 * A lazily created singleton. Its show methods start the offer wall activities or call OutsideWall
 * with a wall name. statisticOfferWall reports a tap through ES_Service on a background thread,
 * because that call blocks on the network. showOfferWall needs an Activity, while the daily
 * sign-in screen adds NEW_TASK so it can start from any context.
 */
package com.ralradex.singlesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralradex.commons.util.ThreadUtil;
import com.ralradex.promo.service.ES_Service;
import com.ralradex.singlesdk.activity.JodoActivityDailysign;
import com.ralradex.singlesdk.activity.OfferWallActivity;
import com.outsidewall.OutsideWall;

/**
 * Opens the offer wall screens and the outside offer walls, and reports which one was tapped.
 */
public final class OfferWallManager {

	private static OfferWallManager instance;

	private OfferWallManager() {
	}

	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized OfferWallManager getInstance() {
		if (instance == null) {
			instance = new OfferWallManager();
		}
		return instance;
	}

	/**
	 * Opens the offer wall list; entry tells where it was opened from ("float" for the buoy).
	 */
	public void showOfferWall(Activity activity, String entry) {
		Intent intent = new Intent(activity, OfferWallActivity.class);
		// The entry travels as an intent extra for OfferWallActivity to read.
		intent.putExtra("entry", entry);
		activity.startActivity(intent);
	}

	/**
	 * Reports the tapped wall ("youmi", "jodo" or "daily") to the promo service's effect report,
	 * in the background.
	 */
	public void statisticOfferWall(final Context context, final String wall) {
		// The caller gets no result back; the answer, or "" on failure, only reaches ES_Service's
		// log.
		ThreadUtil.runInBackground(new Runnable() {
			public void run() {
				// 8: clicked, as the effect service counts it
				ES_Service.send(context, "offerwall", wall, 8);
			}
		});
	}

	public void showJodoDailySignin(Context context) {
		Intent intent = new Intent(context, JodoActivityDailysign.class);
		// NEW_TASK lets this start from an application or service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Jodo's own offer wall (an outside service). */
	public void showJodoOffersWalls(Context context) {
		OutsideWall.show(context, "jodo");
	}

	/** The youmi offer wall (an outside service). */
	public void showOffersWalls(Context context) {
		OutsideWall.show(context, "youmi");
	}
}
