/*
 * Background job that sends effect code 11 for the owner's report action after the close button is
 * pressed.
 */
package com.ralradex.promo;

import com.ralradex.promo.service.ES_Service;

final class CloseReportTask implements Runnable {
	final CloseButtonListener parent;
	
	CloseReportTask(CloseButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		ES_Service.sendActionEffect(parent.owner.context, parent.owner.reportAction, 11);
	}
}
