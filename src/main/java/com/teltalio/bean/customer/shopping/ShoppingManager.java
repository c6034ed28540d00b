/*
 * Uploads a product's full set of fields to the mall server through MallApi's Updatemallproduct
 * and reports success or failure to the listener. Both sendManager overloads copy their arguments
 * into fields and run one task that is built on first use and reused. The background call
 * therefore reads the arguments of the most recent call. A success flag yields onCompelete with a
 * fixed message, and any other flag yields onError with the server's error code and message.
 */
package com.teltalio.bean.customer.shopping;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.pay.http.PayException;
import com.teltalio.util.LogUtil;

public class ShoppingManager extends BeanBase {
    String tag = "ShoppingManager";

    private MallApi api = null;
    private CustomerAsyncTask mUpdateProductTask;

    private String mpID;
    private String mproductName;
    private String mpType;
    private String mExpressCost;
    private String mExpressAmount;
    private String mPrice;
    private String mStorageCount;
    private String mShowPhotoesNames;
    private String mIntroPhotoesNames;
    private String mFacePhoto;
    private String mDescription;
    private String mDetails;
    private String mparam;
    private String mpublish;
    private String mpAddr;
    private CustomerAsyncTask mGetAdvertisingTasks;
    private String mSpecial;


    private DBManager dm;

    public ShoppingManager(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
        dm = DBManager.getInstance(context);
    }

    public void sendManager(String pID, String productName, String pType, String ExpressCost,
                            String ExpressAmount, String Price, String StorageCount, String ShowPhotoesNames, String IntroPhotoesNames,
                            String FacePhoto, String Description, String Details, String param, String publish,
                            String pAddr) {

        // Delegates with special set to "0", so callers that leave out the extra field still send
        // a value for it.
        sendManager(pID, productName, pType, ExpressCost, ExpressAmount, Price, StorageCount, ShowPhotoesNames, IntroPhotoesNames, FacePhoto,
                Description, Details, param, publish, pAddr, "0");
    }

    /**
     * The sixteen values are stored before initTask so that doInBack can read them. They reach
     * Updatemallproduct in this same order, with userAccount placed in front of them.
     */
    public void sendManager(String pID, String productName, String pType, String ExpressCost,
                            String ExpressAmount, String Price, String StorageCount, String ShowPhotoesNames, String IntroPhotoesNames,
                            String FacePhoto, String Description, String Details, String param, String publish,
                            String pAddr, String special) {
        this.mpID = pID;
        this.mproductName = productName;
        this.mpType = pType;
        this.mExpressCost = ExpressCost;
        this.mExpressAmount = ExpressAmount;
        this.mPrice = Price;
        this.mStorageCount = StorageCount;
        this.mShowPhotoesNames = ShowPhotoesNames;
        this.mIntroPhotoesNames = IntroPhotoesNames;
        this.mFacePhoto = FacePhoto;
        this.mDescription = Description;
        this.mDetails = Details;
        this.mparam = param;
        this.mpublish = publish;
        this.mpAddr = pAddr;
        this.mSpecial = special;
        initTask();
        mUpdateProductTask.excute();
    }

    private void initTask() {
        LogUtil.log(tag, "initTask()");
        if (mUpdateProductTask == null) {
            mUpdateProductTask = new CustomerAsyncTask(mContext) {
                Response res = null;

                @Override
                public void doInBack() {
                    // The task object is reused, so res is cleared first; otherwise a run whose
                    // call throws would keep the previous run's response.
                    res = null;
                    listener.onStart("");
                    LogUtil.log(tag, "initTask()");
                    try {
                        res = getApi().Updatemallproduct(userAccount, mpID, mproductName, mpType, mExpressCost, mExpressAmount, mPrice,
                                mStorageCount, mShowPhotoesNames, mIntroPhotoesNames, mFacePhoto, mDescription, mDetails,
                                mparam, mpublish, mpAddr, mSpecial);
                    } catch (PayException e) {
                        e.printStackTrace();
                    }
                    LogUtil.log(tag, "res: " + res);
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    try {
                        LogUtil.log(tag, "res.flag " + res.flag);
                        // Only the flag is checked, and on success the listener gets a fixed
                        // message rather than data from the response.
                        if (res.flag.equals(Response.FLAG.SUCCESS)) {
                            if (listener != null) {
                                listener.onCompelete("", "成功");
                            }
                        } else {
                            LogUtil.log(tag, "访问失败");
                            if (listener != null) {
                                LogUtil.log(tag, "访问失败  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
                                listener.onError(tag, res.errorCode, res.errorMessage);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.log(tag, e.getMessage());
                    }
                }
            };
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (api != null)
            api.cancel();
    }

    /**
     * The client is created on first use and kept, so stop only has a client to cancel after a
     * request has been made.
     */
    private MallApi getApi() {
        if (api == null)
            api = new MallApi(mContext, url);
        return api;
    }
}
