/*
 * Callback set for Alipay results, driven by AlipayManager.notifyAll with success, error or
 * cancel.
 */
package com.teltalio.thirdplat.alipay;

public interface AlipayListener {
	// ************************ 定义接口方法 ****************
	public abstract void onCompelete(Object obj);

	public abstract void onError(int code,String msg);

	public abstract void onCancel();
}
