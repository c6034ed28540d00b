/*
 * Base for the app's screens. onCreate sets the subclass layout, attaches this as click listener
 * to whichever header views exist, then calls initView, so subclasses can look up views there.
 * Header clicks go to doLeft, which defaults to doBack and finish, or doRight, which does nothing
 * by default. It also offers API client factories, toasts and one loading dialog shared by start,
 * showProgress, finish_progress and cancelProgress. onPause cancels the Api instance for the
 * current business-area account, and onDestroy closes the dialog.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.Api;
import com.teltalio.union.view.CurrencyProgress;
import com.teltalio.union.view.WeiboDialogUtils;

public abstract class BaseActivity extends Activity implements View.OnClickListener{

	/**
	 * Overwritten by each UnionApi factory; every call builds a fresh client rather than reusing
	 * this one.
	 */
	private UnionApi api;
	private TextView tv;
	private TextView tvCenter;
	private ImageView iv;
	/**
	 * One loading dialog per activity, created lazily; its text is fixed at creation, so later
	 * messages passed to start or showProgress are ignored.
	 */
	private Dialog mWeiboDialog;

	protected abstract int getLayoutId();
	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		View v = findViewById(R.id.header_left);
		// Header views are optional; layouts without them still work because each lookup is
		// null-checked.
		if(v != null){
			v.setOnClickListener(this);
		}

		if(findViewById(R.id.header_right_tv) != null){
			findViewById(R.id.header_right_tv).setOnClickListener(this);
		}

		if(findViewById(R.id.header_right_iv) != null){
			findViewById(R.id.header_right_iv).setOnClickListener(this);
		}
		tvCenter= (TextView)findViewById(R.id.header_center);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void showToastMessage(String message){
		if(!TextUtils.isEmpty(message))
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	protected void resetApi(){
		api = null;
	}
	
	protected UnionApi getNewApi(){
		api = new UnionApi(this, UnionApplication.baseUrl, UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
		// The only difference from getUnionApi is that the sign-in check is switched on.
		api.setCheckSignIn(true);
		return api;
	}
	protected UnionApi getUnionApi(){
		api = new UnionApi(this, UnionApplication.baseUrl,UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
		return api;
	}


	protected UnionApi getUnionApiMainXiQia(String baseUrl){
		api = new UnionApi(this, baseUrl, UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
		return api;
	}

	protected UnionApi getShoppingUnionApi(){
		api = new UnionApi(this, UnionApplication.newAdvertisementUrl,UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
		return api;
	}


	protected Api getApi(){
		return getApi(true);
	}

	protected void showMsg(String msg) {
		if (msg != null && msg.length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	protected Api getApi(boolean checkSignIn){
		Api api = Api.getInstance(this, UnionApplication.getBusinessAreaAccountID());
		// The flag is set again on every call, so getApi() and getApi(false) each leave the
		// returned instance in their own mode.
		api.setCheckSignIn(checkSignIn);
		return api;
	}

	protected void setTitle(String title){
		// Unlike setCenter, this looks up header_center each time and fails if the layout lacks
		// it.
		if(!TextUtils.isEmpty(title))
			((TextView)findViewById(R.id.header_center)).setText(title);
	}

	protected void setRight(String content,int drawID){
		// The header views are looked up once and cached together, so every setRight overload
		// finds both set.
		if(tv == null){
			tv = ((TextView)findViewById(R.id.header_right_tv));
			iv = ((ImageView)findViewById(R.id.header_right_iv));
		}
		// Text mode shows the text view and hides the icon; setRight(int) does the reverse.
		tv.setVisibility(TextView.VISIBLE);
		iv.setVisibility(ImageView.GONE);
		if(!TextUtils.isEmpty(content))
			tv.setText(content);
		
		tv.setBackgroundResource(drawID);
	}
	
	protected void setCenter(String content){
		if(tvCenter!=null){
			tvCenter.setText(content);	
		}
	}

	protected void setRight(String content){
		if(tv == null){
			tv = ((TextView)findViewById(R.id.header_right_tv));
			iv = ((ImageView)findViewById(R.id.header_right_iv));
		}	
		tv.setVisibility(TextView.VISIBLE);
		iv.setVisibility(ImageView.GONE);
		if(!TextUtils.isEmpty(content))
			tv.setText(content);

	}

	protected void setRight(int drawID){
		if(iv==null){
			iv = ((ImageView)findViewById(R.id.header_right_iv));
			tv = ((TextView)findViewById(R.id.header_right_tv));
		}
		tv.setVisibility(TextView.GONE);
		iv.setVisibility(ImageView.VISIBLE);
		iv.setImageResource(drawID);
	}

	@Override
	public void onClick(View v) {
		// Both right-hand header views, text or icon, lead to the same doRight.
		switch(v.getId()){
		case R.id.header_left:
			doLeft();
			break;
		case R.id.header_right_tv:
			doRight();
			break;
		case R.id.header_right_iv:
			doRight();
			break;
		}
	}

	protected void doBack(){
		finish();
	}

	protected void doRight(){

	}

	protected void doLeft(){
		doBack();
	}

	public void start (){
		// Same logic as start(String) and showProgress: create the dialog only once and re-show it
		// afterwards.
		if(mWeiboDialog==null){
			mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, "");
			WeiboDialogUtils.shouwDialog(mWeiboDialog);
		}else{
			WeiboDialogUtils.shouwDialog(mWeiboDialog);
		}
	}

	public void start (String msg){
		if(mWeiboDialog==null){
			mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, ""+msg);
			WeiboDialogUtils.shouwDialog(mWeiboDialog);
		}else{
			WeiboDialogUtils.shouwDialog(mWeiboDialog);
		}
	}

	public void finish_progress(){
		if (mWeiboDialog!=null){
			WeiboDialogUtils.closeDialog(mWeiboDialog);}
	}

	@Override
	protected void onPause() {
		// Requests are cancelled whenever the screen leaves the foreground, and onResume does not
		// restart them.
		Api.getInstance(this, UnionApplication.getBusinessAreaAccountID()).cancel();
		super.onPause();
	}


	protected void editTextShowError(String errorMessage, TextView et){
		et.setError(errorMessage);
		et.requestFocus();
	}

	protected void editTextShowError(String errorMessage, EditText et){
		et.setError(errorMessage);
		et.requestFocus();
	}
	private CurrencyProgress currencyProgress;

	protected void showCurrencyProgress(String content){
		// Dismisses any earlier CurrencyProgress first so only one is visible.
		cancleCurrencyProgress();
		currencyProgress = CurrencyProgress.show(this, content, false);
	}

	protected void cancleCurrencyProgress(){
		if(currencyProgress != null){
			currencyProgress.dismiss();
		}
	}
	protected void showProgress(String msg) {
		// Exceptions from creating or showing the dialog are swallowed, so a failing dialog never
		// stops the request that called it.
		try {

			if (mWeiboDialog == null) {
				mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, ""+msg);
				WeiboDialogUtils.shouwDialog(mWeiboDialog);
			} else {
				WeiboDialogUtils.shouwDialog(mWeiboDialog);
			}

		} catch (Exception e) {

		}
	}

	protected void cancelProgress() {
		try {
			if(mWeiboDialog != null){
				WeiboDialogUtils.closeDialog(mWeiboDialog);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog before the window goes away.
		cancelProgress();
		super.onDestroy();
	}
}
