/*
 * Runs a subclass's doInBack() off the main thread, either on its own Thread through excute() or
 * as a pool Task through commit() and run(). Progress goes back through mHandler, so dialog work
 * happens on the thread that created the object. excute() first posts STATE_PREPARE, which shows a
 * ProgressDialog only if setMessage was called with non-null text, so setMessage must come before
 * excute(). The worker then calls doInBack() and posts STATE_POSTEXCUTE, which dismisses the
 * dialog.
 */
package com.teltalio.union.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.threadpool.Task;
import com.teltalio.threadpool.ThreadPool;

public abstract class CustomerAsyncTask extends Task {
	private static ThreadPool pool = ThreadPool.getInstance();
	private Context mContext;
	private String msg;
	private final int STATE_PREPARE = 1;
	private final int STATE_INBACK = 2;
	private final int STATE_POSTEXCUTE = 3;
	private ProgressDialog dialog;
	/** 下拉刷新控件，弹窗收到按键时结束其刷新状态 */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ExcuteThread mExcuteThread;
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's Looper; build the
	 * task on the UI thread so onPrepare and onPosExcute touch views there. STATE_INBACK is posted
	 * but handled as a no-op.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STATE_PREPARE:
				onPrepare();
				break;

			case STATE_INBACK:
				break;

			case STATE_POSTEXCUTE:
				onPosExcute();
				break;

			default:
				break;
			}
		};
	};

	public CustomerAsyncTask(Context context){		
		this.mContext = context;
	}
	
	public CustomerAsyncTask(Context context,AbPullToRefreshView abPullToRefreshView){		
		this.mContext = context;
		this.mAbPullToRefreshView = abPullToRefreshView;
	}

	public void onPrepare() {
		if (msg != null) {
			showDialog();
		}
	}

	public void onPosExcute() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Calling this again while a worker runs marks the old worker stopped. That worker still
	 * finishes doInBack() but skips STATE_POSTEXCUTE, so only the newest run dismisses the dialog.
	 */
	public void excute() {
		sendState(STATE_PREPARE);
		if (mExcuteThread != null) {
			mExcuteThread.setStop(true);
		}
		mExcuteThread = null;
		mExcuteThread = new ExcuteThread();
		mExcuteThread.start();

	}

	private void sendState(int state) {
		sendState(state, null);
	}

	private void sendState(int state, Object o) {
		Message msg = new Message();
		msg.what = state;
		msg.obj = o;
		mHandler.sendMessage(msg);
	}

	private void getDialog() {
		if (dialog == null) {

			dialog = new ProgressDialog(mContext);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}
		// The listener is set anew on each call and returns false, so the key still reaches the
		// cancelable dialog and Back closes it after the refresh view's header and footer are
		// reset.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int arg1, KeyEvent arg2) {
				if (mAbPullToRefreshView != null){
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				
				return false;
			}
		});
		
		if (msg != null && msg.length() > 0) {
			dialog.setMessage(msg);
		}
	}

	private void showDialog() {
		getDialog();
		// Any exception from show() is ignored, so a dialog that cannot be displayed does not stop
		// the task.
		try {
			dialog.show();
		} catch (Exception e) {

		}

	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

	public static void commit(Task newTask) {
		pool.addTask(newTask);
	}

	private class ExcuteThread extends Thread {
		boolean stop = false;

		@Override
		public void run() {
			sendState(STATE_INBACK);
			doInBack();
			if (!stop) {
				sendState(STATE_POSTEXCUTE);
			}

		}

		public void setStop(boolean stop) {
			this.stop = stop;
		}

	}

	/**
	 * On the pool path no STATE_PREPARE is posted, so no dialog is shown here, but
	 * STATE_POSTEXCUTE still dismisses one left open by excute(). The stop flag plays no part.
	 */
	public void run() {
		super.run();
		sendState(STATE_INBACK);
		doInBack();
		sendState(STATE_POSTEXCUTE);
	}

	@Override
	public String info() {
		return null;
	}

	@Override
	protected boolean needExecuteImmediate() {
		return false;
	}

	@Override
	public Task[] taskCore() throws Exception {
		return null;
	}

	public abstract void doInBack();
}
