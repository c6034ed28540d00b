/*
 * Wraps the Alipay SDK's pay and auth calls and passes their outcomes to registered AlipayListener
 * objects. The process holds one instance, created by the first getInstance(appid) call. pay or
 * auth runs the blocking SDK call on a new thread and posts the result map to mHandler. The
 * handler then classifies the status and calls notifyAll on its own thread.
 */
package com.teltalio.thirdplat.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 
 * <b>功能描述：</b>支付宝管理类 <br>
 *  <b>使用方法：</b><br>
 */
public class AlipayManager {
	public static enum Result {
		OK, Cancel, Error
	}

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_AUTH_FLAG = 2;

	// ************ 定义一个实例变量 *************
	private static AlipayManager instance;
	// ************ 定义一个监听器（列表） *********
	public List<AlipayListener> listeners = new ArrayList<AlipayListener>();

	/**
	 * 支付宝的appid
	 */
	public String appid;

	private AlipayManager(String appid) {
		this.appid = appid;
	}

	public static synchronized AlipayManager getInstance() {
		return instance;
	}

	/**
	 * Only the first call's appid is kept, and getInstance() returns null until this has run.
	 */
	public static synchronized AlipayManager getInstance(String appid) {
		if (instance == null) {
			instance = new AlipayManager(appid);
		}
		return instance;
	}

	public void unRegistCallBack(AlipayListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	public AlipayManager registCallBack(AlipayListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
		return this;
	}

	/**
	 * Calls listeners in registration order. A listener must not register or unregister from
	 * inside its callback, because changing the ArrayList during the for-each loop throws
	 * ConcurrentModificationException.
	 */
	public void notifyAll(Result result, int code, Object msg) {
		switch (result) {
		case OK:
			for (AlipayListener listener : listeners) {
				listener.onCompelete(msg);
			}
			break;
		case Cancel:
			for (AlipayListener listener : listeners) {
				listener.onCancel();
			}
			break;
		case Error:
			for (AlipayListener listener : listeners) {
				listener.onError(code, msg.toString());
			}
			break;
		}
	}

	// ***************** do pay ***************************
	/**
	 * 支付宝支付业务
	 */
	public void pay(final Activity mContext, AlipayParam param) {
		// 订单信息
		final String orderInfo = param.payString;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the payment flow returns, which is why it runs on this
				// separate thread and hands its result back through mHandler.
				PayTask alipay = new PayTask(mContext);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.obj = result;
				msg.what = SDK_PAY_FLAG;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// ***************** 第一步：调用登陆API，返回结果 ***********************
	/**
	 * 支付宝账户授权业务
	 */
	public void auth(final Context mContext, AlipayParam param) {
		// Rejects a missing config at once, on the caller's thread and with code -1, before any
		// thread is started.
		if (param == null || TextUtils.isEmpty(param.payString)) {
			notifyAll(Result.Error, -1, "未获取到支付宝配置");
			return;
		}
		final String authInfo = param.payString;
		// mContext must be an Activity: the runnable casts it for AuthTask, and a
		// ClassCastException would occur on the background thread.
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask((Activity) mContext);
				// 调用授权接口，获取授权结果
				Map<String, String> result = authTask.authV2(authInfo, true);

				Message msg = new Message();
				msg.what = SDK_AUTH_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}

	// ******************** do receive *******************
	/**
	 * 支付宝支付及授权结果处理
	 */
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created this manager, because the Handler is built
		// with the no-argument constructor at field initialisation; listeners are notified on that
		// thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				Log.i("msp", payResult.toString());
				String resultPayInfo = payResult.getResult();

				String resultPayStatus = payResult.getResultStatus();

				// Any status other than "9000" and "6001" goes to onError with the status parsed
				// as the code; for example "4000" gives onError(4000, resultPayInfo).
				if (TextUtils.equals(resultPayStatus, "9000")) {
					// The outer class must be named here: inside the anonymous Handler, an
					// unqualified notifyAll would find only the inherited Object.notifyAll() and
					// fail to compile.
					AlipayManager.this.notifyAll(Result.OK, Integer.parseInt(resultPayStatus), resultPayInfo);
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "6001" 已取消支付
					if (TextUtils.equals(resultPayStatus, "6001")) {
						AlipayManager.this.notifyAll(Result.Cancel, Integer.parseInt(resultPayStatus), resultPayInfo);
					} else {
						AlipayManager.this.notifyAll(Result.Error, Integer.parseInt(resultPayStatus), resultPayInfo);
					}
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultAuthStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultAuthStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					AlipayManager.this.notifyAll(Result.OK, Integer.parseInt(resultAuthStatus), authResult);
				} else {
					// 其他状态值则为授权失败
					AlipayManager.this.notifyAll(Result.Error, Integer.parseInt(resultAuthStatus), authResult);
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
