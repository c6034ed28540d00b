/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.PosService (the card reader of
 * a POS device). There is no reader here: a started task reports "no device" through onError on
 * the main looper, and no card is ever read.
 */
package com.teltalio.deviceservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltalio.deviceservice.model.IssueResult;
import com.teltalio.deviceservice.model.SwipeCardResult;

public class PosService {

	/** What the reader is asked to do. */
	public enum TaskType {
		DEAL
	}

	/** The reader's progress and results. */
	public interface ReadListener {

		void onReading(String msg);

		void onWaitSwipe();

		void onError(String msg);

		/** A card was read and must be sent online. */
		void onRequestOnLine(SwipeCardResult swipeCardResult);

		/** The host's answer was written back to a chip card. */
		void onCompelete(IssueResult issueResult);
	}

	static final String NO_DEVICE = "未检测到刷卡设备";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DeviceService deviceService = new DeviceService();
	private ReadListener readListener;

	public PosService(Context context) {
		this.context = context;
	}

	public void setReadListener(ReadListener listener) {
		this.readListener = listener;
	}

	public DeviceService getDeviceService() {
		return deviceService;
	}

	/** Starts a task for the amount in cents: reports that there is no device. */
	public void excute(TaskType type, int amount) {
		reportNoDevice();
	}

	/** Hands the host's answer to the card: there is no card, so it reports no device too. */
	public void setOnLineResult(boolean success, String response) {
		reportNoDevice();
	}

	public void stop() {
	}

	private void reportNoDevice() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (readListener != null) {
					readListener.onError(NO_DEVICE);
				}
			}
		});
	}
}
