package com.teltalio.payplugin.ui;

/**
 * Extra action of a view beside BaseViewListener: the user asks to do the step again.
 */
public interface BaseViewSubListener {

	/**
	 * Asks to repeat the step instead of ending it through BaseViewListener.
	 */
	void onReDo();
}
