/*
 * Connects a screen to the WeChat and Alipay helpers. into loads the business area settings and
 * pings the listener. WeiXin starts a WeChat auth with the app id from those settings, and
 * ZhiFuBao starts an Alipay request from a payment string. Results from both helpers come back
 * through the inner listeners and are forwarded to the static CallBack that every instance shares.
 * into must run before WeiXin or getWXAppID, because bs is set only there. Two static helpers
 * round money values to two decimals.
 */
package com.teltalio.union.util;

import android.content.Context;
import android.util.Log;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.application.UnionApplication;

import java.util.HashMap;
import java.util.Map;


public class Fragment_Communication_Activity {
    private static Fragment_Communication_Activity instance;
    private static CallBack listener;
    private AlipayManager mAlipayManager = null;
    private Map<String, String> map = null;
    private Map<String, String> map_zhifubao = null;
    private Context mContext;
    private WeiXinManager mWeiXinManager = null;
    /**
     * Errors are shown as toast text through the CallBack, success forwards the result as a
     * string, and cancel does nothing.
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        @Override
        public void onError(int errorCode, String msg) {
            listener.showToastMessage(msg);
            Log.i("aasd", "errorCode=" + errorCode);
        }

        @Override
        public void onCompelete(Object data) {
            Log.i("aasd", "data=" + data);
            listener.WeiXinSuccess(data.toString());
        }

        @Override
        public void onCancel() {

        }
    };

    private AlipayListener mAlipayListener = new AlipayListener() {

        @Override
        public void onError(int errorCode, String msg) {
            listener.showToastMessage(msg);
        }

        @Override
        public void onCompelete(Object data) {
            Log.i("aasd", "bbb=" + data);
            try {
                // Any exception thrown while forwarding the result is caught and dropped, so
                // nothing is logged if the success handler fails.
                listener.ZhifubaoSuccess((data.toString()));
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancel() {
        }

    };
    private BusinessAreaSetting bs;

    public void setListener(CallBack listener) {
        this.listener = listener;
    }

    private Fragment_Communication_Activity(Context context) {
        this.mContext = context;
    }

    /**
     * Each call creates a new instance whose manager fields start out null. The listener carries
     * over only because it is static.
     */
    public static Fragment_Communication_Activity getInstance(Context mContext) {
        instance = new Fragment_Communication_Activity(mContext);
        instance.setListener(listener);
        return instance;
    }

    public void into() {
        Log.i("aasd", "------------------");
        map = new HashMap<String, String>();
        map_zhifubao = new HashMap<String, String>();
        bs = UnionApplication.getBusinessAreaSetting();
        listener.test("aaasd");
    }

    public void WeiXin() {
        Log.i("aasd", "------------------");
        // Creates the manager and registers the callback on every call.
        mWeiXinManager = WeiXinManager.getInstance(bs.getWXAppID());
        mWeiXinManager.registCallBack(mWxPayHandlerListener).auth(mContext);
    }

    public String getWXAppID() {
        return bs.getWXAppID();
    }

    public void ZhiFuBao(String payString, String appid) {
        Log.i("aasd", "------------------");
        AlipayParam param = new AlipayParam();
        param.payString = payString;
        // The Alipay manager is created and registered once per instance, and later calls reuse it
        // even if they pass a different appid.
        if (mAlipayManager == null) {
            mAlipayManager = AlipayManager.getInstance(appid);
            mAlipayManager.registCallBack(mAlipayListener);
        }
        mAlipayManager.auth(mContext, param);
    }

    public void DestroyWeiXin() {
        try {
            if (mWeiXinManager != null) {
                mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
            }
        } catch (Exception e) {
        }
    }

    public void DestroyZhifu() {
        if (mAlipayManager != null) {
            mAlipayManager.unRegistCallBack(mAlipayListener);
        }
    }

    public interface CallBack {

        abstract void test(String str);

        abstract void WeiXinSuccess(String result);

        abstract void ZhifubaoSuccess(String result);

        abstract void showToastMessage(String msg);


    }

    /**
     * The "0.00" pattern always gives two decimals, so 2.5 becomes "2.50" and 3.456 becomes
     * "3.46".
     */
    public static String doubleToString(double num) {
        return new java.text.DecimalFormat("0.00").format(num);
    }

    public static double formatDouble1(double num) {
        // Math.round returns a long, which is cast to double before dividing so the decimals
        // survive: 3.456 becomes 345.6, then 346, then 3.46.
        return (double) Math.round(num * 100) / 100;
    }
}
