/*
 * Gives a plain object the same view-stack navigation as the activity base, drawing into a
 * ViewGroup owned by its host. The host learns that the flow has ended through whichever listener
 * it passed to a constructor: finished() hands the protected result field to a BaseUiListener
 * and/or a SwipViewInterface once back navigation runs out of views. A shared progress dialog and
 * toast helpers are also provided. onDestroy drops the stack, and addView and doBack both cope
 * with the null stack it leaves behind.
 */
package com.teltalio.payplugin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltalio.util.StringUtil;

public abstract class BaseUI {
	protected ViewGroup contentView;
	private ViewTaskStack mViewTaskStack = new ViewTaskStack();
	protected BaseView currentView;
	protected Object result;
	protected SwipView.SwipViewInterface SwipViewListener;

	public BaseUI(Context context, ViewGroup content, SwipView.SwipViewInterface SwipViewListener) {

		this.contentView = content;
		this.mContext = context;

		this.SwipViewListener = SwipViewListener;
	}
	public BaseUI(Context context, ViewGroup content, BaseUiListener listener) {

		this.contentView = content;
		this.mContext = context;

		this.listener = listener;
	}
	protected Context mContext;

	protected BaseUiListener listener;

	protected ViewGroup getContentView() {
		return contentView;
	}

	private ProgressDialog mProgress;


	/**
	 * mContext must be an Activity, since it is cast to check isFinishing. The dialog is built
	 * once, closes on the back key but not on outside taps, and isn't shown while the activity is
	 * finishing, though its message is still updated.
	 */
	protected void showProgress(String message) {

		if (mProgress == null) {
			mProgress = new ProgressDialog(mContext);
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(false);
		}

		if (!((Activity) mContext).isFinishing() && !mProgress.isShowing()) {
			mProgress.show();
		}

		if (message != null && message.length() > 0) {
			mProgress.setMessage(message);
		}
	}

	protected void showMessage(String message) {

		if (message != null && message.length() > 0) {

			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		}
	}

	protected void cancelProgress() {
		if (mProgress != null) {
			// Any exception from dismiss is swallowed so teardown carries on.
			try {
				mProgress.dismiss();
			} catch (Exception e) {
			}
		}
	}

	protected void addView(BaseView view) {
		getContentView().removeAllViews();
		getContentView().addView(view.getContentView());
		// Recreated here because onDestroy sets the stack to null, which lets the object be reused
		// after finish.
		if (mViewTaskStack == null)
			mViewTaskStack = new ViewTaskStack();
		mViewTaskStack.push(view);
		this.currentView = view;
	}

	protected void removeView() {
		if (mViewTaskStack != null) {
			BaseView view = mViewTaskStack.pop();
			if (view != null)
				view.onDestory();
		}
	}

	protected void showErrorMsg(String msg) {
		if (!StringUtil.isEmpty(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same two-pop back logic as the activity: destroy the top view, then show the one below,
	 * which is pushed back onto the stack. With nothing left, the owner is told through finished().
	 */
	public void doBack() {
		if (mViewTaskStack == null) {
			finished();
		} else {
			BaseView mBaseView = mViewTaskStack.pop();
			if (mBaseView == null) {
				finished();
			} else {
				mBaseView.onDestory();
				BaseView showView = mViewTaskStack.pop();
				if (showView == null) {
					finished();
				} else {
					getContentView().removeAllViews();
					getContentView().addView(showView.getContentView());
					mViewTaskStack.push(showView);
					this.currentView = showView;
				}
			}
		}
	}

	protected void onDestroy() {
		while (mViewTaskStack != null && mViewTaskStack.length() > 0) {
			BaseView view = mViewTaskStack.pop();
			if (view != null)
				view.onDestory();
		}
		mViewTaskStack = null;
	}

	/**
	 * Only destroys the views; unlike running out of views in doBack, it notifies neither
	 * listener.
	 */
	public void finish() {
		onDestroy();
	}

	private void finished() {
		if (this.listener != null) {
			this.listener.doFinish(result);
		}
		if (this.SwipViewListener != null) {
			this.SwipViewListener.finish(result);
		}
	}

}
