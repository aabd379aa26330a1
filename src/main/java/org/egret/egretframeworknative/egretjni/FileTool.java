/*
 * Keeps the app's AssetManager in a static field, so code without a Context can reach it.
 */
package org.egret.egretframeworknative.egretjni;

import android.content.res.AssetManager;

public class FileTool {

    private static AssetManager assetManager;

    /**
     * The app's assets, set when the runtime starts.
     */
    public static AssetManager getAssetManager() {
        return assetManager;
    }

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }
}
