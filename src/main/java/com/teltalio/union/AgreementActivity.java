/*
 * Shows an agreement page in a WebView. When the launching intent carries a "Url" extra, that
 * address is loaded at once under the given title. Otherwise an AgreementBean request is made, and
 * the address it delivers through onCompelete is loaded. The static launcher writes the extras
 * that initView reads back, and the inner WebViewClient keeps followed links inside the same
 * WebView.
 */
package com.teltalio.union;

import android.content.Context;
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
import com.teltalio.util.StringUtil;

/**
 * 支付协议
 * 
 */
public class AgreementActivity extends BaseActivity implements BeanListener {

	private TextView header_center;
	private AgreementBean agreementBean = null;
	private String promotionId = "";
	private WebView webview;
	String url = null;
	String titleContent;
	/**
	 * 
	 * @param context
	 * @param titleContent    WebView的标题
	 * @param Url         活动url
	 */
	public static void onpuseAgreementActivity(Context context,String titleContent,String Url) {
		Intent intent = new Intent(context, AgreementActivity.class);
		intent.putExtra("titleContent", titleContent);
		intent.putExtra("Url", Url);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// The launcher above never sets "promotionId", so this holds a value only when another
		// caller adds that extra.
		promotionId = intent.getStringExtra("promotionId");
		url=intent.getStringExtra("Url");
		titleContent=intent.getStringExtra("titleContent");
		header_center = (TextView) findViewById(R.id.header_center);
		header_center.setText("支付协议");
		User user = new User();
		String strUserAccount = "";
		if (user != null) {
			strUserAccount = user.getUserAccount();
		}
		webview = (WebView) findViewById(R.id.webview);
		WebSettings websetting = webview.getSettings();
		websetting.setJavaScriptEnabled(true);
		websetting.setAllowFileAccess(true);
		// LOAD_NO_CACHE makes each load go to the network instead of reusing a cached copy of the
		// page.
		websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websetting.setBuiltInZoomControls(true);
		webview.setWebViewClient(new webViewClient());

		agreementBean = new AgreementBean(this, this, strUserAccount,UnionApplication.baseUrl);
		// With no address passed, the page address is requested from the bean and arrives later in
		// onCompelete; otherwise the passed title and address are used right away.
		if(StringUtil.isEmpty(url)) {
			header_center.setText("支付协议");
			agreementBean.getList(false, promotionId, UnionApplication.getBusinessAreaID());	
		}else {
			header_center.setText(titleContent);
			webview.loadUrl(url);
			
		}
		
		
	}

	@Override
	public void onError(String tag, String ecode, String emsg) {

	}

	@Override
	public void onCompelete(String tag, Object obj) {
		// The bean's result is cast to String and used as the page address, so a non-String result
		// throws ClassCastException here.
		webview.loadUrl((String)obj);

	}

	@Override
	public void onStart(String tag) {
	}
	
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}


}
