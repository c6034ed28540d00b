/*
 * Fragment counterpart of BaseActivity: subclasses supply a layout id and initView, and
 * onCreateView inflates the layout unless the id is 0. initView runs from onActivityCreated, once
 * the host activity exists. The class also offers toasts, a lazily created ProgressDialog, API
 * access, and a findViewById that searches the host activity's views.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.http.Api;

public abstract class BaseFragment extends Fragment{
	
	private UnionApi api;
	/**
	 * Captured in onCreate, so it is null before that callback.
	 */
	protected Activity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId=getLayoutId();
		// Returning 0 from getLayoutId means no layout of its own; Fragment's default is used
		// instead.
		if(layoutId==0) {
			return super.onCreateView(inflater, container, savedInstanceState);
		} else {
			// Inflated without a parent, so the root view's layout params from XML are not
			// applied.
			return inflater.inflate(layoutId, null);	
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();	
	}
	
	protected void showToastMessage(String message){
		if(!TextUtils.isEmpty(message))
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}
	
	
	protected ProgressDialog mProgress;
	protected void showProgress(String msg) {
		try {
			// Created once per fragment and reused; touches outside do not dismiss it.
			if (mProgress == null) {
				mProgress = new ProgressDialog(getActivity());
				mProgress.setCanceledOnTouchOutside(false);
			}
			mProgress.show();
			// The message is set only when non-empty, so an empty one keeps the previous text.
			if(msg != null && msg.length() > 0){
				mProgress.setMessage(msg);
			}
		} catch (Exception e) {
			 
		}
	}
	
	protected void cancelProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}
	
	protected UnionApi getNewApi(){
		// Unlike BaseActivity, the UnionApi is cached, so the base URL and account values from the
		// first call stay in use.
		if(api == null){
			api = new UnionApi(getActivity(), UnionApplication.baseUrl, UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
		}
		api.setCheckSignIn(true);
		return api;
	}
	
	protected Api getApi(){
		return Api.getInstance(getActivity(), UnionApplication.getBusinessAreaAccountID());
	}
	
	protected abstract int getLayoutId();
	protected abstract void initView();
	
	protected View findViewById(int id){
		Activity activiy = getActivity();
		// Searches the whole activity hierarchy, not just this fragment's view, and returns null
		// when detached.
		return activiy != null ? getActivity().findViewById(id) : null;
	}

}
