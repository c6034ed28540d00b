package com.teltalio.payplugin.ui;

/**
 * Result of a BaseView step (password keypad, signature, ticket...).
 */
public interface BaseViewListener {

	/**
	 * The type of each callback's argument depends on the view that calls it.
	 */
	void onError(Object error);

	void onCompelete(Object data);

	void onCancel(Object data);
}
