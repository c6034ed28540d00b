/*
 * Shows a screen that loads a page from the WeiXin_Url string resource in an embedded web view and
 * offers a button that opens an external app by its launcher component. lanuch passes source,
 * authcode, appid and tag as intent extras, and initView reads them back. The back key, the header
 * left view and the right-hand "完成" header text all take the same exit path, chosen by tag. When
 * tag is "0" they open Put_Select_An_AccountActivity with source; otherwise they finish this
 * screen.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.view.NoScrollWebView;

public class Put_WeiXin_Configuration_PhoneActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "Put_Associated_Obile_PhoneActivity";
    private User user;
    private String source;
    private String authcode;
    private String appid;
    private String tag;
    /********************************************************************************
     * lanuch
     ********************************************************************************/

    public static void lanuch(Context context, String source , String authcode, String appid, String tag) {
        // Each extra has an empty string prepended, so it is always stored as a non-null string; a
        // null argument arrives as the text "null", which never equals "0" and so leads to finish
        // on exit.
        Intent intent = new Intent(context, Put_WeiXin_Configuration_PhoneActivity.class);
        intent.putExtra("source", "" + source);
        intent.putExtra("authcode", "" + authcode);
        intent.putExtra("appid", "" + appid);
        intent.putExtra("tag", "" + tag);
        context.startActivity(intent);

    }

    /********************************************************************************
     * lifecycle
     ********************************************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_configuation;
    }

    @Override
    protected void initView() {
        super.setTitle("关注微信公众号");
        setRight("完成",0);
        user = UnionApplication.getCurrentUser();
        // Adds this activity to ExitClient.activityListTiXian, a list that other code can use to
        // reach this screen.
        ExitClient.activityListTiXian.add(this);
        source = getIntent().getStringExtra("source");
        authcode = getIntent().getStringExtra("authcode");
        appid = getIntent().getStringExtra("appid");
        tag = getIntent().getStringExtra("tag");
        // The web view must be found before its settings are changed and the page is loaded on the
        // lines below.
        webview = (NoScrollWebView)findViewById(R.id.webViewNet);
        findViewById(R.id.header_right_tv).setOnClickListener(this);

        WebSettings wSet = webview.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setAllowFileAccess(true);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setBuiltInZoomControls(false);
        webview.setWebViewClient(new ExampleWebViewClient());
        webview.loadUrl("" + getString(R.string.WeiXin_Url));
        tijiao = (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
    }

    /**
     * The exit logic in the header_left and header_right_tv cases is the same as in onKeyDown, so
     * a change to one needs the same change in the others.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.header_left:
                if(tag.equals("0")){
                    Put_Select_An_AccountActivity.lanuch(this, source);
                }else{
                    finish();

                }
                break;
            case R.id.tijiao:
                // The app's package and launcher activity are named directly, so startActivity
                // throws ActivityNotFoundException when that app is not installed; the catch turns
                // this into a toast. FLAG_ACTIVITY_NEW_TASK starts the app in its own task.
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToastMessage("检查到您手机没有安装微信，请安装后使用该功能");
                }
                break;

            case R.id.yinhangka:

                break;
            case R.id.header_right_tv:
                if(tag.equals("0")){
                    Put_Select_An_AccountActivity.lanuch(this, source);
                }else{
                    finish();

                }

                break;
        }

    }

    /**
     * The back key is always consumed here (returns true), so the default back handling never runs
     * for it. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tag.equals("0")) {
                Put_Select_An_AccountActivity.lanuch(this, source);
            } else {
                finish();
            }
            flag=true;
        } else {
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    private NoScrollWebView webview;
    private Button tijiao;

    /**
     * The base class handles the dialog result first; the dialog is then dismissed, and goSetting
     * is called only when flag is true.
     */
    @Override
    public void onClick(Dialog dialog, boolean flag, boolean dontnotifi) {
        super.onClick(dialog, flag, dontnotifi);
        dialog.dismiss();
        if (flag) {
            goSetting();
        }
    }
    /**
     * Keeps links inside the embedded view and refuses pages that report certificate errors.
     */
    private class ExampleWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() stops the load for any SSL error before the default handling runs.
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
