/*
 * Resolves resource ids at run time through getIdentifier, against the host app's own package.
 */
package com.ralradex.commons.util;

import android.content.Context;

/**
 * Finds the app's resources by name, so the SDK needs no R class of its own.
 */
public final class ResourceUtil {

	/**
	 * 0 when there is no such resource.
	 */
	public static int getIdByResourcess(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getResourceString(Context context, String name) {
		// A missing string gives id 0, and getString(0) throws Resources.NotFoundException, so the
		// named string must exist.
		return context.getResources().getString(getIdByResourcess(context, "string", name));
	}
}
