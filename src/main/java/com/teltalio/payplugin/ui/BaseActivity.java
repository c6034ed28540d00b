/*
 * Base for activities that show one BaseView at a time inside a subclass-supplied container,
 * keeping earlier views on a ViewTaskStack so back navigation can return to them. addView swaps
 * the container's content and pushes the view; doBack, reached from the header back button or the
 * hardware back key, destroys the top view and shows the one beneath, finishing the activity when
 * none is left. onDestroy destroys every view still on the stack.
 */
package com.teltalio.payplugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltalio.payplugin.R;
import com.teltalio.util.StringUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	private ViewTaskStack mViewTaskStack = new ViewTaskStack();
	protected BaseView currentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature has to be requested before
		// content is set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// Runs after setContentView because it looks up header_back in that layout, so each
		// subclass layout must contain a view with that id.
		initHeader();
		init();
	}

	private void initHeader() {
		
		findViewById(R.id.header_back).setOnClickListener(this);
	}

	protected abstract int getLayoutId();

	protected abstract void init();

	protected abstract ViewGroup getContentView();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.header_back) {
			doBack();
		}
	}

	protected void addView(BaseView view) {
		getContentView().removeAllViews();
		getContentView().addView(view.getContentView());
		mViewTaskStack.push(view);
		this.currentView = view;
	}

	/**
	 * Only pops and destroys the top view; the container keeps showing its layout until addView
	 * puts another one in.
	 */
	protected void removeView() {
		BaseView view = mViewTaskStack.pop();
		if (view != null)
			view.onDestory();

	}

	protected void showErrorMsg(String msg) {
		if (!StringUtil.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	protected void doBack() {
		// The top of the stack is the view on screen, so going back pops it, then pops the one
		// beneath to show it. That view is pushed again, so it stays on top of the stack.
		BaseView mBaseView = mViewTaskStack.pop();
		if (mBaseView == null) {
			finish();
		} else {
			mBaseView.onDestory();
			BaseView showView = mViewTaskStack.pop();
			if (showView == null) {
				finish();
			} else {
				getContentView().removeAllViews();
				getContentView().addView(showView.getContentView());
				mViewTaskStack.push(showView);
				this.currentView = showView;
			}
		}
	}

	@Override
	protected void onDestroy() {
		while (mViewTaskStack.length() > 0) {
			BaseView view = mViewTaskStack.pop();
			if (view != null)
				view.onDestory();
		}
		mViewTaskStack = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Returning true consumes the key so the system doesn't finish the activity itself; doBack
		// decides whether to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			b = true;
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

}
