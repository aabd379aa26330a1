/*
 * Handles a tap on the ad image. It closes the overlay, opens the ad's intent URI from the
 * application context and, only if an activity starts, reports the click on a background thread.
 */
package com.ralradex.promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.ralradex.commons.util.ThreadUtil;

import java.net.URISyntaxException;

final class ActionClickListener implements android.view.View.OnClickListener {
	final BitmapCallback parent;
	
	ActionClickListener(BitmapCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) {
		// The close message goes out before parsing, so the overlay is dismissed even when the URI
		// is malformed or no activity handles it. Both of those failures are swallowed below.
		parent.task.owner.postWhat(3);
		try {
			final Intent intent = Intent.parseUri(parent.task.owner.uri, 0);
			// the ad's link opens only what a link may open, never a named component
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			// NEW_TASK is required because the start comes from the application context rather
			// than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			parent.task.owner.context.getApplicationContext().startActivity(intent);
			ThreadUtil.runInBackground(new ActionReportTask(this));
		} catch (URISyntaxException e) {
		} catch (ActivityNotFoundException e) {
		}
	}
}
