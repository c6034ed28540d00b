/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.PrinterService (the ticket
 * printer of a POS device). There is no printer here: a print reports a PrintException to the
 * registered callbacks whose tag is the task's, on the main looper.
 */
package com.teltalio.deviceservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltalio.deviceservice.exception.PrintException;
import com.teltalio.deviceservice.model.PrintTask;

import java.util.ArrayList;
import java.util.List;

public class PrinterService {

	/** The result of a print, for the screen whose tag matches the task's. */
	public interface Callback {

		void onCompelete(int len);

		void onError(PrintException e);

		String getTag();
	}

	private static PrinterService service;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Callback> callbacks = new ArrayList<Callback>();

	private PrinterService() {
	}

	public static synchronized PrinterService getService(Context context) {
		if (service == null) {
			service = new PrinterService();
		}
		return service;
	}

	public void registCallback(Callback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unRegistCallback(Callback callback) {
		callbacks.remove(callback);
	}

	public void print(final PrintTask task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Callback callback : new ArrayList<Callback>(callbacks)) {
					String tag = callback.getTag();
					if (tag == null ? task.getTag() == null : tag.equals(task.getTag())) {
						callback.onError(new PrintException("未检测到打印机"));
					}
				}
			}
		});
	}
}
