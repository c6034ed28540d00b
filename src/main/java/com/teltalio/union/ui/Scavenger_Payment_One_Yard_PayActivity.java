/*
 * Shows a QR code for the pay string from the launch Intent and saves a screenshot of it as a
 * JPEG. initView reads the extras, wires the header and baocun views and draws the QR bitmap. A
 * baocun tap hides the button row, records the current minute in the "authenti" SPHelper store,
 * captures the window and writes the file through baocun(). The out field doubles as the result of
 * that write: it is non-null only when the file opened, and only then does dialogtishi appear,
 * whose jixu button finishes the activity.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManagerWXImageObject;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.SPHelper;
import com.teltalio.util.QRCUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Scavenger_Payment_One_Yard_PayActivity extends BaseFragmentRequestPermissionActivity {

    private ImageView erweima;//二维码
    private LinearLayout zhifubaopay, wexinpay;
    private static String TAG = "UpdateUserinfo";
    /**
     * Used as both width and height of the QR bitmap, in pixels.
     */
    private int w = 720;
    private Bitmap bm = null;
    private Bitmap mBitmap = null;
    private ImageView header_left;//返回
    private Bitmap screenShotAsBitmap;
    private FileOutputStream out;
    private RelativeLayout bingbu;//是否保存图片并分享合并布局隐藏
    private SimpleDateFormat formatter;    //获取当前时间
    private Date curDate;//获取当前时间
    private SPHelper helper;
    private Button baocun;
    private String tag;
    private String pay;
    private User user;

    /**
     * 分享
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        // Only completion and error give feedback, each as a toast; a cancelled share shows
        // nothing.
        @Override
        public void onCancel() {
        }


        @Override
        public void onCompelete(Object data) {
            showToastMessage("分享成功!");
        }

        @Override
        public void onError(int errorCode, String msg) {
            showToastMessage("分享失败!");
        }
    };
    String shareText = "";


    /**
     * No extras are sent, so tag and pay are null in initView; an instance already in the task is
     * brought forward rather than duplicated.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Scavenger_Payment_One_Yard_PayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * pay becomes the QR content; tag is only stored by initView.
     */
    public static void lanuch(Context context, String tag, String pay) {
        Intent intent = new Intent(context, Scavenger_Payment_One_Yard_PayActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("pay", pay);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.scavenger_payment_one_yard_activity;
    }

    @Override
    protected void initView() {
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        erweima = (ImageView) findViewById(R.id.erweima);
        header_left = (ImageView) findViewById(R.id.header_left);
        baocun = (Button) findViewById(R.id.baocun);
        header_left.setOnClickListener(this);
        baocun.setOnClickListener(this);
        bingbu = (RelativeLayout) findViewById(R.id.bingbu);
        // Same store name as Scavenger_Payment_PayActivity, and both write the "time" key.
        helper = new SPHelper(this, "authenti");
        curDate = new Date(System.currentTimeMillis());
        // Pattern yyyy-MM-dd HH:mm, so the stored value keeps whole minutes only.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A 720 by 720 bitmap from pay; pay is null when the no-argument lanuch started the
        // screen.
        bm = QRCUtil.CreateQRCCode(pay, w, w);
        QRCUtil.rectRoundBitmap(this, bm, erweima, 10);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.header_left) {
            finish();
        } else if (id == R.id.baocun) {
            // Hiding the button row before capture keeps it out of the saved image; both views
            // come back once the save and the dialog are done.
            bingbu.setVisibility(View.INVISIBLE);
            baocun.setVisibility(View.INVISIBLE);
            // Refreshed here so the stored time is the tap time, not the creation time set in
            // initView.
            curDate = new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);
            helper.putValues(new SPHelper.ContentValue("time", "" + time));
            /**
             * 截屏保存二维码
             */
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The drawing cache is read while enabled and kept in screenShotAsBitmap, because
            // disabling the cache on the next step releases it.
            screenShotAsBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            Log.i("aasd", "screenShotAsBitmap=" + screenShotAsBitmap);
            baocun();
            // baocun() leaves out non-null only when the file opened, so after a failed open the
            // dialog is skipped and the failure toast from baocun() is all the user sees.
            if (out != null) {
                dialogtishi();
            }
            bingbu.setVisibility(View.VISIBLE);
            baocun.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存提示
     */
    private void dialogtishi() {
        // 创建自定义对话框
        final View diglog = LayoutInflater.from(this).inflate(
                R.layout.diglog_payment_baocun_tishi, null);
        // Shown first, then given the custom view, because AlertDialog sets its own layout on
        // first show and would overwrite content set earlier.
        final Dialog dialog = new AlertDialog.Builder(this).create();// 获取dialog
        dialog.show();// 显示对话框
        dialog.getWindow().setContentView(diglog);// 为获取器设置内容
        // Clearing the flag AlertDialog may set lets views in the custom layout receive the soft
        // keyboard.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);// 触摸dialog外部不响应
        final Button jixu = (Button) diglog.findViewById(R.id.jixu);
        // jixu dismisses and finishes. Back still cancels only the dialog, since setCancelable
        // keeps its default.
        jixu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

            }
        });
    }


    /**
     * 保存相册方法
     */
    private void baocun() {
        // Fixed file name in the external storage root, overwritten on each save.
        File fil = new File(Environment.getExternalStorageDirectory(), "yimafushiming.jpg");
        // Resetting out first turns it into a success flag for onClick: a failed open leaves it
        // null instead of holding the stream from an earlier save.
        out = null;
        try {
            out = new FileOutputStream(fil);
            screenShotAsBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            System.out.println("___________保存的__sd___下_______________________");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Failure to open is reported to the user, not only printed.
            showToastMessage("保存失败!");
        }
        try {
            // out stays non-null after close, so the caller still treats the save as done even if
            // flush or close throws.
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * 微信分享
     */

    private void WeiXinShare(String imagePath) {
        // Looks up the WeChat app id from the business area setting, registers
        // mWxPayHandlerListener and shares the path; a null imagePath becomes the text "null".
        WeiXinManagerWXImageObject.ShareModel mShareModel = WeiXinManagerWXImageObject.ShareModel.WeChat;
        BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();
        WeiXinManagerWXImageObject mWeiXinManager = WeiXinManagerWXImageObject.getInstance(bs.getWXAppID());
        mWeiXinManager.registCallBack(mWxPayHandlerListener)
                .share(Scavenger_Payment_One_Yard_PayActivity.this, mShareModel, "" + imagePath, 1);

    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {//去设置
            goSetting();
        }


    }

}
