/*
 * Reports which app is in front, taken from the top activity of the most recent running task.
 */
package com.ralradex.commons.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public final class ActivityUtil {

	/**
	 * The activity on top of the front task; an empty ComponentName when none is known.
	 */
	public static ComponentName getTopActivity(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asking for one task gives the most recent one; on newer Android versions the system
			// may list only the caller's own tasks.
			List tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				ComponentName top = ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity;
				if (top != null) {
					return top;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any failure, on an empty task list, or on a task without a top activity; the
		// empty names make getTopPackageName return "" rather than null.
		return new ComponentName("", "");
	}

	public static String getTopPackageName(Context context) {
		return getTopActivity(context).getPackageName();
	}
}
