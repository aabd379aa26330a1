/*
 * Listener for the statistics upload: on success it clears the runtime log, and it has no action
 * for errors or progress.
 */
package org.egret.egretframeworknative;

import org.egret.android.util.NetClass;

class ReportCallback implements NetClass.OnNetListener {
    final ReportTask task;

    ReportCallback(ReportTask task) {
        this.task = task;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(String msg) {
        //clear log
        RuntimeLogger.clearLog();
        // Written after the clear, so this note becomes the first entry of the new log.
        RuntimeLogger.info("EgretData", "saved!");

    }

    @Override
    public void onProgress(int current, int total) {

    }
}
