/*
 * Holds one process-wide list of state listeners and broadcasts an AppliactionState to them.
 * MessageControll calls notifyStateChanged with the PhoneStatus reading before it dispatches each
 * message. The first context passed to getInstance is the one kept.
 */
package com.teltalio.unionmessage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ApplicationStateManager {
	public List<AppliactionStateChangeListener> listeners = null;
	/**
	 * Stays ApplicationInFound until the first notify.
	 */
	private AppliactionState state = AppliactionState.ApplicationInFound;
	private Context mContext;
	private static ApplicationStateManager instance;

	public static ApplicationStateManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new ApplicationStateManager(mContext);
		}
		return instance;
	}

	private ApplicationStateManager(Context mContext) {
		this.mContext = mContext;
		listeners = new ArrayList<AppliactionStateChangeListener>();
	}

	public void registCallBack(AppliactionStateChangeListener listener) {
		if (listener != null) {
			// Duplicates are skipped by equals, so a listener registered twice is still called
			// once per notify.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegistCallBack(AppliactionStateChangeListener listener) {
		if (listener != null) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}
	
	/**
	 * Stores the state and tells every listener, changed or not, so a listener registered since
	 * the last change learns it too.
	 */
	public synchronized void notifyStateChanged(AppliactionState state){
		this.state = state;
		for(AppliactionStateChangeListener l : listeners){
			l.onStateChanged(this.state);
		}
	}
	
	

}
