/*
 * Shows a shopping web page in a WebView and sends certain page URLs to native screens. onCreate
 * reads the target URL, or builds a default one from the member ID and area ID, and initWebView
 * then sets up the WebView, loads the page, registers two broadcast receivers and exposes two
 * JavaScript bridges. MyWebViewClient splits each navigated or finished URL on "/" and "?" to open
 * the dialer, the address screen or login, or to close the activity. The static i_tag and the
 * counter/counters fields decide which URL goes to the address screen. onResume asks the page for
 * order info and loads any URL left in NewAddressActivity.bg, and onDestroy unregisters the
 * receivers that initWebView registered.
 */
package com.teltalio.union.Shopping;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.union.address.NewAddressActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class New_Shopping_WebNEW_Info_Activity extends FragmentActivity {

	private BroadCastReceiver BroadCastReceiver;
	private UserBroadCastReceiver userBroadCastReceiver;

	/**
	 * Incremented on each finished mall page; because the check comes after the increment, it is
	 * at least 1 there.
	 */
	private int t_tag=0;
	
	/**
	 * Static, so every instance shares it. 0 means the next address visit passes counter;
	 * otherwise it passes counters. It is incremented by the address branch and by onResume, and
	 * reset to 0 by other navigations and categorylist pages.
	 */
	public static int i_tag=0;
	private WebView mWebView;
	private String url;
	/**
	 * Null when launched through the one-argument lanuch; when empty or null, a finished "collect"
	 * page closes the activity.
	 */
	private String biaoshi="";
	
	public static String usts;
	
	/**
	 * The "" prefix turns a null url into the string "null", which is not empty, so onCreate
	 * builds its default URL only when the extra is an empty string.
	 */
	public static void lanuch(Context context, String url) {
		Intent rechargeIntent = new Intent(context, New_Shopping_WebNEW_Info_Activity.class);
		rechargeIntent.putExtra("url", "" + url);
		context.startActivity(rechargeIntent);
	}
	public static void lanuch(Context context, String url,String biaoshi) {
		Intent rechargeIntent = new Intent(context, New_Shopping_WebNEW_Info_Activity.class);
		rechargeIntent.putExtra("url", "" + url);
		rechargeIntent.putExtra("biaoshi", "" + biaoshi);
		context.startActivity(rechargeIntent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shopping_web_info_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ExitClient.activityListShopping.add(this);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		biaoshi = intent.getStringExtra("biaoshi");
		Log.i("aasdrr","url="+url);
		// Default form: shopping_url?userId=<member id>&BusinessAreaID=<area id>&tag=android.
		if (TextUtils.isEmpty(url)) {
			url = getString(R.string.shopping_url) + "?userId=" + UnionApplication.getMemberID() + "&BusinessAreaID="+getString(R.string.BusinessAreaID)+ "&tag=android" ;
		}

        Log.i("aasd","aaurl="+url);

		initWebView();
	}
	
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private void initWebView(){
		mWebView = (WebView) findViewById(R.id.shopping);
		 WebSettings ws = mWebView.getSettings();  
	        ws.setJavaScriptEnabled(true);              //支持javascript脚本  
	        ws.setAllowFileAccess(true);               //可以访问文件  
	        ws.setBuiltInZoomControls(true);             //设置内置的缩放控件。若为false，则该WebView不可缩放  
	        ws.setSupportZoom(true);                  //支持缩放  
	        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
	          
	        ws.setDefaultTextEncodingName("UTF-8");         //设置文本编码  
	          
	        // Later calls win: app cache ends up enabled by the calls below, and file access stays
	        // true despite the file-URL restrictions set later.
	        ws.setAppCacheEnabled(false);   
	        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
	        ws.setDomStorageEnabled(true); 
	        ws.setDatabaseEnabled(true); 
	        ws.setAllowFileAccess(true); 
	        ws.setJavaScriptCanOpenWindowsAutomatically(true);
	        mWebView.requestFocus();
	        ws.setAppCacheEnabled(true); 
		// Exposes the activity object to page scripts under the name "java2js".
		mWebView.addJavascriptInterface(this,"java2js");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWebView.getSettings().setDomStorageEnabled(true);

		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.getSettings().setDefaultFontSize(16);
		mWebView.getSettings().setTextZoom(100);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());

		// Loads the URL and then reloads it.
		ProcessWebString(url);
		
		userBroadCastReceiver = new UserBroadCastReceiver();
		// Both receivers are registered here and unregistered in onDestroy: the first finishes the
		// activity, the second reloads the page.
		registerReceiver(userBroadCastReceiver, new IntentFilter("zhifuchenggong"));
		
		BroadCastReceiver = new BroadCastReceiver();
		registerReceiver(BroadCastReceiver, new IntentFilter("yiduidashabi"));

		int currentApiVersion = Build.VERSION.SDK_INT;
		// global.back() is run once through loadUrl, then again through loadUrl below API 18 or
		// through evaluateJavascript from API 18 on, whose result is only logged.
		mWebView.loadUrl(
				"javascript:global.back()");
		if( currentApiVersion <18){
			mWebView.loadUrl("javascript:global.back()");
		}else {
			mWebView.evaluateJavascript("javascript:global.back()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					Log.i("aasd", "aaa---------");

				}
			});
		}


		// Alerts are confirmed and confirms are cancelled without showing a dialog, so a page's
		// confirm() call returns false.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
									   final JsResult result) {
				result.cancel();
				return true;
			}


		});
		// Second bridge, reached from page scripts as "Android".
		mWebView.addJavascriptInterface(new AndroidtoJs(), "Android");



	}
	/**
	 * Parses the JSON into a one-element list holding seven string fields; optString yields "" for
	 * missing keys. Malformed JSON yields an empty list, so data.get(0) in orderparm throws into
	 * its catch.
	 */
	private List<Map<String, Object>> setdata(String s) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();


		try
		{
			JSONObject json = new JSONObject(s);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("realPayAmount", json.optString("realPayAmount"));
			map.put("productId", json.optString("productId"));
			map.put("counter", json.optString("counter"));
			map.put("merchantId", json.optString("merchantId"));
			map.put("productBarcodeId", json.optString("productBarcodeId"));
			map.put("useIntegralFlag", json.optString("useIntegralFlag"));
			map.put("ordersOrderNoList", json.optString("ordersOrderNoList"));
			data.add(map);

		} catch(JSONException e)
		{
			e.printStackTrace();
		}

		return  data;
	}


	private void ProcessWebString(String url) {
		mWebView.loadUrl(url);
		mWebView.reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			bRet = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load.
            handler.cancel();
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean now=true;
			Log.i("aasd","url="+url);
			try {
				String[] segments= url.split("/");
				String lastSegment=segments[segments.length-1];
				String lastPath=lastSegment.split("\\?")[0];
				Log.i("aasd111","1："+lastPath);

				// For "tel:123" the only segment is "tel:123", so scheme is "tel" and the dialer
				// opens with "tel:123"; segments[3] then throws and the catch returns true.
				String scheme=lastPath.split(":")[0];
				Log.i("aasd111","1："+scheme);
				if(scheme.equals("tel")){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(lastPath));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				if (segments[3].equals("wx")){

					mWebView.stopLoading();
				}
				// Records the URL in New_Shopping_Web_InfoActivity.usts and opens the address
				// screen with the last finished URL (counter) on the first visit, or with the
				// saved order URL (counters) on later visits.
				if (url.contains("LGB_address.html") || url.contains("about:blank")){
					view.stopLoading();
					New_Shopping_Web_InfoActivity.usts=url;
					Log.i("ttttt","sss="+getCounters());
					if(i_tag==0) {
                        i_tag++;
                        NewAddressActivity.lanuch(New_Shopping_WebNEW_Info_Activity.this,"1",""+getCounter());

                    }else {

                        NewAddressActivity.lanuch(New_Shopping_WebNEW_Info_Activity.this,"1",""+getCounters());

					}
					now=false;
				}else if (segments[segments.length - 1].equals("login")){
					if (!UnionApplication.isLogin()) {
						mWebView.goBack();

						startActivity(new Intent(New_Shopping_WebNEW_Info_Activity.this, LoginActivity.class));
					}
				}else {

					// Any other URL resets i_tag and is loaded in the same view.
					i_tag = 0;
					view.loadUrl(url);

				}
			}catch (Exception e){

			}
			return now;
		}

		@RequiresApi(api = Build.VERSION_CODES.KITKAT)
		@Override
		public void onPageFinished(WebView view, String url) {


			try {

				// counter always holds the URL of the last finished page.
				New_Shopping_WebNEW_Info_Activity.this.setCounter(url);
            	Log.i("rre", "i_tag.i_tag="+i_tag);

				String[] parts= url.split("/");
				String lastPart=parts[parts.length-1];
				String lastPath=lastPart.split("\\?")[0];
				Log.i("ttttt", "order1："+lastPath);

				if (parts[3].equals("wx")){
					mWebView.stopLoading();
				}
				// counters changes only while i_tag is 0 and the page is "order", so it keeps the
				// order URL from before an address visit.
				if (i_tag==0) {
					if (lastPath.equals("order")) {
						New_Shopping_Web_InfoActivity.usts = url;

						New_Shopping_WebNEW_Info_Activity.this.setCounters(url);
					}
				}



				String[] segments= url.split("/");
				try {
					String lastSegment=segments[segments.length-1];
					// substring(0,12) throws for segments shorter than 12 characters; the inner
					// catch keeps the rest of the method running.
					String prefix=lastSegment.substring(0,12);
					Log.i("aasd111","1："+prefix);
					if (prefix.equals("categorylist")){
						i_tag=0;
					}
				}catch (Exception e){

				}


				// Order pages also require login, and are left if the user is logged out.
				if (segments[segments.length - 1].split("\\?")[0].equals("order")){
					if (!UnionApplication.isLogin()) {
						mWebView.goBack();

						startActivity(new Intent(New_Shopping_WebNEW_Info_Activity.this, LoginActivity.class));

					}
				}
				String lastSegment=segments[segments.length-1];
				Log.i("wwb","1："+lastSegment);
				String page=lastSegment.split("\\?")[0];
				Log.i("wwb","1："+page);
				// Both "mall.html" and "mall.html#" match, because only the query after "?" is
				// stripped.
				if (page.equals("mall.html#")||page.equals("mall.html")){
					Log.i("aasd","22222222");
					t_tag++;
					if (t_tag!=0){
						finish();
					}
				}
			}catch (Exception e){

			}

			try {
				Log.i("aasd", "yek="+url);
				String[] b= url.split("/");
				Log.i("aasd", "b："+b[b.length-1]);
				String product=b[b.length-1];
				Log.i("aasd", "product："+product);
				// "collect" pages close the activity when biaoshi is null or empty.
				if (product.equals("collect") ){

					if (TextUtils.isEmpty(New_Shopping_WebNEW_Info_Activity.this.biaoshi)){
						finish();
					}

				}
			}catch (Exception e){


			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Log.i("aasd","3="+url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Log.i("aasd","4="+url);

		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			Log.i("aasd","error="+error);
			Log.i("aasd","request="+request);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		try {
			// Posted to the view's queue, so the page function getproductorderinfo is called on
			// the UI thread after pending work.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:getproductorderinfo()");
				}
			});

			Log.i("aasd", "shouldOverrideUrlLoading()="+mWebView.getOriginalUrl());

			String[] segments = mWebView.getOriginalUrl().split("/");
			String lastSegment = segments[segments.length - 1];
			String lastPath = lastSegment.split("\\?")[0];
			Log.i("aasd111","1："+lastPath);


			String firstSegment=segments[3];
			if(firstSegment.equals("wx")||firstSegment.equals("")){

				mWebView.stopLoading();
				mWebView.goBack();
			}


		}catch (Exception e){

		}
		// A non-empty NewAddressActivity.bg is loaded as a URL and cleared except on model
		// "DUK-AL20"; incrementing i_tag makes the next address visit send counters.
		if (!TextUtils.isEmpty(NewAddressActivity.bg)) {
			
			Log.i("aasd", "NewAddressActivity.bg="+NewAddressActivity.bg);
			Log.i("wwb","bg1="+NewAddressActivity.bg);
			mWebView.loadUrl(NewAddressActivity.bg);
			if (!("DUK-AL20".equals(Build.MODEL))){
				NewAddressActivity.bg="";
			}

			i_tag++;
		}
	}

	/**
	 * Written by onPageFinished: counter holds every finished URL, and counters holds only
	 * order-page URLs.
	 */
	private String counter;
	private String counters;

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
  @Override 
  protected void onDestroy() { 
      super.onDestroy(); 
    
      // Both receivers must still be registered, which initWebView does.
      unregisterReceiver(userBroadCastReceiver);
      unregisterReceiver(BroadCastReceiver);
    
      
      // When MainActivity is on top of the task, it is brought forward with CLEAR_TOP.
      if(isClsRunning("com.teltalio.union.ui","MainActivity",this)){
  		Intent i = new Intent(this,MainActivity.class);
  	    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	    startActivity(i);
  	    }
  	
      
  } 

	/**
	 * Reads only the top running task; returns true when both the package and class names of its
	 * top activity equal the arguments, and false when no task is returned.
	 */
	public static boolean isClsRunning(String pkg, String cls, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo task = tasks.isEmpty() ? null : tasks.get(0);
		if (task != null) {
			return TextUtils.equals(task.topActivity.getPackageName(), pkg)
					&& TextUtils.equals(task.topActivity.getClassName(), cls);
		}
		return false;
	}
  
  class UserBroadCastReceiver  extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Closes this screen when the "zhifuchenggong" broadcast arrives.
		finish();
	}
}
  
  class BroadCastReceiver  extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the page when the "yiduidashabi" broadcast arrives.
			mWebView.reload();        }
	}
    private boolean succes;

	public class AndroidtoJs {
		@JavascriptInterface
		// 这里的方法是在子线程中执行的
		public void orderparm(String text){
			Log.i("aasd", "text======"+text);
			List<Map<String, Object>> data = New_Shopping_WebNEW_Info_Activity.this.setdata(text);

			Log.i("aasd", "==="+String.valueOf(data.toString()));


			try {
				String orders= "['"+data.get(0).get("ordersOrderNoList")+"']";
				String orderss=data.get(0).get("ordersOrderNoList")+"";

				String useIntegralFlag=data.get(0).get("useIntegralFlag")+"";
				String fid=data.get(0).get("productId")+"";
				String money=data.get(0).get("realPayAmount")+"";

				Real_Name_Authentication_ShoppingActivity.lanuch(New_Shopping_WebNEW_Info_Activity.this,money,orders,fid,useIntegralFlag,orderss);
			}catch (Exception e){

			}

		}

		@JavascriptInterface
		public void orderparm(){
		}

		@JavascriptInterface
		public void login(){
			startActivity(new Intent(New_Shopping_WebNEW_Info_Activity.this, LoginActivity.class));
		}

	}

}
