/*
 * Runs work on a fresh thread and delivers the prepare and post-execute steps through a Handler.
 * excute posts a prepare message and then starts a thread that calls doInBack and posts the
 * post-execute message. The Handler dispatches both steps on the thread that built the task.
 * Calling excute again marks the previous thread as stopped, so its result message is never
 * posted. A progress dialog appears only if setMessage was given a message before the prepare step
 * runs.
 */
package com.teltalio.bean;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class CustomerAsyncTask {

	private final int STATE_PREPARE = 1;
	private final int STATE_INBACK = 2;
	private final int STATE_POSTEXCUTE = 3;
	public Handler mHandler;
	private ExcuteThread mExcuteThread;

	private String msg;

	private Context mContext;
	private String tag; 

	private ProgressDialog dialog;

	public CustomerAsyncTask(Context context){
		// The no-argument Handler binds to the constructing thread's Looper, so the task must be
		// built on a thread that has one.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// STATE_INBACK reaches the default branch and does nothing.
				switch (msg.what) {
				case STATE_PREPARE:
					onPrepare();
					break;
				case STATE_POSTEXCUTE:
					onPosExcute();
					break;
				default:
					break;
				}
			}
		};

		mContext = context;
	}

	public void setTag(String tag){
		this.tag = tag;
	}

	/*
	 * 业务线程开始的时候，进行显示菊花，准备参数等工作
	 * */
	public void onPrepare(){
		if(msg != null){
			showDialog();
		}
	}

	/*
	 * 业务进程结束时，取消Dialog等工作
	 * */
	public void onPosExcute(){
		if(dialog != null)
			dialog.dismiss();
	}

	/**
	 * 执行方法
	 */
	public void excute(){
		// The prepare message is only queued, so onPrepare runs after excute returns and may run
		// after doInBack has already begun.
		sendState(STATE_PREPARE);
		if(mExcuteThread != null){
			// Stopping only suppresses the older thread's post-execute message; its doInBack still
			// runs to completion.
			mExcuteThread.setStop(true);
		}
		mExcuteThread = null;
		mExcuteThread = new ExcuteThread();
		mExcuteThread.start();
	}
	/**
	 * 给主线程发消息
	 * @param state
	 */
	private void sendState(int state){
		sendState(state, null);
	}

	private void sendState(int state,Object o){
		Message msg = new Message();
		msg.what = state;
		msg.obj = o;
		mHandler.sendMessage(msg);
	}

	private class ExcuteThread extends Thread {
		boolean stop = false;
		@Override
		public void run() {
			sendState(STATE_INBACK);
			doInBack();
			if(!stop){
				sendState(STATE_POSTEXCUTE);
			}
		}
		public void setStop(boolean stop) {
			this.stop = stop;
		}
	}

	/**
	 * 业务处理方法 设置了回调函数，所以，可以匿名
	 */
	public abstract void doInBack();

	private void getDialog(){
		// The dialog is created once and reused; later messages just replace its text.
		if(dialog == null){
			dialog = new ProgressDialog(mContext);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}
		if(msg != null && msg.length() > 0){
			dialog.setMessage(msg);
		}
	}

	private void showDialog(){
		getDialog();
		// Any exception from show, for example when the context cannot display a window, is
		// silently dropped.
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}

	public void setMessage(String msg){
		this.msg = msg;
	}

	public String getTag(){
		return tag;
	}
}
