/*
 * Shows the "pay" extra as a rounded QR code under a label and an expiry time, then lets the user
 * save a screenshot of the screen and send that saved image over WeChat. initView reads the "tag",
 * "pay" and "expressTime" extras that the four-argument lanuch puts in, and uses them to build
 * every view. The save button captures the window into screenShotAsBitmap and writes it to the
 * gallery and to shopping.jpg on external storage. It then shows a dialog whose button broadcasts
 * and closes the screen. The share button passes that same shopping.jpg path to the WeChat image
 * sharer, so it sends what the last save wrote.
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

//支付宝 ，微信个人二维码付款，创建扫码付款界面
public class Scavenger_Payment_ShoppingActivity extends BaseFragmentRequestPermissionActivity {
    private ImageView erweima;
    private String tag, pay,expressTime;
    private TextView tiems,tishi;
    private User user;
    private SPHelper helper;
    private ImageView header_left;
    private static String TAG = "UpdateUserinfo";
    private Bitmap screenShotAsBitmap;
    private Date curDate = null;//当前时间对象
    private SimpleDateFormat formatter = null;
    private TextView fenxiang;
    private FileOutputStream out;
    private LinearLayout wexinpay, zhifubaopay;
    private RelativeLayout bingbu;
    private Button baocun;
    /**
     * Width and height in pixels passed to QRCUtil.CreateQRCCode, so the code bitmap is square at
     * 720x720.
     */
    private int   w = 720;
    private Bitmap bm = null;
    private Bitmap mBitmap = null;
    /**
     * Minutes added to the current time for the expiry label; stays 0 when expressTime is missing
     * or does not parse.
     */
    private int expiryMinutes =0;
    /**
     * Callback for the WeChat image share: errors and completion only show a toast, and a cancel
     * does nothing.
     */
    private WeiXinListener mWxPayHandlerListener = new  WeiXinListener  () {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(int errorCode,String msg) {
            showToastMessage("分享失败!");
        }

        @Override
        public void onCompelete(Object data) {
            showToastMessage("分享成功!");
        }
    };
    String shareText = "";
    /**
     * Brings an instance already in the task to the front through REORDER_TO_FRONT; unlike the
     * four-argument overload it puts no extras.
     */
    public static void lanuch(Context context)
    {
        Intent intent  = new Intent(context,Scavenger_Payment_ShoppingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * "tag" chooses the label ("0" for the first one), "pay" is the text encoded in the QR code,
     * and "expressTime" is the number of minutes until expiry, as a decimal string.
     */
    public static void lanuch(Context context, String tag, String pay, String expressTime) {
        Intent intent = new Intent(context, Scavenger_Payment_ShoppingActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("expressTime", expressTime);
        intent.putExtra("pay", pay);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scavenger_payment_activity;
    }

    @Override
    protected void initView() {
        ExitClient.activityList.add(this);
        user = UnionApplication.getCurrentUser();
        tag = getIntent().getStringExtra("tag");
        pay=getIntent().getStringExtra("pay");
        expressTime=getIntent().getStringExtra("expressTime");
        try {
            // A null or non-numeric expressTime makes parseInt throw. The catch then leaves
            // expiryMinutes at 0.
            expiryMinutes = Integer.parseInt(expressTime);
        }catch (Exception e)
        {
            expiryMinutes =0;
        }
        tishi=(TextView)findViewById(R.id.tishi);
        // Only the exact string "0" picks the first label; any other value, "1" included, shows
        // the second.
        if (tag.equals("0")) {
            tishi.setText("微信付款码");
        } else {
            tishi.setText("支付宝付款码");
        }
        erweima=(ImageView)findViewById(R.id.erweima);
        header_left=(ImageView) findViewById(R.id.header_left);
        baocun=(Button)findViewById(R.id.baocun);
        fenxiang=(TextView)findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(this);
        header_left.setOnClickListener(this);
        baocun.setOnClickListener(this);
        bingbu=(RelativeLayout) findViewById(R.id.bingbu);
        // The "shopping" preferences store the time of the last save under the key "time", written
        // by the save button.
        helper = new SPHelper(this, "shopping");
        curDate = new Date(System.currentTimeMillis());//当前时间
        // Minute precision; the same formatter later stamps the save time in onClick.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tiems=(TextView)findViewById(R.id.tiems);
        // Shows the expiry time as now plus expiryMinutes. For example, expiryMinutes = 30 adds
        // 30*60*1000 = 1,800,000 ms, so 10:00 shows 10:30. When expiryMinutes is 0, the current time
        // is shown.
        tiems.setText(""+formatter.format(new Date(curDate.getTime()+expiryMinutes*60*1000)));
        // Encodes pay into a w by w bitmap, then QRCUtil draws it into erweima with corner radius
        // 10.
        bm = QRCUtil.CreateQRCCode(pay, w, w);
        QRCUtil.rectRoundBitmap(this, bm, erweima, 10);//圆角显示二维码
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

                // Hides bingbu and the save button so they are not in the screenshot; both come
                // back once the dialog is up.
                bingbu.setVisibility(View.INVISIBLE);
                baocun.setVisibility(View.INVISIBLE);

                curDate = new Date(System.currentTimeMillis());//当前时间
                String time = formatter.format(curDate);
                // Each save overwrites the previous value under "time".
                helper.putValues(new SPHelper.ContentValue("time", "" + time));//保存时间
                View decorview = getWindow().getDecorView();//获取根布局
                View rootView = decorview.getRootView();
                // The drawing cache is copied with createBitmap, so the copy stays valid after the
                // cache is turned off on the next lines.
                rootView.setDrawingCacheEnabled(true);
                screenShotAsBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(false);
                Log.i("aasd", "screenShotAsBitmap=" + screenShotAsBitmap);
                // The image is saved twice: to the gallery through ImgUtils and to shopping.jpg
                // through baocun(), which is the file that the share button reads.
                ImgUtils.saveImageToGallery(this, screenShotAsBitmap);
                baocun();
                dialogtishi();
                bingbu.setVisibility(View.VISIBLE);
                baocun.setVisibility(View.VISIBLE);


        } else if (id == R.id.fenxiang) {
            // Same path that baocun() writes; a missing file is only logged and the share still
            // goes ahead.
            String url=Environment.getExternalStorageDirectory() + "/shopping.jpg";
            File file = new File(url);
            if (file.exists()) {
            } else {
                Log.i("aasd", "url=" + url);
            }

            WeiXinShare(url);
        }

    }



    /*
    弹出保存提示
     */
    private void dialogtishi() {
        // The custom view is set on the window after show(), because AlertDialog installs its own
        // content when first shown and would replace any earlier content.
        View view = LayoutInflater.from(this).inflate(R.layout.diglog_payment_baocun_tishi, null);
        final Dialog dialog = new  AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets fields in the dialog bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Tapping outside does not close it; the jixu button is the way out.
        dialog.setCanceledOnTouchOutside(false);


        Button jixu = (Button) view.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends the "zhifuchenggong" broadcast to any registered receivers before the
                // dialog closes and the activity finishes.
                Scavenger_Payment_ShoppingActivity. this.sendBroadcast(new Intent("zhifuchenggong"));
                dialog.dismiss();
                finish();

            }
        });
    }

    /*
     *保存截图到SD卡
     */

    private void baocun() {
        File file = null;
        // Writes screenShotAsBitmap, which onClick sets just before this call, as a JPEG at
        // quality 90, replacing any earlier shopping.jpg.
        file = new File(Environment.getExternalStorageDirectory(), "shopping.jpg");

        try {
            out = new FileOutputStream(file);
            screenShotAsBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            System.out.println("___________保存的__sd___下_______________________");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Flush and close run in their own try, so a close failure is only printed and does not
        // stop the dialog from showing.
        try {
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }



    }

    private void WeiXinShare(String url) {
        // Sends to a WeChat chat rather than the timeline, using the app id from the business area
        // setting.
        WeiXinManagerWXImageObject.ShareModel shareTo =   WeiXinManagerWXImageObject.ShareModel.WeChat;
        //分享方式：微信
        BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();
        WeiXinManagerWXImageObject mWeiXinManager = WeiXinManagerWXImageObject.getInstance( bs.getWXAppID());
        mWeiXinManager
                //回调
                .registCallBack(mWxPayHandlerListener)
                //分享
                .share(this, shareTo, "" + url, 1);
    }

    @Override
    protected void doBack() {
        super .doBack();
    }

    /**
     * Handles the base class's two-button dialog: it always dismisses it, and on the true (left)
     * choice opens settings through goSetting.
     */
    @Override
    public void onClick(Dialog dialog, boolean leftOrRight, boolean canForceRef) {
        super.onClick(dialog, leftOrRight, canForceRef);
        dialog.dismiss();
        if (leftOrRight) {
            goSetting();
        }
    }
}
