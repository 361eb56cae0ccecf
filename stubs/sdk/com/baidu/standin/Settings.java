// Part of the Baidu SDK stand-ins (not an SDK class): reads their settings. A system property
// wins; otherwise the value comes from /baidu.properties on the class path (stubs/sdk).
package com.baidu.standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class Settings {
	private static Properties defaults;

	private Settings() {
	}

	public static String get(String key) {
		String value = System.getProperty(key);
		if (value != null && value.trim().length() > 0) {
			return value.trim();
		}
		return defaults().getProperty(key);
	}

	public static double getDouble(String key) {
		return Double.parseDouble(get(key));
	}

	private static synchronized Properties defaults() {
		if (defaults == null) {
			defaults = new Properties();
			try {
				InputStream in = Settings.class.getResourceAsStream("/baidu.properties");
				if (in != null) {
					defaults.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defaults;
	}
}
