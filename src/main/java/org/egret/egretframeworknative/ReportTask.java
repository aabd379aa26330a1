/*
 * Posts the reporter's URL and payload to the network and gives the result to a ReportCallback.
 * Both values are read when the task runs, not when it is queued.
 */
package org.egret.egretframeworknative;

import org.egret.android.util.NetClass;

class ReportTask implements Runnable {
    final StatisticsReporter reporter;

    ReportTask(StatisticsReporter sr) {
        reporter = sr;
    }

    public void run() {

        new NetClass().postRequest(reporter.url, reporter.payload,

                new ReportCallback(this));
    }
}
