// Stand-in for the outside offer-wall SDKs (the youmi wall and Jodo's own wall): not the real
// services. It only logs and records each request to open a wall.
package com.outsidewall;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class OutsideWall {

	/** Walls asked for, in order. */
	public static final List<String> shown = new ArrayList<String>();

	public static void show(Context context, String wall) {
		Log.i("OutsideWall", "open offer wall " + wall + " for " + context.getPackageName());
		shown.add(wall);
	}
}
