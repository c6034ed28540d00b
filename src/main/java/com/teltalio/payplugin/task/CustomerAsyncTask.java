/*
 * Runs doInBack on a new worker thread and reports its progress back through a Handler, which
 * calls onPrepare before the work and onPosExcute after it. excute queues the prepare message and
 * then starts the thread; the thread posts the in-back and post-execute messages around doInBack.
 * When setMessage has supplied a non-null text, a ProgressDialog is shown in onPrepare and
 * dismissed in onPosExcute.
 */
package com.teltalio.payplugin.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class CustomerAsyncTask {
    private Context mContext;
    private ExcuteThread mExcuteThread;
    private final int STATE_PREPARE = 1;
    private final int STATE_INBACK = 2;
    private final int STATE_POSTEXCUTE = 3;
    private ProgressDialog dialog = null;
    private String msg = null;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the task, and onPrepare and onPosExcute run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PREPARE:
                    CustomerAsyncTask.this.onPrepare();
                    return;
                // The in-back state is posted but ignored.
                case STATE_INBACK:
                default:
                    return;
                case STATE_POSTEXCUTE:
                    CustomerAsyncTask.this.onPosExcute();
                    return;
            }
        }
    };

    private class ExcuteThread extends Thread {
        private ExcuteThread() {
        }

        @Override
        public void run() {
            CustomerAsyncTask.this.sendState(STATE_INBACK);
            // Runs on the worker thread, so it must not touch views directly.
            CustomerAsyncTask.this.doInBack();
            CustomerAsyncTask.this.sendState(STATE_POSTEXCUTE);
        }
    }

    public abstract void doInBack();

    public void onPrepare() {
        if (this.msg != null) {
            showDialog();
        }
    }

    public void onPosExcute() {
        onDismiss();
    }

    public void onDismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public CustomerAsyncTask(Context context) {
        this.mContext = context;
        this.mExcuteThread = new ExcuteThread();
    }

    /**
     * The single thread is created in the constructor, and a Thread can start only once, so each
     * instance supports one call.
     */
    public void excute() {
        sendState(STATE_PREPARE);
        this.mExcuteThread.start();
    }

    private void sendState(int state) {
        sendState(state, null);
    }

    private void sendState(int state, Object obj) {
        Message msg = new Message();
        msg.what = state;
        msg.obj = obj;
        this.mHandler.sendMessage(msg);
    }

    private void getDialog() {
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(this.mContext);
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(false);
        }
        // An empty message still shows the dialog but leaves its text unset.
        if (this.msg != null && this.msg.length() > 0) {
            this.dialog.setMessage(this.msg);
        }
    }

    private void showDialog() {
        getDialog();
        this.dialog.show();
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }
}
