/*
 * Checks for and calls public methods by name at run time, swallowing lookup and call failures.
 */
package org.egret.android.util;

import java.lang.reflect.Method;

public class ReflectUtil {

	/**
	 * True when obj has a public method name with these parameter types; null obj gives false.
	 */
	public static boolean hasMethod(Object obj, String name, Class[] types) {
		if (obj == null) {
			return false;
		}
		try {
			// getMethod also finds inherited public methods, so a match declared in a superclass
			// counts.
			obj.getClass().getMethod(name, types);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/**
	 * Calls obj's public method name; listeners are often anonymous classes, so the method is made
	 * accessible first. Null obj does nothing.
	 */
	public static void callMethod(Object obj, String name, Class[] types, Object[] params) {
		if (obj == null) {
			return;
		}
		try {
			Method method = obj.getClass().getMethod(name, types);
			method.setAccessible(true);
			// An exception thrown inside the called method arrives wrapped and is only printed, so
			// the caller gets no signal.
			method.invoke(obj, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
