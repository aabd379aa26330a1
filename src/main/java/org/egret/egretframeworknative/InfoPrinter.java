package org.egret.egretframeworknative;

/**
 * Sends runtime log lines to Android's logcat at info priority.
 */
final class InfoPrinter implements RuntimeLogger.LogPrinter {
    @Override
    public void print(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
