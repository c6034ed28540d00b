/*
 * Represents one screen in the view stack. The constructor builds its root View either by
 * inflating getLayoutId() or, when that returns -1, from generateContentView(), which returns null
 * unless overridden. init() is left for the owner to call after setup, and onDestory() is called
 * when the view is popped; outcomes go out through a BaseViewListener.
 */
package com.teltalio.payplugin.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.teltalio.util.StringUtil;

public abstract class BaseView {
	private ProgressDialog mProgress;
	protected Context mContext;
	private View mContentView;
	protected BaseViewListener mBaseViewListener;
	
	public BaseView(Context context){
		mContext=context;
		// Runs inside the superclass constructor, so overrides of getLayoutId and
		// generateContentView execute before subclass fields are initialised and must not depend
		// on them.
		int layoutId=getLayoutId();
		if(layoutId!=-1)
			mContentView=LayoutInflater.from(mContext).inflate(layoutId,null);
		else{
			mContentView=generateContentView();
		}
	}
	public void setBaseViewListener(BaseViewListener mBaseViewListener){
		this.mBaseViewListener=mBaseViewListener;
	}
	protected View generateContentView(){
		return null;
	}
	protected abstract int getLayoutId();
	
	public abstract void init();
	
	protected Context getContext(){
		return mContext;
	}
	
	public View getContentView(){
		return mContentView;
	}
	
	protected void showProgress(String message) {
		showProgress(message, false);
	}

	/**
	 * The cancel flag only takes effect when the dialog is first created; later calls reuse it
	 * unchanged.
	 */
	protected void showProgress(String message, boolean cancel) {
		if (mProgress == null) {
			mProgress = new ProgressDialog(mContext);
			mProgress.setCancelable(cancel);
		}

		mProgress.show();

		if (message != null && message.length() > 0) {
			mProgress.setMessage(message);
		}
	}

	protected void cancelProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}
	protected void showMessage(String message) {
		if (!StringUtil.isEmpty(message)) {
			Toast.makeText(mContext, message, 500).show();
		}
	}
	
	public void onDestory(){ }
}
