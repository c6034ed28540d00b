package com.teltalio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A key/value store kept in a properties file, which FileServer can use in place of its
 * SharedPreferences; every change is written back to the file at once.
 */
public class PropertiesConfig {

	private final File file;
	private final Properties properties = new Properties();

	public PropertiesConfig(String path) {
		this.file = new File(path);
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				// If loading fails, the store keeps whatever was read up to that point, which may
				// be nothing.
				properties.load(in);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(in);
			}
		}
	}

	/**
	 * Values are always Strings, since they come only from load or put.
	 */
	public synchronized Object get(String key) {
		return properties.get(key);
	}

	public synchronized void put(String key, String value) {
		// Properties rejects null values, so null is stored as "".
		properties.put(key, value == null ? "" : value);
		save();
	}

	public synchronized void clear() {
		properties.clear();
		save();
	}

	private void save() {
		OutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// Every put or clear truncates and rewrites the whole file.
			out = new FileOutputStream(file);
			properties.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
