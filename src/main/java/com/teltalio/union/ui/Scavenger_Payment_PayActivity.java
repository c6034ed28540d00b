/*
 * Shows a payment QR code with a label chosen by tag and an expiry time worked out from
 * expressTime minutes, and lets the user save or share it. initView parses the extras and fills
 * the label, the expiry text and the QR image. A baocun tap hides the button row, stores the
 * current minute in the "authenti" SPHelper store, captures the window and saves it twice, through
 * ImgUtils.saveImageToGallery and as authenti.jpg via baocun(). It then shows dialogtishi, whose
 * jixu button finishes and calls ExitClient.exitClient. A fenxiang tap shares the authenti.jpg
 * path through WeChat.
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
import android.widget.TextView;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManagerWXImageObject;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.ImgUtils;
import com.teltalio.union.util.SPHelper;
import com.teltalio.util.QRCUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Scavenger_Payment_PayActivity extends BaseFragmentRequestPermissionActivity {

    private ImageView erweima;//二维码
    private LinearLayout zhifubaopay, wexinpay;
    private static String TAG = "UpdateUserinfo";
    /**
     * Width and height in pixels of the QR bitmap.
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
    private TextView fenxiang, tishi;
    private String tag;
    private String pay;
    private User user;
    /**
     * Minutes until the code expires; stays 0 when expressTime is missing or not an integer.
     */
    private int expiryMinutes = 0;
    private String expressTime;
    private TextView tiems;

    /**
     * 分享
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        // A cancelled share is silent; completion and error each show a toast.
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
     * Sends no extras, so initView gets a null tag (second label), null pay and 0 expiry minutes.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Scavenger_Payment_PayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * expressTime travels as a string and is parsed to minutes in initView.
     */
    public static void lanuch(Context context, String tag, String pay, String expressTime) {
        Intent intent = new Intent(context, Scavenger_Payment_PayActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("pay", pay);
        intent.putExtra("expressTime", expressTime);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.scavenger_payment_activity;
    }

    @Override
    protected void initView() {
        // Unlike the other two payment screens, this one joins ExitClient.activityList rather than
        // activityListShopping.
        ExitClient.activityList.add(this);
        user = UnionApplication.getCurrentUser();
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        tishi = (TextView) findViewById(R.id.tishi);
        // Only the exact string "0" selects the first label; null or any other value, "1"
        // included, shows the second.
        if ("0".equals(tag)) {
            tishi.setText("微信付款码");
        } else {
            tishi.setText("支付宝付款码");
        }
        expressTime = getIntent().getStringExtra("expressTime");
        // parseInt throws on null as well as on non-numeric text, so both fall to 0 and the shown
        // expiry equals the opening minute. Negative numbers parse and give a past time. The later
        // minutes-to-milliseconds product is int arithmetic, exact up to 35791 minutes.
        try {
            expiryMinutes = Integer.parseInt(expressTime);
        } catch (Exception e) {
            expiryMinutes = 0;
        }
        erweima = (ImageView) findViewById(R.id.erweima);
        header_left = (ImageView) findViewById(R.id.header_left);
        baocun = (Button) findViewById(R.id.baocun);
        fenxiang = (TextView) findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(this);
        header_left.setOnClickListener(this);
        baocun.setOnClickListener(this);
        bingbu = (RelativeLayout) findViewById(R.id.bingbu);
        helper = new SPHelper(this, "authenti");
        curDate = new Date(System.currentTimeMillis());
        // The same pattern formats both the expiry label and the stored save time, truncating
        // seconds.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tiems = (TextView) findViewById(R.id.tiems);
        // Expiry is now plus expiryMinutes in milliseconds. For example, 15 minutes gives 15 * 60 *
        // 1000 = 900000 ms later, displayed as yyyy-MM-dd HH:mm.
        Date date = new Date(curDate.getTime() + (expiryMinutes * 60 * 1000));
        tiems.setText("" + formatter.format(date));
        // QR content is pay, 720 by 720; pay is null after the no-argument lanuch.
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
            // The button row is hidden so the capture shows only the code and labels, and it is
            // restored after the dialog opens.
            bingbu.setVisibility(View.INVISIBLE);
            baocun.setVisibility(View.INVISIBLE);
            // Refreshed so the stored time is the tap moment, not the creation time from initView.
            curDate = new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);
            helper.putValues(new SPHelper.ContentValue("time", "" + time));
            /**
             * 截屏保存二维码
             */
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The cache is read while enabled and kept in screenShotAsBitmap, since disabling it
            // next releases the cached drawing.
            screenShotAsBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            Log.i("aasd", "screenShotAsBitmap=" + screenShotAsBitmap);
            // The screenshot is saved twice: once through ImgUtils.saveImageToGallery and once as
            // authenti.jpg by baocun(), the copy that fenxiang shares.
            ImgUtils.saveImageToGallery(Scavenger_Payment_PayActivity.this, screenShotAsBitmap);
            baocun();
            // The dialog appears whatever the outcome of either save.
            dialogtishi();
            bingbu.setVisibility(View.VISIBLE);
            baocun.setVisibility(View.VISIBLE);
        } else if (id == R.id.fenxiang) {
            // Builds the same path baocun() writes, external storage root plus authenti.jpg, so
            // sharing sends the latest save. A missing file is only logged, and the share is still
            // attempted.
            String filePath = (Environment.getExternalStorageDirectory() + "/authenti" + ".jpg");
            File file = new File(filePath);
            if (!file.exists()) {
                Log.i("aasd", "url=" + filePath);
            }
            WeiXinShare(filePath);
        }
    }

    /**
     * 保存提示
     */
    private void dialogtishi() {
        // 创建自定义对话框
        final View diglog = LayoutInflater.from(this).inflate(
                R.layout.diglog_payment_baocun_tishi, null);
        // Shown before setContentView, because AlertDialog installs its own layout on first show
        // and would replace a view set earlier.
        final Dialog dialog = new AlertDialog.Builder(this).create();// 获取dialog
        dialog.show();// 显示对话框
        dialog.getWindow().setContentView(diglog);// 为获取器设置内容
        // Clearing the flag AlertDialog may set lets the custom layout take the soft keyboard.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);// 触摸dialog外部不响应
        final Button jixu = (Button) diglog.findViewById(R.id.jixu);
        // Leaving through jixu both finishes this screen and calls ExitClient.exitClient; Back
        // only cancels the dialog, since setCancelable is unchanged.
        jixu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                ExitClient.exitClient();

            }
        });
    }


    /**
     * 保存相册方法
     */
    private void baocun() {
        // Fixed name, overwritten on every save; a FileNotFoundException is only printed, with no
        // toast.
        File fil = new File(Environment.getExternalStorageDirectory(), "authenti.jpg");
        try {
            out = new FileOutputStream(fil);
            screenShotAsBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            System.out.println("___________保存的__sd___下_______________________");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Flush and close have their own try, so an IOException there is printed and the save
            // flow goes on.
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
        // mWxPayHandlerListener for the result and shares the path; "" + imagePath turns null into
        // "null".
        WeiXinManagerWXImageObject.ShareModel mShareModel = WeiXinManagerWXImageObject.ShareModel.WeChat;
        BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();
        WeiXinManagerWXImageObject mWeiXinManager = WeiXinManagerWXImageObject.getInstance(bs.getWXAppID());
        mWeiXinManager.registCallBack(mWxPayHandlerListener)
                .share(Scavenger_Payment_PayActivity.this, mShareModel, "" + imagePath, 1);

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
