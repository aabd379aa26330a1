/*
 * Keeps one ShareConfig per name in a static map and creates it on first request. get() is
 * synchronized, so two threads asking for the same name get the same object.
 */
package com.ralradex.commons.util;

import android.content.Context;

import java.util.HashMap;

/**
 * The request settings of one SDK part, by name ("sharesdk"); one instance per name.
 */
public final class ShareConfig {
	/**
	 * Entries are never removed, so each name asked for keeps its instance for the life of the
	 * process.
	 */
	private static final HashMap configs = new HashMap();

	public final String name;

	private ShareConfig(String name) {
		this.name = name;
	}

	public static synchronized ShareConfig get(Context context, String name) {
		ShareConfig config = (ShareConfig) configs.get(name);
		if (config == null) {
			config = new ShareConfig(name);
			configs.put(name, config);
		}
		return config;
	}
}
