/*
 * Stand-in for the DL plugin loader's com.ryg.dynamicload.internal.DLPluginPackage: a loaded plugin.
 * Its classLoader is the app's own, because the stand-in loader loads no APK.
 */
package com.ryg.dynamicload.internal;

public class DLPluginPackage {

	public final ClassLoader classLoader;

	public DLPluginPackage(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}
}
