/*
 * Shows a shopping web page in a WebView and sends every other page it reaches to a separate
 * detail activity. initView sizes a spacer view to the status-bar height, configures the WebView,
 * installs ExampleWebViewClient and registers a broadcast receiver. onResume and each broadcast
 * load the URL built by ProcessWebString. Each finished page records its URL in counter and sets
 * the static net_sess flag from connectivity. A page that is not mall.html is backed out of and
 * opened in New_Shopping_WebNEW_Info_Activity. onResume reloads whenever net_sess is not 1, and
 * onDestroy resets it to 0.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;

import java.io.File;

//新版商城-首页
public class New_Shopping_WebActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private User user;
    private WebView webview;
    /**
     * Static, so it outlives each activity instance: 0 at start and after onDestroy, 1 after a
     * page finishes with a network available, -1 after an SSL error or a page finishing offline.
     */
    private static int net_sess = 0;
    private View view;
    private File sdDir = null;
    private String download = "";
    /**
     * URL of the last page that finished loading, written in onPageFinished and only logged in
     * onResume.
     */
    private String counter;
    private UserBroadCastReceiver userBroadCastReceiver;
    /**
     * Starts the activity with no extras; the URL is built later in ProcessWebString.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, New_Shopping_WebActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.new_shopping_web_activity;
    }
    boolean isRedirect = false; // 如果页面跳转 ，置为true
    boolean isPageOk = false; //页面走完全不走shouldoverride
    /**
     * onPageStarted sets isRedirect and clears isPageOk, onPageFinished copies isRedirect into
     * isPageOk, and any override clears isRedirect, so a redirect during a load keeps isPageOk
     * false until a later load finishes without one.
     */
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Aborts the load on any certificate error instead of proceeding.
            handler.cancel();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isRedirect = true;
            isPageOk = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isPageOk = isRedirect;
        }

        // Returns true, so the WebView does not load the URL itself, only after a page has fully
        // finished; while a load is still in progress it returns false and navigation continues.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            isRedirect = false;
            if (isPageOk) {
                Log.i("aasd", "进来了");
                return true;
            } else {
                return false;
            }
        }
    };
    @Override
    protected void initView() {
        user = UnionApplication.getCurrentUser();
        view = this.findViewById(R.id.view);
        // Stays -1 when the system dimen is not found, and a LayoutParams height of -1 equals
        // MATCH_PARENT.
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("WangJ", "状态栏-方法1:" + result);
        // The cast requires the spacer's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = result;
        webview = (WebView) findViewById(R.id.shopping);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true); //js事件
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setBuiltInZoomControls(false); //是否显示缩放按钮，默认false
        webSettings.setSupportZoom(false); // 支持缩放，默认为true
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//排版适应屏幕
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//开启缓存
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);//设置保存内容本地中
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);  //缓存最大空间
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        // The check is strictly greater than 21, so mixed content is blocked from API 22 up.
        if (Build.VERSION.SDK_INT > 21) {          //5.0以上关闭混合模式
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); //不允许https和http混合模式
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true); //是否使用缓存

        // Exposes this activity to page JavaScript as java2js; on API 17 and later only methods
        // annotated @JavascriptInterface are callable.
        webview.addJavascriptInterface(this, "java2js"); // 给JS调用提供入口函数

        webview.setWebChromeClient(new WebViewChromeClient());  //监听加载进度
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置是否允许通过 file url 加载的 Javascript 读取本地文件
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        // 设置是否允许通过 file url 加载的 Javascript 读取全部资源(包括文件,http,https)
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // This client drives navigation, page-finish routing and the net_sess flag.
        webview.setWebViewClient(new ExampleWebViewClient());
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);  //缓存最大空间
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        // App cache files go under the application's own cache directory.
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultFontSize(16);//这个是设置默认字号大小，相当于修改正文字体大小
        webSettings.setTextZoom(100);//这个是改变页面字体百分比
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //接收广播后重新加载页面
        userBroadCastReceiver = new UserBroadCastReceiver();
        // Each broadcast with this action reloads the shopping URL; the receiver must stay
        // registered until onDestroy unregisters it.
        registerReceiver(userBroadCastReceiver, new IntentFilter("shuaxinyuemian"));
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("aasd", "g=" + getCounter());
        //页面未在有网络时加载完成则重新加载
        if(net_sess!=1){
            ProcessWebString();
        }
    }
    private class ExampleWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书有问题时不继续加载
            handler.cancel();
            // Marks the load as failed so the next onResume reloads.
            net_sess = -1;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("aasd", "1=" + url);
            // Loads every link in this same WebView and returns true so the system does not hand
            // it to another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("aasd", "2=" + url);
            setCounter(url);
            //判断网络是否连接
            if (isNetworkAvailable(New_Shopping_WebActivity.this)) {
                net_sess = 1;
            } else {
                net_sess = -1;
            }
            String[] strLine = url.split("\\/");
            String chengzai = strLine[strLine.length - 1];
            String[] strLine1 = chengzai.split("\\?");
            chengzai = strLine1[0];
            Log.i("aasdrr", "chengzai=" + chengzai);
            // 区分跳转地址
            if (chengzai.equals("mall.html")) {
                Log.i("aasd", "11111111");
            } else {    //这个跳转到详情页面，然后在本页面goback
                Log.i("aasd", "22222222");
                view.stopLoading();
                webview.goBack();
                New_Shopping_WebNEW_Info_Activity.lanuch(New_Shopping_WebActivity.this,url,"biaoshi");
            }
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("aasd", "3=" + url);
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            Log.i("aasd", "4=" + url);
            super.onLoadResource(view, url);
        }
    }

    /**
     * 是否有网络判断
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isOk = false;
        ConnectivityManager cManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo ni = cManager.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable()) {
                isOk = true;
            }
        }
        return isOk;
    }
    private void ProcessWebString() {
        // Base URL from resources with a query of member ID, BusinessAreaID and tag=android; the
        // values are concatenated as-is, without URL encoding.
        String shoppingUrl = getString(R.string.shopping_url) + "?userId=" + UnionApplication.getMemberID() + "&BusinessAreaID=" + getString(R.string.BusinessAreaID) + "&tag=android";
        Log.i("aasd", "fileName="+shoppingUrl);
        webview.loadUrl(shoppingUrl);
    }
    /**
     * Logs load progress; the title and JavaScript dialog hooks keep the default behavior.
     */
    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("wwb", "newProgress="+newProgress);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }
    // 重写返回键方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while any exists; otherwise it returns false without
        // calling the superclass handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }
    /**
     * 广播回调
     */
    class UserBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, so it may touch the WebView directly.
            ProcessWebString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; net_sess is reset because it is static and
        // would otherwise carry over to the next instance.
        unregisterReceiver(userBroadCastReceiver);
        net_sess = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header's left button is handled; other clicks do nothing.
        if (id == R.id.header_left) {
            doBack();
        }
    }
    @Override
    protected void doBack() {
        super.doBack();
    }
    @Override
    public void onClick(Dialog dlg, boolean isPositiveBtn, boolean isBtn) {
        super.onClick(dlg, isPositiveBtn, isBtn);
        dlg.dismiss();
        if (isPositiveBtn) {
            goSetting();
        }
    }
    public String getCounter() {
        return counter;
    }
    public void setCounter(String counter) {
        this.counter = counter;
    }

    /**
     * True when the path exists, whether it is a file or a directory.
     */
    public boolean isExist(String filePath) {
        boolean flag = true;

        File file = new File(filePath);
        if (!file.exists()) {
            flag = false;
        }
        return flag;
    }

}
