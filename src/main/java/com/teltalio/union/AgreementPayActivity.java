/*
 * Displays the mall trade terms in a WebView. initView configures the view and asks
 * AgreementBean.getpayList for the page, and the address delivered to onCompelete is then loaded.
 * Unlike AgreementActivity, there is no direct-URL path: every page comes from the bean request.
 */
package com.teltalio.union;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltalio.bean.AgreementBean;
import com.teltalio.bean.BeanListener;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

/**
 * 
 * @description  支付协议
 *
 */
public class AgreementPayActivity extends BaseActivity implements BeanListener{

		private TextView header_center;
		private AgreementBean agreementBean = null;
		private String promotionId = "";
		private WebView webview;

		@Override
		protected int getLayoutId() {
			return R.layout.activity_agreement;
		}

		@Override
		protected void initView() {
			Intent intent = getIntent();
			// promotionId is read from the caller's intent and passed unchanged to the request; it
			// is null when the caller sets no such extra.
			promotionId = intent.getStringExtra("promotionId");
			header_center = (TextView) findViewById(R.id.header_center);
			header_center.setText("商城交易条款");
			User user = new User();
			String strUserAccount = "";
			if (user != null) {
				strUserAccount = user.getUserAccount();
				
			}
			webview = (WebView) findViewById(R.id.webview);
			WebSettings websetting = webview.getSettings();
			websetting.setJavaScriptEnabled(true);
			websetting.setAllowFileAccess(true);
			websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			websetting.setBuiltInZoomControls(true);
			// The client is installed before any load, so that every link click goes through
			// shouldOverrideUrlLoading.
			webview.setWebViewClient(new webViewClient());

			agreementBean = new AgreementBean(this, this, strUserAccount,UnionApplication.baseUrl);
			// The request answers through this activity's BeanListener methods, and onCompelete
			// treats the result as the page address string.
			agreementBean.getpayList(false, promotionId, UnionApplication.getBusinessAreaID());
		}

		@Override
		public void onError(String tag, String ecode, String emsg) {

		}

		@Override
		public void onCompelete(String tag, Object obj) {
			webview.loadUrl((String)obj);

		}

		@Override
		public void onStart(String tag) {
		}
		
		private class webViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The clicked link is reloaded in the same view, and true tells the WebView the
				// load is handled here.
				view.loadUrl(url);
				return true;
			}

		}

	
}
