package com.teltalio.unionmessage;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.teltalio.union.application.UnionApplication;

/**
 * Keeps the message client logged in: from onCreate, run logs in again every 10 s when the
 * channel is not connected.
 */
public class InternetService extends Service implements Runnable {

	private Handler handler = new Handler();
	private int num = 0;
	MessageControll messageControll;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("aar", num + "");
		messageControll = MessageControll.getInstance(UnionApplication.mContext);
		handler.post(this);
	}

	/**
	 * Logs in only with a non-empty member ID (the alias MainActivity binds), a ready manager and
	 * no live connection, using the ID as both user and password.
	 */
	private void longin() {
		String CID = UnionApplication.getBusinessAreaMemberID();
		if (!TextUtils.isEmpty(CID)) {
			if (messageControll.isReady()) {
				if (!messageControll.isConnected(CID)) {
					messageControll.login(CID, CID);
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(this);
		// Starts itself again whenever destroyed, so stopService alone doesn't end it.
		Intent localIntent = new Intent(this, InternetService.class); // 销毁时重新启动Service
		this.startService(localIntent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void run() {
		Log.i("aar", num + "");
		num++;
		longin();
		// Posts itself again, so once started it repeats every 10 s until its callbacks are
		// removed.
		handler.postDelayed(this, 10000);// 10s后再次执行
	}

}
