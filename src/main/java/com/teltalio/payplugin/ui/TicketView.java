/*
 * Shows a signature bitmap inside a scrollable view and uploads it as PNG bytes through PayManager
 * for one order. The caller sets the URL, user account, order id, card number and bitmap, and init
 * then starts the upload on a CustomerAsyncTask. doInBack turns a PayException or IOException into
 * a failed PayResponse, so onPosExcute has a result object even after those errors. On the main
 * thread a BankCardNotAuthen failure opens the authentication dialog, other failures show their
 * message, and success passes the bitmap to the BaseViewListener.
 */
package com.teltalio.payplugin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.teltalio.model.response.PayResponse;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.payplugin.PayManager;
import com.teltalio.payplugin.task.CustomerAsyncTask;
import com.teltalio.payplugin.view.AuthenConfirmDialog;
import com.teltalio.systemdefine.ExceptionCode;
import com.teltalio.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TicketView extends BaseView{
    private String url;
    private String orderId;
    private Bitmap bitmap;
    private String cardNumber;
    /**
     * Created on first use and then reused, so repeated authentication failures update one dialog
     * instead of creating new ones.
     */
    private AuthenConfirmDialog mCancelDialog;
    private static final String BankCard_Authentication_CODE="200";
    private String userAccount;

    public TicketView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // No layout id is given here; generateContentView supplies a ScrollView as the content
        // view instead.
        return -1;
    }

    public void setUserAccount(String userAccount){
        this.userAccount=userAccount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Keeps the bitmap for the upload and also shows it in a new ImageView. The cast to ViewGroup
     * holds because generateContentView returns a ScrollView.
     */
    public void setTicketBitmap(Bitmap bitmap){
        this.bitmap=bitmap;
        ImageView imageView=new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        ((ViewGroup)getContentView()).addView(imageView);
    }

    /**
     * Must run after the bitmap, url, userAccount and orderId are set, because doInBack reads
     * those fields when the task executes.
     */
    public void uploadTicket(){
        CustomerAsyncTask mAsyncTask=new CustomerAsyncTask(getContext()) {

            // Written in the background step and read later in onPosExcute.
            Response res=null;

            @Override
            public void onPrepare() {
                super.onPrepare();
                setMessage("正在上传签名");
            }

            @Override
            public void doInBack() {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 90 does not change the output bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
                    byte[] datas = baos.toByteArray();
                    baos.close();
                    // The url set earlier goes to getInstance, and the whole PNG byte array is
                    // sent as the signature data.
                    res=PayManager.
                            getInstance(url).
                            uploadSignData(TicketView.this.getContext(),userAccount,orderId,datas);
                }  catch (PayException e) {
                    e.printStackTrace();
                    res=new PayResponse();
                    res.flag= Response.FLAG.FAIL;
                    res.errorMessage=e.getMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                    res=new PayResponse();
                    res.flag= Response.FLAG.FAIL;
                    res.errorMessage="上传失败";
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // With no listener set, nothing is shown, not even the error message.
                if(mBaseViewListener!=null){
                    if(res.flag.equals(Response.FLAG.FAIL)){
                        // mExceptionCode is null-checked first because the failed responses built
                        // in doInBack's catch blocks do not set it.
                        if(res.mExceptionCode!=null&&
                                res.mExceptionCode.equals(ExceptionCode.BankCardNotAuthen)) {
                            showMallCancelDialog(res.errorMessage, orderId, cardNumber);
                        }else{
                            showMessage(res.errorMessage);
                        }
                    }else {
                        // The success message comes from the server response and is shown before
                        // the listener receives the bitmap.
                        showMessage(res.errorMessage);
                        mBaseViewListener.onCompelete(bitmap);
                        LogUtil.log("SCXP","res"+res.data);
                    }
                }
            }
        };
        mAsyncTask.excute();
    }

    /**
     * Requires the view's context to be a FragmentActivity. The isAdded check keeps the same
     * dialog fragment from being shown a second time while it is already attached.
     */
    private void showMallCancelDialog(String failInfo,String orderId,String cardNumber){
        if(mCancelDialog==null)mCancelDialog=new AuthenConfirmDialog();
        mCancelDialog.setContent(failInfo);
        mCancelDialog.setOrderId(orderId);
        mCancelDialog.setCardNumber(cardNumber);
        if(!mCancelDialog.isAdded())mCancelDialog.show(((FragmentActivity)mContext).getSupportFragmentManager(),"dialog");
    }

    @Override
    protected View generateContentView() {
        return new ScrollView(getContext());
    }

    @Override
    public void init() {
        // The upload starts as soon as the view is initialised, so every setter must be called
        // before init.
        uploadTicket();
    }
}
