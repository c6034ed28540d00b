package com.teltalio.plugin;

/**
 * Kind of a plugin file. The ordinal is what plugin.db stores and what the server sends as
 * "Type": 0 is a native-library zip (no launch class), 1 is a jar with a launch class.
 */
public enum Type {
	/**
	 * Reordering or inserting constants changes the values stored in plugin.db and read from the
	 * server.
	 */
	So, Jar
}
