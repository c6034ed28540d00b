/*
 * Loads an agreement page into a WebView. lanuch packs tag and name into the Intent as strings,
 * and initView reads them back. It uses name as the screen title and appends tag to
 * UnionApplication.baseUrlCard_treatyconfig_query_info to form the address. The WebView runs
 * JavaScript, bypasses the cache and hands navigation to ExampleWebViewClient, which keeps links
 * inside the same view and stops loading on certificate errors.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;

public class New_Agreement_MianXiQueActivity extends BaseFragmentRequestPermissionActivity{
    private static String TAG = "New_Agreement_MianXiQueActivity";
    private WebView webview;
    private User user;
    private String tag,name;

    /**
     * The "" + concatenation turns a null argument into the text "null", so initView never reads a
     * null extra from an Intent built here.
     */
    public static void lanuch(Context context,String tag,String name) {
        Intent intent = new Intent(context, New_Agreement_MianXiQueActivity.class);
        intent.putExtra("tag", ""+tag);
        intent.putExtra("name", ""+name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_agreement_mainxique;
    }

    @Override
    protected void initView() {
        user = UnionApplication.getCurrentUser();
        tag=getIntent().getStringExtra("tag");
        name=getIntent().getStringExtra("name");
        // The "" + guard means a missing name extra shows the title "null" rather than passing
        // null to setTitle.
        setTitle(""+name);
        webview = (WebView) findViewById(R.id.Agreemt);
        WebSettings webSettings=webview.getSettings();
        //设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        //WebView加载页面不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebView能够缩放
        webSettings.setBuiltInZoomControls(true);

        webview.setWebViewClient(new ExampleWebViewClient());
        // The tag is appended as-is, with no separator or encoding, so the base value must already
        // end with whatever should precede the tag.
        webview.loadUrl(UnionApplication.baseUrlCard_treatyconfig_query_info + tag);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.header_left) {
            doBack();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * ============================================================================
     * 内部方法
     * ============================================================================
     */

    @Override
    protected void doBack() {
        super.doBack();

    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }
    //Web视图
    private class ExampleWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书有误时不继续加载
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("aasd", "1=" + url);

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);
        }

    }
}
