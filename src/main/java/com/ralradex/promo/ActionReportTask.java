/*
 * Background job that sends effect code 8 for the owner's report action to ES_Service, reaching
 * both through the listener's callback and load task.
 */
package com.ralradex.promo;

import com.ralradex.promo.service.ES_Service;

final class ActionReportTask implements Runnable {
	final ActionClickListener parent;
	
	ActionReportTask(ActionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		ES_Service.sendActionEffect(parent.parent.task.owner.context, parent.parent.task.owner.reportAction, 8);
	}
}
