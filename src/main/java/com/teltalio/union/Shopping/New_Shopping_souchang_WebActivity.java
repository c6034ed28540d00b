package com.teltalio.union.Shopping;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;

/**
 * "My favourites" (PersonCenterActivity R.id.shouchang): the web mall's collect page in a WebView.
 * A link to any other page (a product) opens in New_Shopping_WebNEW_Info_Activity, as the mall's
 * home page does.
 */
public class New_Shopping_souchang_WebActivity extends BaseFragmentRequestPermissionActivity {
	private WebView webview;

	public static void lanuch(Context context) {
		context.startActivity(new Intent(context, New_Shopping_souchang_WebActivity.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.new_shopping_souchang_web_activity;
	}

	@Override
	protected void initView() {
		super.setTitle("我的收藏");
		webview = (WebView) findViewById(R.id.shopping);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Pages loaded from file URLs may not read other files or other origins.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// Page scripts reach this activity under the name "java2js".
		webview.addJavascriptInterface(this, "java2js");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// A page with a certificate error is dropped, not loaded.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link in the page opens the next screen with the tag "biaoshi", so this
				// WebView stays on the collect page.
				New_Shopping_WebNEW_Info_Activity.lanuch(New_Shopping_souchang_WebActivity.this, url, "biaoshi");
				return true;
			}
		});
		webview.loadUrl(getCollectUrl());
	}

	/** The mall page with the member's query, at its collect route. */
	private String getCollectUrl() {
		// Gives shopping_url + "?userId=<member>&BusinessAreaID=<area>&tag=android#/collect"; the
		// query must come before "#", which picks the page's route.
		return getString(R.string.shopping_url) + "?userId=" + UnionApplication.getMemberID() + "&BusinessAreaID="
				+ getString(R.string.BusinessAreaID) + "&tag=android#/collect";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history before leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
