/*
 * Holds the fixed base address that points API requests start from.
 */
package com.ralradex.config;

/**
 * Base address of the points API.
 */
public final class ApiHost {
	private static final String HOST = "http://api.example/SPoint";

	public static String getHost() {
		return HOST;
	}
}
