package com.teltalio.payplugin.ui;

/**
 * Told when a BaseUI flow ends, with the flow's result.
 */
public interface BaseUiListener {

	/**
	 * The type of result depends on the flow that ended.
	 */
	void doFinish(Object result);
}
