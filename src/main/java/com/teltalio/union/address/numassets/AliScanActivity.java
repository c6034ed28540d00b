/*
 * Shows the text passed as the "url" extra as a rounded QR code, together with a time 90 minutes
 * after the screen opened, and lets the user share that text or save the screen. Saving hides
 * bingbu and the baocun button and records the save time in the "panduan" preferences. It then
 * captures the window as a bitmap, stores it through ImgUtils and as a JPEG on external storage,
 * and shows a dialog whose button closes the activity.
 */
package com.teltalio.union.address.numassets;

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

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.util.ImgUtils;
import com.teltalio.union.util.SPHelper;
import com.teltalio.util.QRCUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AliScanActivity extends BaseFragmentActivity {
    private ImageView header_left;
    private TextView tiems;
    private TextView tishi;
    private ImageView erweima;
    private int w=720;
    private Bitmap bm=null;
    private String pay;
    private Bitmap mBitmap=null;
    private Button baocun;
    private TextView fenxiang;
    private RelativeLayout bingbu;
    private SPHelper helper;
    private Date curDate;
    private SimpleDateFormat formatter ;
    private Bitmap screenShotAsBitmap;
    private LinearLayout wexinpay;
    private LinearLayout zhifubaopay;
    private FileOutputStream out;
    private User user;

    /**
     * Starts the screen with url as the content to encode and share; the value is passed on
     * without checks.
     */
    public static void lanuch(Context context, String url){
            Intent it=new Intent(context,AliScanActivity.class);
            it.putExtra("url",url);
            context.startActivity(it);

    }

    @Override
    protected void initView() {
        user = UnionApplication.getCurrentUser();
        pay = getIntent().getStringExtra("url");
        tishi = (TextView) findViewById(R.id.tishi);
        tishi.setText("支付宝付款码");
        erweima = (ImageView) findViewById(R.id.erweima);
        header_left = (ImageView) findViewById(R.id.header_left);
        baocun = (Button) findViewById(R.id.baocun);
        fenxiang=(TextView)findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(this);
        header_left.setOnClickListener(this);
        baocun.setOnClickListener(this);
        bingbu=(RelativeLayout) findViewById(R.id.bingbu);
        helper = new SPHelper(this, "panduan");
        curDate = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tiems = (TextView) findViewById(R.id.tiems);
        // Shows the opening time plus 90 minutes (5,400,000 ms) in yyyy-MM-dd HH:mm form; a screen
        // opened at 10:00 reads 11:30.
        tiems.setText("" + formatter.format(new Date(curDate.getTime() + 90 * 60 * 1000)));

        // 由付款链接生成二维码，并以圆角图片显示
        bm = QRCUtil.CreateQRCCode(pay, w, w);
        // bm is 720 by 720 pixels because w is 720; rectRoundBitmap draws it into erweima with
        // corner value 10.
        QRCUtil.rectRoundBitmap(this, bm,erweima,10);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.ali_scan_activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.fenxiang) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, pay);
            startActivity(Intent.createChooser(share, null));
        } else if (id == R.id.baocun) {
            // bingbu and baocun are hidden only for the capture below, which draws the view tree
            // on the spot, and they are shown again at the end of this branch.
            bingbu.setVisibility(View.INVISIBLE);
            baocun.setVisibility(View.INVISIBLE);
            curDate = new Date(System.currentTimeMillis());
            String time =formatter.format(curDate);
            // Keeps the save time under "time" in the "panduan" preferences, in the same format as
            // the tiems text.
            helper.putValues(new SPHelper.ContentValue("time", "" +time));
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The cached bitmap is copied before the drawing cache is disabled, because disabling
            // it releases the cache.
            screenShotAsBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            Log.i("aasd","screenShotAsBitmap="+screenShotAsBitmap);
            ImgUtils.saveImageToGallery(this,screenShotAsBitmap);
            // The same screenshot is then also written to baocun.jpg; baocun reads the
            // screenShotAsBitmap field, so it has to run after the capture.
            baocun();
            dialogtishi();
            bingbu.setVisibility(View.VISIBLE);
            baocun.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the diglog_save_hint prompt; the content view is set after show() because the
     * AlertDialog's window layout is built when shown, and clearing FLAG_ALT_FOCUSABLE_IM lets
     * views in that layout take keyboard input. Touches outside do not close it; jixu closes both
     * the dialog and the activity.
     */
    private void dialogtishi() {
        Context context=this;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View myView = layoutInflater.inflate(R.layout.diglog_save_hint, null);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(myView);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button jixu=(Button)myView.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Writes the screenshot as a JPEG at quality 90 to baocun.jpg at the external storage root,
     * replacing any earlier file of that name.
     */
    private void baocun() {
        File file = new File(Environment.getExternalStorageDirectory(),"baocun.jpg");
        try {
            out  = new FileOutputStream(file);
            screenShotAsBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            System.out.println("___________保存的__sd___下_______________________");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Flush and close sit in a separate try, so a failed open only prints its stack trace; out
        // is a field, and if the first open fails it is still null and this step is skipped.
        try {
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void doBack() {
        super.doBack();
    }
}
