package com.teltalio.union.Shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

/**
 * 广告详情：the web page of a home advert (ADType 2), extra "url"; links open inside the page and
 * back goes back through the page's history first.
 */
public class ADDetailsWebView extends BaseActivity {

	private WebView webView;

	public static void launch(Context context, String url) {
		Intent intent = new Intent(context, ADDetailsWebView.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ad_details_web;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setTitle("详情");
		webView = (WebView) findViewById(R.id.ad_details_web);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link loads in this WebView instead of leaving the app, and the link is
				// added to the page history that doBack walks.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The bar shows "详情" until a page has loaded, then the page's own title.
				setTitle(view.getTitle());
			}
		});
		String url = getIntent().getStringExtra("url");
		// A null or empty url shows a toast and leaves the page blank; the screen stays open.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		} else {
			showToastMessage("广告链接为空");
		}
	}

	@Override
	protected void doBack() {
		// Back steps through the page history first and finishes only when no history is left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// System back goes through doBack too, so it also steps back through the page history.
		doBack();
	}
}
