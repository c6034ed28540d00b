/*
 * Sends a payment to one of three channels (Alipay, WeChat or fast payment) by turning the
 * caller's data into that channel's parameter object and handing it to that channel's manager or
 * static controller. Listeners are kept on the shared instance: each setter registers its listener
 * at once when a channel manager already exists, and the start methods register it when they
 * obtain a manager. payFinish unregisters all three listeners again. The instance keeps the
 * application Context plus a weak reference to the latest Activity it was given, and
 * currentContext prefers that Activity while it is still reachable.
 */
package com.teltalio.union.Shopping.pay;

import android.app.Activity;
import android.content.Context;

import com.teltalio.fastpayment.FastPayListener;
import com.teltalio.fastpayment.FastPaymentController;
import com.teltalio.model.UnionFastParamOrder;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.thirdplat.weixin.WeiXinParam;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.util.fastpay.FastPaymentParams;
import com.teltalio.util.LogUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 支付管理类
 */
public class PayManager {

    private static final String TAG = "PayManager";
    /**
     * Lazily created singleton; getInstance is not synchronized. Only the application Context is
     * kept strongly; the latest Activity passed in is held weakly.
     */
    public static PayManager payManager;
    /**
     * Application Context from the constructor, used by currentContext when no live Activity is
     * remembered.
     */
    Context context;

    /**
     * Replaced only when an Activity is passed in; a non-Activity Context leaves the earlier
     * reference in place.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Created on the first startAliPay call and reused by every later Alipay payment.
     */
    AlipayManager mAlipayManager;

    /**
     * Set on each startWXPay call to the instance for that payload's appId.
     */
    WeiXinManager mWeiXinManager;

    FastPayListener fastPayListener;

    WeiXinListener weiXinListener;

    AlipayListener alipayListener;

    UnionFastParamOrder order = null;

    /**
     * Returns the shared instance; an Activity passed on later calls becomes the current one.
     */
    public static PayManager getInstance(Context context) {
        if (payManager == null) {
            payManager = new PayManager(context);
        } else {
            payManager.rememberActivity(context);
        }
        return payManager;
    }

    public PayManager(Context context) {
        // Storing the application Context keeps the static singleton from holding the caller's
        // Activity strongly.
        this.context = context.getApplicationContext();
        rememberActivity(context);
    }

    private void rememberActivity(Context context) {
        if (context instanceof Activity) {
            activityRef = new WeakReference<Activity>((Activity) context);
        }
    }

    private Context currentContext() {
        // If the Activity has been collected or none was given, the application Context is
        // returned instead, and WeChat pay then starts with it.
        Activity activity = activityRef == null ? null : activityRef.get();
        return activity != null ? activity : context;
    }

    public void setWeiXinListener(WeiXinListener listener) {
        weiXinListener = listener;
        // When no manager exists yet, startWXPay registers the stored listener once it obtains
        // one.
        if (mWeiXinManager != null) {
            mWeiXinManager.registCallBack(weiXinListener);
        }
    }

    public void setFastPayListener(FastPayListener listener) {
        fastPayListener = listener;
        // The fast-payment controller is static, so the listener can be registered without any
        // manager instance.
        FastPaymentController.registCallBack(fastPayListener);
    }

    public void setAlipayListener(AlipayListener listener) {
        alipayListener = listener;
        if (mAlipayManager != null) {
            mAlipayManager.registCallBack(alipayListener);
        }
    }

    /**
     * Uses the Activity passed here rather than currentContext, and passes data through unchanged
     * as the pay string.
     */
    public void startAliPay(Activity context, String data) {
        try {
            AlipayParam param = new AlipayParam();
            param.payString = data;
            // The listener is registered only when the manager is created; a listener set later
            // reaches it through setAlipayListener.
            if (mAlipayManager == null) {
                mAlipayManager = AlipayManager.getInstance("PayParam");
                mAlipayManager.registCallBack(alipayListener);
            }
            mAlipayManager.pay(context, param);

        } catch (Exception e) {
            // Any exception, including one thrown by pay, is logged and swallowed, so the caller
            // gets no failure signal.
            LogUtil.log(TAG, "mAlipayManager:" + e.getMessage());
        }
    }

    public void startWXPay(String jsonStr) {
        try {
            // Only malformed JSON throws here; optString returns "" for a missing key, so an
            // absent field is passed on empty.
            JSONObject wxJsonObject = new JSONObject(jsonStr);
            WeiXinParam mParam = new WeiXinParam();
            String appId = wxJsonObject.optString("appId");
            mParam.setAppId(appId);
            mParam.setNonceStr(wxJsonObject.optString("nonceStr"));
            mParam.setPackageValue(wxJsonObject.optString("package"));
            mParam.setPartnerId(wxJsonObject.optString("partnerId"));
            mParam.setPrepayId(wxJsonObject.optString("prepayId"));
            mParam.setTimeStamp(wxJsonObject.optString("timeStamp"));
            mParam.setSign(wxJsonObject.optString("sign"));
            // The listener is registered again on every call, so one set before the first WeChat
            // payment still takes effect.
            mWeiXinManager = WeiXinManager.getInstance(appId);
            mWeiXinManager.registCallBack(weiXinListener);
            mWeiXinManager.pay(currentContext(), mParam);

        } catch (Exception e) {
            LogUtil.log(TAG, "mWeiXinManager:" + e.getMessage());
        }
    }

    public void startFastPay(String jsonstr, String money) {
        try {
            JSONObject json = new JSONObject(jsonstr);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The app's FastPaymentParams reads the JSON, and its values are copied into the
            // library class of the same simple name, which is why that class is fully qualified.
            FastPaymentParams param = new FastPaymentParams(json);
            com.teltalio.fastpayment.FastPaymentParams fp = new com.teltalio.fastpayment.FastPaymentParams();
            // Order id and goods name are left empty and order time null; the URL and both account
            // ids come from UnionApplication, and customer and shop name both reuse the agency
            // name.
            fp.setOrderId("");
            fp.setUrl(UnionApplication.dealUrl);
            fp.setAngencyId(param.getAngencyId());
            fp.setAngencyKey(param.getAngencyKey());
            fp.setAngencyName(param.getAngencyName());
            fp.setMoney(money);
            fp.setBackOrderID(param.getBackOrderID());
            fp.setBackUrl(param.getBackUrl());
            fp.setPlatID(param.getPlatID());
            fp.setOrderTime(null);
            fp.setAccountId(UnionApplication.getBusinessAreaAccountID());
            fp.setUserAccountID(UnionApplication.getUserAccount());
            fp.setCustomerName(param.getAngencyName());
            fp.setGoodsName(""); //商品名称
            fp.setPlatID(param.getPlatID());
            fp.setShopeName(param.getAngencyName());
            fp.setVerify(param.getVerify());
            fp.setTag(param.getTag());
            fp.setPostUrl(param.getPostUrl());
            fp.setPostData(param.getPostData());
            // The current Context is cast to Activity, so getInstance must have been called with
            // an Activity or this throws and is logged.
            FastPaymentController.start((Activity) currentContext(), fp);
        } catch (Exception e) {
            LogUtil.log(TAG, "FastPaymentParams:" + e.getMessage());
        }
    }

    /**
     * Fast pay is unregistered without a null check because its controller is static; the other
     * two only if their manager was ever created.
     */
    public void payFinish() {
        if (mWeiXinManager != null) {
            mWeiXinManager.unRegistCallBack(weiXinListener);
        }
        if (mAlipayManager != null) {
            mAlipayManager.unRegistCallBack(alipayListener);
        }
        FastPaymentController.unRegistCallBack(fastPayListener);
    }
}
