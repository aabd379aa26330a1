/*
 * Starts another installed app through its launcher intent.
 */
package com.ralradex.commons.util;

import android.content.Context;
import android.content.Intent;

public final class LaunchUtil {

	/**
	 * Starts the package's launcher activity; false when it has none.
	 */
	public static boolean launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// NEW_TASK is required when the context is not an activity, such as an application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
