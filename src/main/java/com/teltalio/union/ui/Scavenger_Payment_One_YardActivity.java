/*
 * Shows a QR code built from the pay string in the launch Intent and lets the user save a
 * screenshot of it as a JPEG. initView wires the views, opens the "panduan" SPHelper store and
 * draws the QR bitmap. A baocun tap hides the button row, stores the current minute, captures the
 * window, writes the file through baocun(), shows dialogtishi and then restores the row. The
 * capture passes between these steps in the screenShotAsBitmap and out fields. Header taps go to
 * doBack, and the dialog's jixu button finishes the activity.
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

public class Scavenger_Payment_One_YardActivity extends BaseFragmentRequestPermissionActivity {

    private ImageView erweima;//二维码
    private static String TAG = "UpdateUserinfo";
    /**
     * Side length in pixels of the square QR bitmap; initView passes it as both width and height.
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
    private LinearLayout wexinpay;
    private LinearLayout zhifubaopay;
    private String tag;
    private String pay;
    private User user ;

    /**
     * 分享
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        // Cancel is silent; only completion and error show a toast.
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
     * Starts the screen without extras, so tag and pay read as null in initView; REORDER_TO_FRONT
     * brings an instance already in the task forward instead of stacking a new one.
     */
    public static void lanuch(Context context){
        Intent intent = new Intent(context,Scavenger_Payment_One_YardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * pay is the text that initView encodes into the QR code.
     */
    public static void lanuch(Context context,String tag,String pay){
            Intent intent = new Intent(context,Scavenger_Payment_One_YardActivity.class);
            intent.putExtra("tag",tag);
            intent.putExtra("pay",pay);
            context.startActivity(intent);
    }






    @Override
    protected int getLayoutId() {
        return R.layout.scavenger_payment_one_yard_activity;
    }

    @Override
    protected void initView() {
        ExitClient.activityListShopping.add(this);
        user= UnionApplication.getCurrentUser();
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        erweima=(ImageView) findViewById(R.id.erweima);
        header_left=(ImageView)findViewById(R.id.header_left);
        baocun=(Button) findViewById(R.id.baocun);
        header_left.setOnClickListener(this);
        baocun.setOnClickListener(this);
        bingbu =(RelativeLayout) findViewById(R.id.bingbu);
        // The saved time goes to the SPHelper store named "panduan"; the other two payment screens
        // use "authenti".
        helper = new SPHelper(this, "panduan");
        curDate=new Date(System.currentTimeMillis());
        // Minute precision: stored times have the form yyyy-MM-dd HH:mm, with no seconds or zone.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Encodes pay into a w by w bitmap, 720 by 720 pixels here; after the no-argument lanuch,
        // pay is null at this point.
        bm = QRCUtil.CreateQRCCode(pay, w, w);
        QRCUtil.rectRoundBitmap(this, bm, erweima, 10);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick( View view) {
        int id = view.getId();
        // The back arrow goes through doBack, which only delegates to the base class.
        if(id == R.id.header_left){
            doBack();
        }else if(id == R.id.header_left){
            finish();
        }else  if(id == R.id.baocun){
            // The button row is hidden before the capture so the saved image shows the QR code
            // without it, and it is made visible again after the dialog is up.
            bingbu.setVisibility(View.INVISIBLE);
            baocun.setVisibility(View.INVISIBLE);
            // curDate is refreshed on each tap, so the stored time is the moment of saving, not
            // when the screen opened.
            curDate=new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);
            helper.putValues(new SPHelper.ContentValue("time",""+time));
            /**
             * 截屏保存二维码
             */
            View rootView = getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only long enough to render the window; createBitmap
            // keeps the result in screenShotAsBitmap before the cache is switched off, which
            // releases the cached drawing.
            rootView.setDrawingCacheEnabled(true);
            screenShotAsBitmap=Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            Log.i("aasd","screenShotAsBitmap="+screenShotAsBitmap);
           // dialogtishi follows whatever the outcome of the write.
           baocun();
            dialogtishi();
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
                // The AlertDialog is shown before its window gets the custom view, because
                // AlertDialog installs its own layout on first show and would replace a view set
                // earlier.
                final Dialog dialog = new AlertDialog.Builder(this).create();// 获取dialog
                dialog.show();// 显示对话框
                dialog.getWindow().setContentView(diglog);// 为获取器设置内容
                // AlertDialog may set FLAG_ALT_FOCUSABLE_IM; clearing it lets views in the custom
                // layout take the soft keyboard.
                dialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.setCanceledOnTouchOutside(false);// 触摸dialog外部不响应
                // Only jixu closes the dialog together with the screen; the Back key still cancels
                // the dialog alone, since setCancelable is left unchanged.
                final Button jixu = (Button) diglog.findViewById(R.id.jixu);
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
        // Every save overwrites the same fixed file in the external storage root with a quality-90
        // JPEG.
        File fil = new File(Environment.getExternalStorageDirectory(),"yimafudianzan.jpg");
        try {
            // A FileNotFoundException is only printed. Flush and close run in a separate try, so
            // an IOException from them is printed too.
            out = new FileOutputStream(fil);
            screenShotAsBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            System.out.println("___________保存的__sd___下_______________________");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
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
        // Gets the manager for the WeChat app id from the business area setting, registers
        // mWxPayHandlerListener for the outcome and shares imagePath; "" + imagePath turns a null
        // path into the text "null".
        WeiXinManagerWXImageObject.ShareModel mShareModel = WeiXinManagerWXImageObject.ShareModel.WeChat;
        BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();
        WeiXinManagerWXImageObject mWeiXinManager = WeiXinManagerWXImageObject.getInstance(bs.getWXAppID());
        mWeiXinManager.registCallBack(mWxPayHandlerListener)
                .share(Scavenger_Payment_One_YardActivity.this, mShareModel,"" + imagePath, 1);

    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if(confirm){//去设置
            goSetting();
        }


    }

}
