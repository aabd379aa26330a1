package org.egret.egretframeworknative;

/**
 * Sends runtime log lines to Android's logcat at warning priority.
 */
final class WarnPrinter implements RuntimeLogger.LogPrinter {
    @Override
    public void print(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
