/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager (the map engine: a renderer with a
 * native library and a key). Plain: init/start/stop only keep state; there is no engine, so the
 * general listener is never told of a network or key problem.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private MKGeneralListener listener;
	private boolean inited;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		inited = true;
		return true;
	}

	public boolean start() {
		started = inited;
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}
}
