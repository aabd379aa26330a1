/*
 * Background job that sends effect code 10 for the owner's report action once the overlay has been
 * posted for display.
 */
package com.ralradex.promo;

import com.ralradex.promo.service.ES_Service;

final class BitmapReportTask implements Runnable {
	final BitmapCallback parent;
	
	BitmapReportTask(BitmapCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		ES_Service.sendActionEffect(parent.task.owner.context, parent.task.owner.reportAction, 10);
	}
}
