package com.teltalio.fastpayment;

/**
 * Result of a fast payment started through FastPaymentController.
 */
public interface FastPayListener {

	void onCompelete();

	/**
	 * code and msg say why the payment failed.
	 */
	void onError(String code, String msg);

	void onCancel();
}
