/*
 * Holds one static listener and forwards the engine's crash and exit reports to it; each call to
 * setEgretRuntimeListener replaces the previous listener.
 */
package org.egret.egretframeworknative;

import android.content.Context;

/**
 * Passes the engine's crash and exit reports to the one registered listener.
 */
public class EgretRuntimeCollecter {

    public interface EgretRuntimeListener {
        public void onEgretRuntimeCrash(Context context, String error);

        public void onEgretRuntimeExit(Context context);
    }

    private static EgretRuntimeListener listener;

    public static void setEgretRuntimeListener(EgretRuntimeListener l) {
        listener = l;
    }

    /**
     * The engine calls this when the game crashes.
     */
    public static void onRuntimeCrash(Context context, String error) {
        // With no listener set, or once it is set to null, reports are dropped.
        if (listener != null) {
            listener.onEgretRuntimeCrash(context, error);
        }
    }

    /**
     * The engine calls this when the game has ended.
     */
    public static void onRuntimeExit(Context context) {
        // An exit report is dropped the same way when no listener is set.
        if (listener != null) {
            listener.onEgretRuntimeExit(context);
        }
    }
}
