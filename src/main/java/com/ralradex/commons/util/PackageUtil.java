/*
 * Package queries through PackageManager, and hand-off of an apk file to the system installer by
 * intent.
 */
package com.ralradex.commons.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

public final class PackageUtil {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed;
			// that and any other failure read as not installed.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The package an apk file holds; null when it is no readable apk.
	 */
	public static PackageInfo getArchiveInfo(Context context, String apkPath) {
		try {
			// Parses the apk at the path without installing it; flags 0 asks only for the basic
			// fields, such as package name and version.
			return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Hands the apk file to the system installer.
	 */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The apk MIME type is what routes this VIEW intent to the package installer.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
