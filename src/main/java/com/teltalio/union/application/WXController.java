package com.teltalio.union.application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one process-wide WeChat pay controller. It keeps the app id given at creation and a list
 * of listeners, and fans a pay result out to them as onCompelete, onCancel or onError.
 */
public class WXController {

	public enum Result {
		OK,
		Cancel,
		Error;
	}

	public interface WXPayHandlerListener {
		public void onCompelete();

		public void onCancel();

		public void onError(int errCode, String errStr);

	}
	private static WXController instance;
	public List<WXPayHandlerListener> listeners = new ArrayList<WXController.WXPayHandlerListener>();
	public String appid;

	/**
	 * Returns null until getWXController(String) has created the instance.
	 */
	public synchronized static WXController getWXController() {
		return instance;
	}

	/**
	 * Only the first app id is kept. Later calls with a different id return the existing instance
	 * unchanged.
	 */
	public synchronized static WXController getWXController(String appId) {
		if (instance == null)
			instance = new WXController(appId); 
		return instance;
	}

	private WXController(String appid) {
		this.appid = appid;
	}

	public void unRegistCallBack(WXPayHandlerListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}
	
	/**
	 * The contains check keeps each listener in the list at most once, so it receives each result
	 * once.
	 */
	public void registCallBack(WXPayHandlerListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Overloads rather than overrides Object.notifyAll(), because the parameters differ. The
	 * errCode and errStr arguments reach listeners only for Result.Error.
	 */
	public void notifyAll(Result result, int errCode, String errStr) {
		switch (result) {
		case OK:
			for (WXPayHandlerListener listener : listeners) {
				listener.onCompelete();
			}
			break;
		case Cancel:
			for (WXPayHandlerListener listener : listeners) {
				listener.onCancel();
			}
			break;
		case Error:
			for (WXPayHandlerListener listener : listeners) {
				listener.onError(errCode, errStr);
			}
			break;

		default:
			break;
		}
	}

}
