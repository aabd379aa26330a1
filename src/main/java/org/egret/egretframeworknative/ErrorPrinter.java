/*
 * Sends runtime log lines to Android's logcat at error priority.
 */
package org.egret.egretframeworknative;

final class ErrorPrinter implements RuntimeLogger.LogPrinter {
    @Override
    public void print(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
