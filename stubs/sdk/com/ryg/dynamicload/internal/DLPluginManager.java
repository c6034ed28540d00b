/*
 * Stand-in for the DL plugin loader com.ryg.dynamicload.internal.DLPluginManager (loads classes
 * from plugin APKs at run time). Plain: no APK is opened. loadApk gives a package whose class
 * loader is the app's own, so a plugin class the app asks for is found among the app's classes
 * (or not at all); copySoZip has no native libraries to copy.
 */
package com.ryg.dynamicload.internal;

import android.content.Context;

public class DLPluginManager {

	private static DLPluginManager instance;

	private final Context context;

	private DLPluginManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DLPluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new DLPluginManager(context);
		}
		return instance;
	}

	public DLPluginPackage loadApk(String dexPath) {
		return new DLPluginPackage(context.getClassLoader());
	}

	public void copySoZip(String zipPath, boolean overwrite) {
	}
}
