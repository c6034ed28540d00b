/*
 * Hosts a web page in a WebView and acts as the native side of its payment and sharing flow. Page
 * scripts call methods on the object registered as "test". showPayType stores the order id and
 * amount and opens the payment-type dialog. That dialog's switchType callback maps the choice to
 * channel and way codes and pushes an encoded order back to the page through OrderParam. The page
 * returns the server reply through orderResult, which starts the matching payment or reports the
 * balance result, while the payment and share listeners send outcomes back through query_info and
 * appShareResult.
 */
package com.teltalio.union.address;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.fastpayment.FastPayListener;
import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.systemdefine.MallDefine;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.Shopping.pay.PayManager;
import com.teltalio.union.address.numassets.AliScanActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.Api;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.view.MallInputPWDailogBottome;
import com.teltalio.union.view.NumberAssetsPayDialog;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberAssetsActivity extends BaseFragmentActivity implements NumberAssetsPayDialog.AssetTypeListener {
    private WebView webview;
    private NumberAssetsPayDialog payDialog;
    /**
     * Amount handed over by showPayType; it is shown in the type dialog and passed to the
     * fast-payment start.
     */
    private String payMoney = "";
    /**
     * Order id from showPayType, placed in every order request as dsId.
     */
    private String dsid;
    private static final String TAG = "NumberAssetsActivity";
    /**
     * Channel and way codes set by switchType; getOrderParamData reads dsPayWay from this field,
     * while the channel is passed to it as an argument.
     */
    private  String dsPayChannel="";
    private  String dsPayWay="";
    /**
     * JSON built on a background thread in initView and sent unchanged as dsPayParam; it stays
     * empty until that thread has run.
     */
    private String dsPayParam = "";


    private MallInputPWDailogBottome pwDailogBottome;
    /**
     * In onPageFinished, any page whose URL contains this text is stopped and navigated back.
     */
    private  String urltag="Payment";
    private String RESULTPARAM="?resultdata=";

    /**
     * Last type chosen in the dialog; orderResult uses it to pick what to start, so switchType
     * must set it before the page replies. A type that matches no branch there, such as this
     * starting value, makes a successful reply do nothing.
     */
    private int payType = MallDefine.PayType.Coupons;
    private String paymoeny = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_number_assets;
    }

    @Override
    protected void initView() {

            // ApplicationUtil.GetNetIp is called off the main thread; its result becomes PageUrl,
            // and ReturnUrl and ClientIP are left empty.
            new Thread() {
                @Override
                public void run() {

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("PageUrl", ApplicationUtil.GetNetIp());
                        jsonObject.put("ReturnUrl", "");
                        jsonObject.put("ClientIP", "");
                        dsPayParam = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a JSON failure the activity shows a toast and closes.
                        showToastMessage("获取信息失败");
                        finish();
                    }
                }
            }.start();


        // The three payment listeners are registered before the page loads, so results from
        // startWXPay, startFastPay and startAliPay come back to this activity.
        PayManager.getInstance(this).setWeiXinListener(mWxPayHandlerListener);
        PayManager.getInstance(this).setAlipayListener(mAlipayListener);
        PayManager.getInstance(this).setFastPayListener(fastPayListener);

        init();
    }


    private  void  init(){

        // Keeps the keyboard hidden at start and resizes the window when it shows, so page inputs
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The progress indicator stays until onPageFinished calls cancelProgress.
        showProgress(this,"正在加载");
        webview = (WebView) findViewById(R.id.web_about);
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);// 缩放
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setAppCacheEnabled(false);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setDomStorageEnabled(true);//设置适应HTML5的一些方法
        ws.setDatabaseEnabled(true);

        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote debugging of page content is turned on only for debuggable builds on KitKat and
        // later.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webview.requestFocus();
        ws.setAppCacheEnabled(true);
        webview.setWebChromeClient(new WebViewChromeClient());
        webview.setWebChromeClient(new WebChromeClient());
        // From Jelly Bean on, scripts in file URLs are also kept from reading other files or other
        // origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        // The app cache is stored under the app's own cache directory.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDefaultFontSize(16);
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);

        // Page scripts reach the AndroidtoJs methods annotated with JavascriptInterface under the
        // global name test.
        webview.addJavascriptInterface(new AndroidtoJs(this), "test");//AndroidtoJS类对象映射到js的test对象
        // The page loads only after all settings, clients and the bridge are in place.
        ProcessWebString();
    }


    /**
     * Called by the payment-type dialog. For example, AliScan sets channel 01 and way 03, and
     * AliPayApp sets 01 and 00. Account balance sets 04 and 00 and opens a password dialog; the
     * order is sent only once the password is entered. Every other type sends the order at once
     * with an empty password. A type matching none of the branches keeps the codes from the
     * previous choice. Always returns false.
     */
    @Override
    public boolean switchType(int type) {
        this.payType = type;

        if (type ==  MallDefine.PayType.WeiXingApp) {
            dsPayChannel="00";
            dsPayWay="00";
        } else if (type ==  MallDefine.PayType.FastPayment) {
            dsPayChannel="03";
            dsPayWay="00";
        } else if (type ==  MallDefine.PayType.AliPayApp) {
            dsPayChannel="01";
            dsPayWay="00";
        }else if (type ==  MallDefine.PayType.AliScan) {
            dsPayChannel="01";
            dsPayWay="03";
        }

        if(type ==  MallDefine.PayType.AccountBalance){
            dsPayChannel="04";
            dsPayWay="00";
            showBottomDialog("");
        }else
            sendOrderParam(getOrderParamData(UnionApplication.getMemberID(),dsid,dsPayChannel,"",dsPayParam));

        return false;
    }



    /**
     * Opens a new password dialog each time; the field keeps the latest one so the listener can
     * dismiss it.
     */
    private  void  showBottomDialog(String payCarNo){

        pwDailogBottome = new MallInputPWDailogBottome();
        pwDailogBottome.setListener(payPasswdListener);
        pwDailogBottome.setShowData(2,payCarNo);
        pwDailogBottome.show(getSupportFragmentManager(), "");
    }

    /**
     * intputFinsh sends the order with the entered password, which getOrderParamData hashes with
     * MD5. ok and cancel only close the dialog, so no order is sent.
     */
    MallInputPWDailogBottome.BottomInputPayPasswdListener payPasswdListener = new   MallInputPWDailogBottome.BottomInputPayPasswdListener(){

        @Override
        public void ok(String pin) {
            pwDailogBottome.dismiss();
        }

        @Override
        public void intputFinsh(String payPwd) {

            pwDailogBottome.dismiss();
            sendOrderParam(getOrderParamData(UnionApplication.getMemberID(),dsid,dsPayChannel,payPwd,dsPayParam));
        }

        @Override
        public void cancel() {
            if(pwDailogBottome != null)
                pwDailogBottome.dismiss();
        }
    };

    /**
     * Builds the page URL from two string resources, then appends user id, mobile phone and
     * business area id as query parameters.
     */
    private void ProcessWebString() {

        String url = getResources().getString(R.string.dburl) + getResources().getString(R.string.dburl_param);

        url += "?userid=" + UnionApplication.getMemberID()
                + "&mobile=" + UnionApplication.getCurrentUser().getMobilePhone()
                + "&BusinessAreaID=" + UnionApplication.getBusinessAreaID();

        webview.loadUrl(url);
    }

    /**
     * WebView invokes these methods on a background thread, not the main thread, so those that
     * touch dialogs, toasts or images post their work with runOnUiThread.
     */
    public class AndroidtoJs {
        Activity activity;
        /**
         * Share target set by appShare: "0" picks a chat share in wxshare, and any other value,
         * including the starting -1, picks the timeline.
         */
        private String shareType = "-1";
        private String title;
        private String content;
        private String url;
        public AndroidtoJs(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void doBack() {
            activity.finish();
        }

        @JavascriptInterface
        public void appShare(String type,String title,String content,String url,final String imgUrl) {
            shareType = type;
            this.title = title;
            this.content = content;
            this.url = url;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StringUtil.isEmpty(imgUrl)) {
                        showToastMessage("获取不到分享图标");
                    }else {
                        ImageUtils.getInstace(NumberAssetsActivity.this).displayCut( false , imgUrl, bitmapListener);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showPayType(String id,String moeny) {
            // Order id and amount are saved before the dialog opens, so switchType and the
            // fast-payment start can read them later.
            dsid = id;
            payMoney = moeny;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTypeDialog();
                }
            });
        }


        @JavascriptInterface
        public void orderResult(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(payDialog != null)
                    payDialog.cancelProgress();

                    if (StringUtil.isEmpty(result)) {
                        showToastMessage("支付信息错误");
                    } else {
                        ApiResponse res = Api.onParseResponseCard(result);
                        if (res.flag == 0) {
                            if (res.data == null) {
                                showToastMessage("获取支付信息失败");
                            } else {
                                JSONObject json = (JSONObject) res.data;
                                int status = json.optInt("status");
                                // The WeChat, fast-pay and Alipay app branches pass paydata to
                                // PayManager; their outcome arrives later through the registered
                                // listeners.
                                if (payType == MallDefine.PayType.WeiXingApp) {
                                    PayManager.getInstance(NumberAssetsActivity.this).startWXPay(json.optString("paydata"));
                                } else if (payType == MallDefine.PayType.FastPayment) {
                                    PayManager.getInstance(NumberAssetsActivity.this).startFastPay(json.optString("paydata"), payMoney);
                                } else if (payType == MallDefine.PayType.AliScan) {
                                    String paydata = json.optString("paydata");
                                    // The dialog closes only when paydata is present, so after an
                                    // empty one the user can choose again.
                                    if (StringUtil.isEmpty(paydata)) {
                                        showToastMessage("订单有误,请重新交易!");
                                    } else {
                                        AliScanActivity.lanuch(NumberAssetsActivity.this, paydata);
                                        dismissTypeDialog();
                                    }
                                } else if (payType == MallDefine.PayType.AliPayApp) {
                                    PayManager.getInstance(NumberAssetsActivity.this).startAliPay(NumberAssetsActivity.this, json.optString("paydata"));
                                } else if (payType == MallDefine.PayType.AccountBalance) {

                                    dismissTypeDialog();

                                    // Example: status 4 sends retcode 0 with the server message.
                                    // Status 2, or a missing status (optInt returns 0), sends
                                    // retcode 1.
                                    if (status == 4)
                                        sendResult(getSendData(0, res.errorMessage));
                                    else
                                        sendResult(getSendData(1, res.errorMessage));

                                }

                            }
                        } else {

                            showToastMessage(res.errorMessage);
                        }
                    }
                }
            });
        }


        /**
         * Receives the loaded share icon. Success continues to wxshare; failure shows a toast and
         * reports retcode 1 through appShareResult.
         */
        ImageUtils.NeedCutBitmapListener bitmapListener = new ImageUtils.NeedCutBitmapListener() {
            @Override
            public void cutBitmap(View mView, Bitmap bitmap, String filePath) {
                    wxshare(bitmap);
            }

            @Override
            public void cutBitmapError(View mView, int errCode) {
                showToastMessage("获取不到分享图标");
                sendShareResult(getSendData(1,"获取不到分享图标"));
            }
        };

        private void wxshare(Bitmap bitmap) {

            WeiXinManager.ShareModel mShareModel;
            if ("0".equals(shareType)) {
                mShareModel = WeiXinManager.ShareModel.WeChat;
            } else {
                mShareModel = WeiXinManager.ShareModel.Timeline;
            }

            BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();
            // Without a WeChat app id in the business area settings, it shows a toast and returns
            // without reporting anything to the page.
            if (bs == null || TextUtils.isEmpty(bs.getWXAppID())) {
                showToastMessage("系統未配置分享微信标识");
                return;
            }
            // A null bitmap only adds a toast; the share is still attempted.
            if (bitmap == null) {
               showToastMessage("未获取到分享图片");
            }
            WeiXinManager mWeiXinManager = WeiXinManager.getInstance(bs.getWXAppID());
            // The share outcome comes back through mWxShareHandlerListener.
            mWeiXinManager.registCallBack(mWxShareHandlerListener).share ( NumberAssetsActivity.this, mShareModel, title, content, content, url, bitmap);
        }
    }




    /**
     * Every override either does nothing or defers to the default WebChromeClient behavior.
     */
    private class WebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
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
    }

    /**
     * Asks the page to handle back navigation through its doBackRouter function. Below Android N
     * it uses a javascript: URL; from N on it uses evaluateJavascript with a callback that only
     * logs the value.
     */
    private  void  webviewGoBack(){
        webview.post(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    webview.loadUrl("javascript:doBackRouter()");
                }else{
                    webview.evaluateJavascript("javascript:doBackRouter()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.log(TAG, "onReceiveValue------------------" + value);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the page only while the WebView has history; otherwise default key handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&webview.canGoBack()) {

           webviewGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.log(TAG, "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
            LogUtil.log(TAG, "shouldInterceptRequest:" + url);
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * tel: links open the dialer. http or https links whose host differs from the dburl
         * resource host open in an outside app. Everything else, including same-host links, loads
         * in this WebView. Returning true means the WebView never loads a URL on its own. Example:
         * a link to another host leaves the app, while one on the dburl host stays.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if(url!=null&&url.startsWith("tel:")){
                view.stopLoading();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse(url);
                intent.setData(data);
                startActivity(intent);
            }else if(url!=null&&url.startsWith("http")&&!Uri.parse(getResources().getString(R.string.dburl)).getHost().equals(Uri.parse(url).getHost())){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }else {
                LogUtil.log(TAG, "shouldOverrideUrlLoading:" + url);
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL error is cancelled, so a page with a certificate error does not load.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading:" + url);
            // The loading indicator is hidden after every finished page.
            cancelProgress();
            // A page whose URL contains urltag is stopped and replaced by the previous history
            // entry, so it is not left showing.
            if(url!=null&&url.contains(urltag) ){
                view.stopLoading();
                view.goBack();
            }

            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }


    /**
     * Calls the page's query_info with the string inside single quotes. getSendData output is
     * URL-safe Base64 that is then URL-encoded, so it holds no quote that would break the script.
     * The call is posted to the WebView because callers may run on other threads.
     */
    private void sendResult(  final   String jsonstr  ) {
        webview.post(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    webview.loadUrl("javascript:query_info('" + jsonstr+ "')");
                }
                else {
                    webview.evaluateJavascript("javascript:query_info('" + jsonstr + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.log(TAG, "onReceiveValue------------------" + value);
                        }
                    });
                }

            }
        });

    }

    /**
     * Same pattern as sendResult, calling the page's OrderParam with the order built by
     * getOrderParamData; the page answers through orderResult.
     */
    private void sendOrderParam(  final   String jsonstr  ) {
        webview.post(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    webview.loadUrl("javascript:OrderParam('" + jsonstr+ "')");
                }
                else {
                    webview.evaluateJavascript("javascript:OrderParam('" + jsonstr + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.log(TAG, "onReceiveValue------------------" + value);
                        }
                    });
                }

            }
        });

    }


    /**
     * Same pattern as sendResult, calling the page's appShareResult for share outcomes.
     */
    private void sendShareResult(  final   String jsonstr  ) {
        webview.post(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    webview.loadUrl("javascript:appShareResult('" + jsonstr+ "')");
                }
                else {
                    webview.evaluateJavascript("javascript:appShareResult('" + jsonstr + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.log(TAG, "onReceiveValue------------------" + value);
                        }
                    });
                }

            }
        });

    }



    /**
     * The dialog is created once and reused. Each call updates the amount and shows the dialog
     * only if it is hidden, so repeated showPayType calls do not stack dialogs.
     */
    private void showTypeDialog() {

        if (payDialog == null)
            payDialog = new NumberAssetsPayDialog(this, this, payMoney);
        payDialog.setMoeny(payMoney);
        if(!payDialog.isShowing())
            payDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dismissTypeDialog() {
        if (payDialog != null)
            payDialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the WebView cache, disk files included, then calls payFinish on PayManager.
        webview.clearCache(true);
        PayManager.getInstance(this).payFinish();

        finish();
    }


    /**
     * Builds a JSON object with retcode and retmsg and encodes its bytes with Base64 flags 11,
     * which is NO_PADDING, NO_WRAP and URL_SAFE together. The result is then URL-encoded as UTF-8.
     * On any exception it returns an empty string.
     */
    private String getSendData(int retcode, String retmsg) {
        JSONObject jsonObject = new JSONObject();

        String data = "";
        try {
            jsonObject.put("retcode", retcode);
            jsonObject.put("retmsg", retmsg);
            data = URLEncoder.encode(Base64.encodeToString(jsonObject.toString().getBytes(), 11), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * dsPayWay comes from the field that switchType sets, not from a parameter. The password is
     * added only when one is given, as its MD5 hash, so non-balance orders omit that key. Encoding
     * matches getSendData, and the result is empty on failure.
     */
    private String getOrderParamData(String dsUserId,String dsId,String dsPayChannel,String dsPayPwd,String dsPayParam) {
        JSONObject jsonObject = new JSONObject();

        String data = "";
        try {

            jsonObject.put("dsPayParam", dsPayParam);
            jsonObject.put("mallUserId", dsUserId);
            jsonObject.put("dsPayWay", dsPayWay);
            jsonObject.put("dsId", dsId);
            jsonObject.put("dsPayChannel", dsPayChannel);

            if(!StringUtil.isEmpty(dsPayPwd)){

                jsonObject.put("dsPayPwd", EncrptUtil.getMd5String(dsPayPwd));
            }

            data = URLEncoder.encode(Base64.encodeToString(jsonObject.toString().getBytes(), 11), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Outcomes of WeChat payment. Error reports retcode 1 with the given message and completion
     * reports retcode 0, each after closing the type dialog. Cancel sends nothing, so the page
     * gets no reply.
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        @Override
        public void onError(int errorCode, String msg) {
            dismissTypeDialog();
            sendResult(getSendData(1, msg));
        }

        @Override
        public void onCompelete(Object data) {
            dismissTypeDialog();
            sendResult(getSendData(0, "支付成功"));
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Share outcomes go to appShareResult and leave the payment dialog untouched; cancel sends
     * nothing.
     */
    private WeiXinListener mWxShareHandlerListener = new WeiXinListener() {

        @Override
        public void onError(int errorCode, String msg) {
            sendShareResult(getSendData(1, msg));
        }

        @Override
        public void onCompelete(Object data) {
            sendShareResult(getSendData(0, "分享成功"));
        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * Fast-payment outcomes, reported the same way as WeChat payment.
     */
    private FastPayListener fastPayListener = new FastPayListener() {

        @Override
        public void onError(String errorCode, String msg) {
            dismissTypeDialog();
            sendResult(getSendData(1, msg));
        }

        @Override
        public void onCompelete() {
            dismissTypeDialog();
            sendResult(getSendData(0, "支付成功"));
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Alipay app outcomes, reported the same way as WeChat payment.
     */
    private AlipayListener mAlipayListener = new AlipayListener() {

        @Override
        public void onError(int errorCode, String msg) {
            dismissTypeDialog();
            sendResult(getSendData(1, msg));
        }

        @Override
        public void onCompelete(Object data) {
            dismissTypeDialog();
            sendResult(getSendData(0, "支付成功"));
        }

        @Override
        public void onCancel() {

        }
    };
}
