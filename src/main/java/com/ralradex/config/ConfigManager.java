/*
 * The constructor parses the file line by line into a map from section name to a map of key to
 * value, and getString looks up a section and then a key. The file is loaded through the class
 * loader, so it must be packed under assets/ in the jar or apk. A missing file leaves every lookup
 * at its default.
 */
package com.ralradex.config;

import com.ralradex.commons.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The SDK's settings: the INI file assets/sharesdk.ini, read once from the class path when the
 * class loads. "[section]" lines open a section, "key=value" lines set a value in it, lines
 * starting with ';' or '#' are comments.
 */
public final class ConfigManager {
	/**
	 * Created during class initialisation; a parse failure is only logged and leaves an empty or
	 * partial settings map.
	 */
	public static ConfigManager instance = new ConfigManager("sharesdk");

	private final HashMap sections = new HashMap();

	private ConfigManager(String name) {
		InputStream in = null;
		try {
			in = ConfigManager.class.getClassLoader().getResourceAsStream("assets/" + name + ".ini");
			if (in == null) {
				Logger.e("no settings file assets/" + name + ".ini");
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			HashMap section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed first, so indentation and spaces around the brackets do not
				// matter.
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				// A repeated section header reopens the same map, so its keys merge with the
				// earlier ones, and later values win.
				if (line.startsWith("[") && line.endsWith("]")) {
					String sectionName = line.substring(1, line.length() - 1).trim();
					section = (HashMap) sections.get(sectionName);
					if (section == null) {
						section = new HashMap();
						sections.put(sectionName, section);
					}
					continue;
				}
				// Splits at the first '=', so values may contain '=': "url=a=b" gives key url and
				// value a=b. A line with no '=' or starting with it is dropped, and so is a key
				// line before any header.
				int eq = line.indexOf('=');
				if (eq > 0 && section != null) {
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The value as written (possibly empty); def when the section or key is missing.
	 */
	public String getString(String section, String key, String def) {
		HashMap values = (HashMap) sections.get(section);
		// containsKey is used rather than a null test, so a line "key=" returns "" and not def.
		if (values == null || !values.containsKey(key)) {
			return def;
		}
		return (String) values.get(key);
	}
}
