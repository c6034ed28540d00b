package com.teltalio.unionmessage;

/**
 * Told by ApplicationStateManager about the app's state.
 */
public interface AppliactionStateChangeListener {

	void onStateChanged(AppliactionState state);
}
