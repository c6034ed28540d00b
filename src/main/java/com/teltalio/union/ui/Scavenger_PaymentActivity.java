/*
 * Shows a payment QR code built from the pay extra, labelled by the tag extra, with an expiry of
 * now plus the expressTime extra in minutes. Tapping baocun hides bingbu and the button, captures
 * the window into a bitmap and saves it to the gallery and to baocun.jpg on external storage. It
 * then stores the save time in the panduan preferences and shows a dialog whose jixu button
 * finishes the activity. Tapping fenxiang shares baocun.jpg through WeiXinManagerWXImageObject, so
 * a share has that image only after a save has written the file. Results reach
 * mWxPayHandlerListener as toasts.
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

public class Scavenger_PaymentActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    /**
     * Stream for baocun.jpg, opened and closed inside baocun().
     */
    private FileOutputStream out;
    /**
     * Set in initView and reused by the baocun tap to format the save time.
     */
    private SimpleDateFormat formatter;
    private RelativeLayout bingbu;
    private ImageView erweima;
    private Button baocun;
    private ImageView header_left;
    private TextView fenxiang;
    private TextView tiems;
    private SPHelper helper;
    private Date curDate;
    /**
     * Screen capture made by the baocun tap; ImgUtils and baocun() both write this same bitmap.
     */
    private Bitmap screenShotAsBitmap;
    private TextView tishi;
    private LinearLayout wexinpay;
    private LinearLayout zhifubaopay;
    /**
     * Width and height in pixels of the square QR bitmap.
     */
    private int w = 720;
    private Bitmap bm = null;
    private Bitmap mBitmap = null;
    /**
     * Minutes added to the current time for the displayed expiry; stays 0 when expressTime does
     * not parse.
     */
    private int expiryMinutes = 0;
    private User user;
    private String tag;
    private String pay;
    private String expressTime;


    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Scavenger_PaymentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }


    /**
     * pay is the content encoded in the QR code; expressTime is read as a whole number of minutes.
     */
    public static void lanuch(Context context, String tag, String pay, String expressTime) {
        Intent intent = new Intent(context, Scavenger_PaymentActivity.class);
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
        // Adds this activity to the shared ExitClient.activityListShopping list.
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        tishi = (TextView) findViewById(R.id.tishi);
        // Any tag other than "0", including a missing one, selects the second label.
        if ("0".equals(tag)){
            tishi.setText("微信付款码");
        }else {
            tishi.setText("支付宝付款码");
        }
        expressTime = getIntent().getStringExtra("expressTime");
        try {
            // Integer.parseInt throws NumberFormatException on null or on non-integer text such as
            // "15.5". That lands in the catch, so the shown expiry equals the current time.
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
        helper = new SPHelper(this, "panduan");
        curDate = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tiems = (TextView) findViewById(R.id.tiems);
        // Expiry equals now plus expiryMinutes, e.g. expiryMinutes 15 at 10:00 shows 10:15.
        tiems.setText(formatter.format(new Date(curDate.getTime() + expiryMinutes * 60 * 1000)) + "");
        // Encodes pay into a w by w bitmap (720 by 720 by default); rectRoundBitmap then puts it
        // into erweima, passing 10.
        bm = QRCUtil.CreateQRCCode(pay, w, w);
        QRCUtil.rectRoundBitmap(this, bm, erweima, 10);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.header_left) {
            doBack();
        } else if (i == R.id.header_left) {
            finish();
        } else if (i == R.id.baocun) {
            // Hiding bingbu and baocun before the capture keeps them out of the saved image; both
            // are shown again after saving and the dialog call.
            bingbu.setVisibility(View.INVISIBLE);
            baocun.setVisibility(View.INVISIBLE);
            curDate = new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);
            // Stores the save time under "time" in the panduan preferences, formatted as
            // yyyy-MM-dd HH:mm.
            helper.putValues(new SPHelper.ContentValue("time", time + ""));
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The bitmap is built from the drawing cache while it is enabled, and the cache is
            // turned off right after.
            screenShotAsBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            Log.i("aasd", "screenShotAsBitmap=" + screenShotAsBitmap);
            ImgUtils.saveImageToGallery(Scavenger_PaymentActivity.this, screenShotAsBitmap);
            // Writes the same capture to baocun.jpg, the file a later fenxiang tap shares.
            baocun();
            dialogtishi();
            bingbu.setVisibility(View.VISIBLE);
            baocun.setVisibility(View.VISIBLE);
        } else if (i == R.id.fenxiang) {
            String imagePath = Environment.getExternalStorageDirectory() + "/baocun.jpg";
            File imageFile = new File(imagePath);
            // A missing file is only logged; the share call still runs with the path.
            if (!imageFile.exists()) {
                Log.i("aasd", "url=" + imagePath);
            }
            WeiXinShare(imagePath);
        }
    }

    private void dialogtishi() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.diglog_payment_baocun_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button jixu = (Button) dialogView.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing this dialog also finishes the activity, so each save ends this screen.
                finish();
            }
        });
    }


    private void baocun() {
        // Fixed name at the root of external storage, so each save overwrites the previous file.
        File file = new File(Environment.getExternalStorageDirectory(), "baocun.jpg");
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90.
            screenShotAsBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            System.out.println("___________保存的__sd___下_______________________");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        try {
            // Flush and close run even after a FileNotFoundException; the null check covers the
            // case where no stream has been assigned to out.
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void WeiXinShare(String imagePath) {
        WeiXinManagerWXImageObject.ShareModel mShareModel = WeiXinManagerWXImageObject.ShareModel.WeChat;
        BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();
        // The app id comes from the business area setting.
        WeiXinManagerWXImageObject mWeiXinManager = WeiXinManagerWXImageObject.getInstance(bs.getWXAppID());
        // Registers mWxPayHandlerListener before sharing, so the result callbacks reach it.
        mWeiXinManager.registCallBack(mWxPayHandlerListener)
                .share(this, mShareModel, imagePath + "", 1);

    }

    String shareText = "";
    /**
     * Success and error each show a toast; cancel does nothing.
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {
        @Override
        public void onCompelete(Object data) {
            showToastMessage("分享成功!");
        }

        @Override
        public void onError(int errCode, String errMsg) {
            showToastMessage("分享失败!");
        }

        @Override
        public void onCancel() {
        }
    };


    @Override
    protected void doBack() {
        super.doBack();
    }


    @Override
    public void onClick(Dialog dialog, boolean isPositive, boolean isForces) {
        // Callback for dialogs of the base class: every dialog is dismissed, and a positive choice
        // calls goSetting.
        super.onClick(dialog, isPositive, isForces);
        dialog.dismiss();
        if (isPositive) {
            goSetting();
        }
    }


}
