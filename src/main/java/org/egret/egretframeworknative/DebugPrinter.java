/*
 * Sends runtime log lines to Android's logcat at debug priority.
 */
package org.egret.egretframeworknative;

final class DebugPrinter implements RuntimeLogger.LogPrinter {
    @Override
    public void print(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
