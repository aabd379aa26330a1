/*
 * Keeps one process-wide Handler and Context so that any code can post work to the thread that
 * called init, such as an error toast; init must run before runOnUIThread or showErrorTips.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class EgretAndroid {

    private static Handler handler;
    static Context context = null;

    public static void init(Context context) {
        handler = new Handler();
        EgretAndroid.context = context;
    }

    public static void destory() {
        handler = null;
        context = null;
    }

    public static void runOnUIThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void showErrorTips(final String errorMessage) {
        runOnUIThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
