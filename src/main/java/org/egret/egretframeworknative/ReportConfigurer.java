/*
 * Sets up and sends the device statistics report. It takes the reporter stored under "data" and
 * fills in device info, game id, server URL and runtime version from the game options and runtime.
 * It then reports at DEVICE level, which leaves the log out.
 */
package org.egret.egretframeworknative;

import org.egret.egretframeworknative.engine.GameOptions;

class ReportConfigurer implements Runnable {
    final EgretRuntime runtime;

    ReportConfigurer(EgretRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void run() {
        // get statistics reporter
        StatisticsReporter reporter =

                (StatisticsReporter) RuntimeLogger.getObject("data");

        // Nothing is collected or sent if no reporter is registered or no GameOptions instance
        // exists.
        if (reporter != null) {

            GameOptions options = GameOptions.getInstance();

            if (options != null) {

                String gameId = options.getStringOption("egret.runtime.gameId");
                // A missing game id becomes an empty string, so the gameId field is still written.
                if (gameId == null) {
                    gameId = "";
                }

                reporter.collectDeviceInfo(runtime.context, gameId);

                String url = options

                        .getStringOption("egret.runtime.egretServerUrl");

                // Without this option the reporter keeps its default URL.
                if (url != null) {
                    reporter.setUrl(url);
                }

                reporter.putRuntimeInfo(runtime.runtimeKey,
                        EgretRuntime.getRuntimeVersion());

                reporter.report(StatisticsReporter.ReportLevel.DEVICE);
            }
        }
    }
}
