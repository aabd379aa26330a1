/*
 * Reads the app's launch activity class name from the "launchAct" meta-data entry in the app's own
 * manifest.
 */
package com.ralradex.singlesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 返回启动app的activity
 */
public final class LaunchActivityFinder {

    /**
     * 返回程序主activity类名
     * 
     * 程序需求在AndroidManifest.xml配置如下
     * <p>
     * &lt;meta-data android:name="launchAct"
     * android:value="com.card.ui.MainActivity" /&gt;
     * </p>
     */
    public static String getLaunchActivity(Context context) {
        // Stays null on any failure. A missing entry, absent meta-data or a non-string value is
        // caught and printed, never thrown to the caller.
        String activity = null;
        try {
            String pkg = context.getPackageName();
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            Object value = app.metaData.get("launchAct");
            if (null == value) {
                throw new RuntimeException(" error: launchAct not found!");
            }
            activity = (String) value;
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
        return activity;
    }

}
