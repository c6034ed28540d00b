/*
 * Shows a payment page in a WebView and reports how it ended. onCreate reads the post URL and form
 * body from the launching intent, and initWebView configures the view and POSTs the body. The
 * outcome is detected three ways: URL substrings in shouldOverrideUrlLoading, the same checks in
 * onPageFinished, and JavaScript calls to the "Android" bridge. Every path funnels into end, which
 * sets the activity result, notifies the static listener list and finishes. A "back" URL, the
 * bridge's back() or the hardware back key opens a confirmation dialog, and confirming ends the
 * activity as a cancel.
 */
package com.teltalio.fastpayment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class WangYinPlusActivity extends FragmentActivity implements CancelDialog.MallCancelDialogListener {
    private static final char CHONGZHI_SUCCES = 'C';
    private static final char CHONGZHI_FAIL = 'f';
    private CancelDialog mCancelDialog;
    /**
     * Static and shared by every instance; registCallBack replaces it, and end iterates it. If it
     * is never replaced, the list stays empty and no callbacks fire.
     */
    public static List<FastPayListener> listeners = new ArrayList<>();
    ProgressDialog dialog;
    /**
     * Set just before each end call; each navigation check first resets it to false.
     */
    private boolean succes;
    private WebView mWebView;
    private String url;
    private String posData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wang_yin_plus);
        Intent defaultintent=getIntent();
        url=defaultintent.getStringExtra("postUrl");
        posData=defaultintent.getStringExtra("postData");
        initWebView();
    }
    private void showMallCancelDialog() {
        //弹出取消充值对话框
        if (mCancelDialog == null) {
            mCancelDialog = new CancelDialog();
            mCancelDialog.setListener(this);
        }
        if (!mCancelDialog.isAdded())
            mCancelDialog.show(getSupportFragmentManager(), "dialog");
    }
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.wv);
        // Only "+" is escaped, so a literal plus survives form decoding instead of turning into a
        // space: "a=1+2" is sent as "a=1%2B2". A missing "postData" extra makes posData null and
        // throws NullPointerException here.
        posData=posData.replace("+", "%2B");
        WebSettings webSettings = mWebView.getSettings();
        // 设置WebView能够执行javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 禁用缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // 设置支持自动适应窗口大小并且适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 关闭应用缓存，使用默认缓存模式
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        //支持使用js打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        // 是否可以访问本地文件
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.requestFocus();
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setDefaultFontSize(16);
        mWebView.getSettings().setTextZoom(100);
        //不允许混合内容
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // The body goes out as UTF-8 bytes in a POST to url.
        mWebView.postUrl(url, EncodingUtils.getBytes(posData, "UTF-8"));
        Log.i("aasd", "url=" + url);
        // Shown after the load starts; onPageFinished, a back request or the back key dismiss it.
        dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
        //h5与android交互
        mWebView.addJavascriptInterface(new AndroidtoJs(), "Android");
    }
    /**
     * Decides the payment outcome by plain substring tests on the whole URL, query string
     * included.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            handler.cancel();
            Log.i("aasd", "error.getPrimaryError()=" + error.getPrimaryError());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("aasd", "url=" + url);
            if (url != null && url.contains("back")) {
                view.stopLoading();
                if (mCancelDialog!=null&&mCancelDialog.isAdded())
                    mCancelDialog.dismiss();
                if (dialog!=null)
                    dialog.dismiss();
                showMallCancelDialog();
            } else {
                succes = false;
                if (url != null && url.contains("success")) {
                    view.stopLoading();
                    view.goBack();
                    String result = "充值成功";
                    succes = true;
                    end(succes, "", result);
                    return true;
                } else if (url != null && url.contains("fail")) {
                    view.stopLoading();
                    view.goBack();
                    succes = false;
                    String result = "充值失败";
                    end(succes, "", result);
                    return true;
                } else if (url != null && url.contains("127.0.0.1")) {
                    if (url != null && url.contains("back")) {
                    }else {
                        view.stopLoading();
                        String result = "充值成功";
                        succes = true;
                        end(succes, "", result);
                        return true;
                    }

                } else {
                    view.loadUrl(url);
                    return true;
                }
            }
            // Reached only from the "back" branch.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载完成
            if (dialog!=null)
                dialog.dismiss();
            Log.i("aasd", "url=" + url);
            succes = false;
            if (url != null && url.contains("success")) {
                view.stopLoading();
                view.goBack();
                String result = "充值成功";
                succes = true;
                end(succes, "", result);
            } else if (url != null && url.contains("fail")) {
                view.stopLoading();
                view.goBack();
                succes = false;
                String result = "充值失败";
                end(succes, "", result);
            } else if (url != null && url.contains("127.0.0.1")) {
                if (url != null && url.contains("back")) {
                }else {
                    view.stopLoading();
                    String result = "充值成功";
                    succes = true;
                    end(succes, "", result);
                }

            } else {
                super.onPageFinished(view, url);
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCancelDialog!=null&&mCancelDialog.isAdded())
                mCancelDialog.dismiss();
            else{
                if (dialog!=null)
                dialog.dismiss();
                showMallCancelDialog();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * A success forces errorCode to "0", so a successful end reaches onCompelete. Any failure gets
     * RESULT_CANCELED and onCancel, including a user cancel and a "fail" page. For example,
     * end(false, "", "充值失败") yields errorMessage=充值失败, errorCode="" and one onCancel per listener.
     */
    private void end(boolean succes, String errorCode, String msg) {
        Intent intent = new Intent();
        intent.putExtra("errorMessage", msg);
        if (succes) {
            errorCode = "0";
        }
        intent.putExtra("errorCode", errorCode);
        setResult(succes ? RESULT_OK : RESULT_CANCELED, intent);
        if (succes) {
            if ("0".equals(errorCode)) {
                for (FastPayListener listener : listeners) {
                    listener.onCompelete();
                }
            } else {
                for (FastPayListener listener : listeners) {
                    listener.onError(errorCode, msg);
                }
            }

        } else {
            for (FastPayListener listener : listeners) {
                listener.onCancel();
            }
        }
        // setResult above must run before finish for the caller's onActivityResult to receive the
        // extras.
        finish();
    }
    @Override
    public void ok() {
        //接收dialogFragment中的点击事件
        end(false, "", "用户手动取消充值");
    }
    @Override
    public void cancel() {
        mCancelDialog.dismiss();
    }
    /**
     * 为界面注册回调接口
     *
     * @param listener 回调列表
     */
    public static void registCallBack(List<FastPayListener> listener) {
        listeners = listener;
    }
    /**
     * Exposed to page scripts as Android.back(), Android.success() and Android.error(). These
     * methods run on the WebView's bridge thread rather than the main thread.
     */
    public class AndroidtoJs {
        // 定义JS需要调用的方法
        @JavascriptInterface
        public void back() {
            if (mCancelDialog!=null&&mCancelDialog.isAdded())
                mCancelDialog.dismiss();
            if (dialog!=null)
                dialog.dismiss();
            showMallCancelDialog();
        }
        @JavascriptInterface
        public void success() {
            String result = "充值成功";
            succes = true;
            end(succes, "", result);
        }

        @JavascriptInterface
        public void error() {
            succes = false;
            String result = "充值失败";
            end(succes, "", result);
        }

    }
}
