/*
 * Hosts a shopping site in a WebView and sends some page loads to native screens: the
 * LGB_address.html page opens NewAddressActivity, a "payment" page opens
 * Real_Name_Authentication_ShoppingActivity with order fields cut from its URL, and "login" or
 * "order" pages send logged-out users to LoginActivity. Static fields link it to those screens:
 * i_tag picks which saved URL goes to the address screen, usts keeps the last intercepted URL, and
 * a non-empty NewAddressActivity.bg is loaded on resume and then cleared. initView sets up the
 * WebView, loads the start URL and registers two receivers, which onDestroy unregisters. Every URL
 * decision splits the URL on "/", "?", "=" and "&", and empty catch blocks swallow parse failures.
 */
package com.teltalio.union.Shopping;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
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
import android.widget.TabHost;

import com.teltalio.union.address.NewAddressActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;
import com.teltalio.union.util.ExitClient;

import java.io.IOException;
import java.util.List;

public class New_Shopping_Web_InfoActivity extends BaseFragmentRequestPermissionActivity {


    private static String TAG = "UpdateUserinfo";

    private User user;

    private WebView webview;

    private String url;

    /**
     * URL of the most recently finished page, set in onPageFinished; the first address
     * interception passes it to NewAddressActivity.
     */
    private String counter;
    /**
     * URL of the last finished "order" page seen while i_tag was 0; later address interceptions
     * pass it instead of counter.
     */
    private String counters;
    private View view;
    private String userId;
    private String requestId;
    public static TabHost mTabHost;
    /**
     * Static and shared with other screens. At 0, the next address interception sends counter;
     * otherwise it sends counters. It is reset to 0 for every non-login URL in
     * shouldOverrideUrlLoading and on categorylist pages, and it is increased when onResume loads
     * NewAddressActivity.bg.
     */
    public static int i_tag = 0;
    /**
     * Holds the URL of the last intercepted address link or finished order page.
     */
    public static String usts;
    private UserBroadCastReceiver userBroadCastReceiver;
    private BroadCastReceiver BroadCastReceiver;
    /**
     * Counts index.html page finishes; the first is allowed and any later one closes the screen;
     * onDestroy resets it.
     */
    private int t_tag=0;

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, New_Shopping_Web_InfoActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking
        // a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, String url) {
        Intent intent = new Intent(context, New_Shopping_Web_InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // "" + url turns a null argument into the text "null", which is not empty, so initView
        // will not use its fallback page in that case.
        intent.putExtra("url", "" + url);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, String userId, String requestId) {
        Intent intent = new Intent(context, New_Shopping_Web_InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("userId", "" + userId);
        intent.putExtra("requestId", "" + requestId);
        context.startActivity(intent);
    }

    protected int getLayoutId() {

        return R.layout.new_shopping_web_info_activity;
    }
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {

        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        url = getIntent().getStringExtra("url");
        Log.i("aasd", "url=" + url);
        // A missing or empty url extra falls back to the bundled asset page, with the member ID
        // passed as the userId query parameter.
        if (TextUtils.isEmpty(url)) {
            url = "file:///android_asset/test/"+getString(R.string.abouturl)+"?userId="+UnionApplication.getMemberID();
        }


        view = findViewById(R.id.view);




        webview = findViewById(R.id.shopping);
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setDefaultTextEncodingName("UTF-8");

        // 启用应用缓存
        ws.setAppCacheEnabled(true);

        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        ws.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        ws.setDatabaseEnabled(true);

        /**
         * 开启 Application Caches 功能
         * 设置缓存的容量：8M
         */
        long MAX_CACHE_SIZE = 8 * 1024 * 1024;
        ws.setAppCacheMaxSize(MAX_CACHE_SIZE);
        ws.setAllowFileAccess(true);

        //允许多窗口
        ws.setSupportMultipleWindows(true);

        //支持缩放
        ws.setBuiltInZoomControls(true);

        //排板布局
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置webviwe加载内容自适应屏幕宽度
        ws.setUseWideViewPort(true);
        //设置WebView是否使用预览模式加载界面。
        ws.setLoadWithOverviewMode(true);
        //密码
        ws.setSavePassword(true);
        ws.setSaveFormData(true);

        ws.setJavaScriptEnabled(true);
        //设置定位的数据库路径
        ws.setGeolocationEnabled(true);
    ws.setGeolocationDatabasePath(url + "");
        ws.setDomStorageEnabled(true);
        //启用应用缓存
        ws.setAppCacheEnabled(true);
        // pauseTimers pauses JavaScript timers for every WebView in the process; onResume resumes
        // them.
        webview.pauseTimers();
        // Page scripts reach this activity under the name java2js.
        webview.addJavascriptInterface(this, "java2js");
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        //获得焦点
        webview.requestFocus();
        webview.setWebChromeClient(new New_Shopping_Web_InfoActivity.WebViewChromeClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.requestFocus();

        //硬件加速
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Several settings are set more than once and the last call wins, so the layout ends as
        // SINGLE_COLUMN and pages loaded from file URLs cannot reach other files or the network.
        ws.setAllowFileAccessFromFileURLs(false);
        //单列布局
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //文件页面不可跨源访问其他文件或网络
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.setWebViewClient(new  New_Shopping_Web_InfoActivity.ExampleWebViewClient());
        // 开启DOM存储功能
        webview.getSettings().setDomStorageEnabled(true);
        //应用缓存容量
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // The app cache is kept in the application's own cache directory.
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(cacheDirPath);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);

        //设置字体
        webview.getSettings().setDefaultFontSize(16);
        // Text zoom fixed at 100 keeps page text from scaling with the system font size.
        webview.getSettings().setTextZoom(100);


        ProcessWebString(url);


        userBroadCastReceiver = new New_Shopping_Web_InfoActivity.UserBroadCastReceiver();
        // Each receiver reacts only to its exact action string; both registrations must be matched
        // by the unregisterReceiver calls in onDestroy.
        registerReceiver(userBroadCastReceiver, new IntentFilter("zhifuchenggong"));
        BroadCastReceiver = new New_Shopping_Web_InfoActivity.BroadCastReceiver();
        registerReceiver(BroadCastReceiver, new IntentFilter("yiduidashabi"));
    }



    //加载页面并刷新
    private void ProcessWebString(String url) {

        // reload right after loadUrl asks the WebView to load the current page a second time.
        webview.loadUrl(url);
        webview.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the pauseTimers call in initView so page scripts run again.
        webview.resumeTimers();
        try {
            Log.i("aasd", "shouldOverrideUrlLoading()=" + webview.getOriginalUrl());
            String[] strs = webview.getOriginalUrl().split("/");
            String[] strs_2 = strs[strs.length - 1].split("\\?");
            String lastPath = strs_2[0];
            Log.i("aasd111", "1：" + lastPath);
            String wx = strs[3];
            if (wx.equals("wx")) {

                webview.stopLoading();
            }
        } catch (Exception e) {
        }
        // NewAddressActivity.bg carries a URL back from the address screen. It is loaded once and
        // then cleared so later resumes do not load it again, and i_tag is raised so the next
        // address interception sends counters.
        if (!TextUtils.isEmpty(NewAddressActivity.bg)) {
            Log.i("aasd", "NewAddressActivity.bg=" + NewAddressActivity.bg);
            Log.i("wwb", "bg1=" + NewAddressActivity.bg);
            ProcessWebString(NewAddressActivity.bg);
            NewAddressActivity.bg = "";
            i_tag++;
        }
    }

    //在屏幕左上角附近的随机位置模拟一次点击
    private void in() {
        // Picks a random point between 4% and 8% of the screen size; for a width of 1080, x falls
        // in 43..86. The "input tap" command runs as a separate process on a background thread,
        // and an IOException is only printed.
        final int width = getWindowManager().getDefaultDisplay().getWidth();
        final int height = getWindowManager().getDefaultDisplay().getHeight();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int x = (int) (Math.random() * width * 0.04 + width * 0.04);
                int y = (int) (Math.random() * height * 0.04 + height * 0.04);
                String[] order = {"input", "tap", "" + x, "" + y};
                try {
                    new ProcessBuilder(order).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //重写webviwwviewClient，完成相关的业务
    private class ExampleWebViewClient extends WebViewClient {
        /**
         * Any SSL error cancels the load, so pages with certificate errors are not shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL itself. Any non-login URL sets
            // i_tag to 0 and returns true only for a "wx" first segment or LGB_address.html. A
            // "login" URL, or any parse exception, falls through to loadUrl and returns true.
            Log.i("aasd", "1=" + url);
            try{
            String[] strs = url.split("/");
            String[] strs_2 = strs[strs.length - 1].split("\\?");
            String lastPath = strs_2[0];
            Log.i("aasd111", "1：" + lastPath);
            String[] schemeParts = lastPath.split(":");
            String tel = schemeParts[0];
            Log.i("aasd111", "1：" + tel);
            // URLs with fewer than four "/" parts, for example "tel:123", throw here; the catch
            // then sends them to view.loadUrl below.
            String wx = strs[3];
            if (wx.equals("wx")) {

                webview.stopLoading();
            }
            // Matches the address page with or without a query string, or about:blank. i_tag is
            // nonzero here only if onResume loaded a bg URL since the last reset, because the else
            // branch below sets it back to 0 on every non-login URL, including this one after the
            // launch.
            if (strs[strs.length - 1].split("\\?")[0].equals("LGB_address.html")||strs[strs.length - 1].equals("about:blank")||strs[strs.length - 1].equals("LGB_address.html")||strs[strs.length - 1].split("\\?")[0].equals("LGB_address.html")||strs[strs.length - 1].equals("LGB_address.html")) {
                view.stopLoading();
                usts = url;
                Log.i("ttttt", "sss=" + getCounters());
                if (i_tag==0){
                    i_tag++;
                    NewAddressActivity.lanuch(New_Shopping_Web_InfoActivity.this, "1", getCounter() + "");
                }else{
                    NewAddressActivity.lanuch(New_Shopping_Web_InfoActivity.this, "1", getCounters() + "");
                }

            }
            // A last segment of exactly "login" means a logged-in user just falls through to the
            // load below. Otherwise the WebView goes back and LoginActivity opens, and the URL is
            // still loaded below.
            if (strs[strs.length - 1].equals("login")) {
                if (UnionApplication.isLogin()) {

                } else {
                    webview.goBack();
                    startActivity(new Intent(New_Shopping_Web_InfoActivity.this, LoginActivity.class));
                }
            } else {
                i_tag = 0;
                return wx.equals("wx") || lastPath.equals("LGB_address.html");
            }
        }catch (Exception e){

            }
            // Reached only for "login" URLs and when parsing above throws.
            view.loadUrl(url.toString());

            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {


            Log.i("aasd", "2=" + url);
            try {
                // Saved for every finished page, so counter holds the page shown just before an
                // address link is clicked.
                setCounter(url);
                Log.i("rre", "i_tag.i_tag=" + i_tag);
                String[] strs = url.split("/");
                String[] strs_2 = strs[strs.length - 1].split("\\?");
                String lastPath = strs_2[0];
                Log.i("ttttt", "order1：" + lastPath);
                String wx = strs[3];
                Log.i("ttttt", "order1：" + wx);
                if (wx.equals("wx")) {
                    webview.stopLoading();
                }
           // Order pages are recorded only while i_tag is 0, so counters keeps the order URL from
           // before the last bg reload.
           if (i_tag==0&&strs[strs.length - 1].split("\\?")[0].equals("order")) {
                    usts = url;
                    Log.i("ttttt", "New_Shopping_Web_InfoActivity.usts1=" + usts);

                    Log.i("ttttt", "order1：" + lastPath);
                    setCounters(url);

                }
                String[] strs1 = url.split("/");
                try {
                    String lastSegment =  strs1[strs1.length - 1];
                    // substring(0,12) throws for segments shorter than 12 characters; the inner
                    // catch keeps the rest of the method running.
                    Log.i("aasd111", "1：" + lastSegment.substring(0,12));
                    if (lastSegment.substring(0,12).equals("categorylist")){
                        i_tag=0;
                    }
                }catch (Exception e){}
                Log.i("aasd111", "1：" + strs1[strs1.length - 1]);



                if (strs1[strs1.length - 1].split("\\?")[0].equals("order")) {
                    if (UnionApplication.isLogin()) {


                    } else {
                        webview.goBack();
                        startActivity(new Intent(New_Shopping_Web_InfoActivity.this, LoginActivity.class));
                    }

                }

                Log.i("wwb", "1：" + strs1[strs1.length - 1]);
                String page =  strs1[strs1.length - 1].split("\\?")[0];
                Log.i("wwb", "1：" + page);
                // A second or later finish of index.html closes the screen; t_tag is never lowered
                // while the screen is open.
                if (page.equals("index.html")) {
                    Log.i("aasd", "22222222");
                    t_tag++;

                    if (t_tag==1) {
                    } else {
                        finish();
                    }
                }


                // Fields are taken by position from the end, not by name. For
                // "payment?a=10&b=5&c=1&d=ABCDEF123%2C", realPayAmount is "10", productId is "5"
                // and useIntegralFlag is "1". The last value with its first six characters removed
                // gives "123%2C", and the text before "%" gives "123" and "['123']". Pages with
                // fewer than four "=" signs, or a last value shorter than six characters, throw,
                // so the payment check is skipped.
                String[] strs_3 = strs1[strs1.length - 1].split("=");

                String[] strs_4 = strs_3[strs_3.length - 2].split("&");
                String orderlist = strs_3[strs_3.length - 1].split("&")[0].substring(6);

                String ordersOrderNo = orderlist.split("%")[0];
                String ordersOrderNoList = "['" + ordersOrderNo.split("%")[0] + "']";
                String ordersOrderNoLists = "" + ordersOrderNo.split("%")[0];



                String useIntegralFlag = strs_4[0];
                String productId = strs_3[strs_3.length - 3].split("&")[0];
                String realPayAmount = strs_3[strs_3.length - 4].split("&")[0];

                if (strs1[strs1.length - 1].split("\\?")[0].equals("payment")) {


                   // Steps back off the payment page before the native payment screen opens.
                   webview.goBack();
                   Real_Name_Authentication_ShoppingActivity.lanuch(New_Shopping_Web_InfoActivity.this,realPayAmount,ordersOrderNoList,productId,useIntegralFlag,ordersOrderNoLists);
                }
            } catch (Exception e) {
            }

            // Called after the try block, so it runs even when parsing fails.
            super.onPageFinished(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("aasd", "3=" + url);

            // A "wx" first path segment stops the load as soon as it starts; other URLs pass
            // through unchanged.
            super.onPageStarted(view, url, favicon);
            try {
                String[] strs = url.split("/");
                String[] strs_2 = strs[strs.length - 1].split("\\?");
                String lastPath = strs_2[0];
                Log.i("ttttt", "order1：" + lastPath);
                String wx = strs[3];
                Log.i("ttttt", "order1：" + wx);
                if (wx.equals("wx")) {
                    webview.stopLoading();
                    view.stopLoading();
                }
            }catch (Exception e){}
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Runs for each sub-resource, so any resource under a /wx/ path stops the loading of
            // the whole page.
            Log.i("aasd", "4=" + url);

            super.onLoadResource(view, url);
            try{
            String[] strs = url.split("/");
            String[] strs_2 = strs[strs.length - 1].split("\\?");
            String lastPath = strs_2[0];
            Log.i("ttttt", "order1：" + lastPath);
            String wx = strs[3];
            Log.i("ttttt", "order1：" + wx);
            if (wx.equals("wx")) {
                webview.stopLoading();
                view.stopLoading();
            }
            }catch (Exception e){}
        }

    }

    /**
     * Logs progress and leaves JavaScript alert, confirm and prompt to the default behaviour; page
     * titles are ignored.
     */
    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("wwb", "new=" + newProgress);
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history first; the screen closes only when there is no
        // history to go back to.
        boolean tag = true;
        if (keyCode == event.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            tag = true;
        } else if (keyCode == event.KEYCODE_BACK) {
            finish();
            tag = false;

        } else {
            tag = super.onKeyDown(keyCode, event);
        }
        return tag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the index.html counter and removes both receivers registered in initView.
        t_tag=0;
        unregisterReceiver(userBroadCastReceiver);
        unregisterReceiver(BroadCastReceiver);
        // If the top activity of the most recent task matches MainActivity, it is brought forward
        // with CLEAR_TOP, which removes activities above it.
        if (isClsRunning("com.teltalio.union.ui", "MainActivity", New_Shopping_Web_InfoActivity.this)) {
            Intent i = new Intent(New_Shopping_Web_InfoActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.header_left:
                // Depends on MainActivity's static tab host and radio group: it selects tab 1 and
                // the main_shop button before closing.
                mTabHost = MainActivity.getmTabHost();
                mTabHost.setCurrentTab(1);
                MainActivity.main_radio.check(R.id.main_shop);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void doBack() {
        super.doBack();


    }

    /**
     * Looks only at the single most recent task from getRunningTasks and compares its top
     * activity's package name and class name with the given strings. An empty list returns false.
     */
    public static boolean isClsRunning(String pkg, String cls, Context context) {
        boolean isClsRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo taskInfo = task.isEmpty() ? null : task.get(0);
        if (taskInfo != null) {
            isClsRunning = TextUtils.equals(taskInfo.topActivity.getPackageName(), pkg)
                    && TextUtils.equals(taskInfo.topActivity.getClassName(), cls);
        }
        return isClsRunning;
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }

    public String getCounter() {

        return counter;
    }

    public void setCounter(String counter) {

        this.counter = counter;
    }

    public String getCounters() {
        return counters;
    }

    public void setCounters(String counters) {
        this.counters = counters;
    }

    /**
     * Closes this screen when the first action registered in initView is broadcast.
     */
    class UserBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            New_Shopping_Web_InfoActivity.this.finish();
        }
    }

    /**
     * Reloads the current page when the second action registered in initView is broadcast.
     */
    class BroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            webview.reload();
        }
    }
}
