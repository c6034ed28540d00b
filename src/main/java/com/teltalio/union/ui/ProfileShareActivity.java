/*
 * Builds the member's promotion page, with a QR code for a personal invite link and buttons to
 * share that link over WeChat. initdata starts an async fetch of the share title, text and image,
 * picks a file path, draws the QR code and shows the member's invite count and earnings. The QR
 * code is drawn at full size into the ImageView, and a 180-pixel thumbnail copy is saved to that
 * path and reused as the share image. Share taps read the title and text from the map that the
 * async fetch fills. A tap made before the fetch finishes finds the map still empty.
 */
package com.teltalio.union.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.model.response.Response;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.QRCUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileShareActivity extends BaseActivity {
    private TextView promotion_member;
    private TextView promotion_profit;
    private ImageView iv_qr;
    private Bitmap bm = null;
    /**
     * Width and height of the generated QR code, in pixels, before it is rounded into the
     * ImageView.
     */
    private int w = 720;
    /**
     * Static, so every instance shares the last chosen path; it is set in initdata before
     * setBitmap writes to it.
     */
    private static String bmFilePath = "";
    private static String QRName = "shareQR.png";
    /**
     * Reused thumbnail: it is created once and erased to white before each redraw, then saved to
     * disk and passed as the WeChat share image.
     */
    private Bitmap mBitmap = null;
    private static final String TAG = "ProfileShareActivity";
    private CustomerAsyncTask sharingTask ;
    private String selfPromotionID = null;
    private String promotionUrl ="";
    /**
     * Starts empty and is replaced when the sharing fetch completes; until then, lookups for the
     * title and content return null.
     */
    private Map<String, String> map= new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.profile_share;
    }

    @Override
    protected void initView() {
        setTitle("我要推广");
        iv_qr = (ImageView) findViewById(R.id.profile_qr);
        promotion_member = (TextView) findViewById(R.id.promotion_member);
        promotion_profit = (TextView) findViewById(R.id.promotion_profit);
        findViewById(R.id.share_friends).setOnClickListener(this);
        findViewById(R.id.share_circle).setOnClickListener(this);
        initdata();
    }
    /**
     * Every outcome of a WeChat share, whether error, success or cancel, ends the progress
     * display.
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {
        @Override
        public void onError(int errorCode, String msg) {
            finish_progress();
            showMsg("分享失败!");
        }

        @Override
        public void onCompelete(Object data) {
            showMsg("分享成功!");
            finish_progress();
        }

        @Override
        public void onCancel() {
            finish_progress();
        }

    };
    /**
     * Calls getCurrentUser().getBAInfo() directly, so it expects a signed-in user with
     * business-area info. The network fetch runs asynchronously while the QR code is built on this
     * thread.
     */
    private void initdata() {
        selfPromotionID = UnionApplication.getCurrentUser().getBAInfo().getSelfPromotionID();
        getData(selfPromotionID);
        // Uses external storage when it is mounted and otherwise the app's private files
        // directory; both paths end in shareQR.png.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bmFilePath = Environment.getExternalStorageDirectory() + "/" + QRName;
        } else {
            bmFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + QRName;
        }
        setBitmap();

        // A total or profit above zero is shown in dark text; zero or less shows a grey
        // encouragement hint instead of the number.
        if (UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getTotal() > 0) {
            promotion_member.setTextColor(getResources().getColor(R.color.black_light));
            promotion_member.setText(UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getTotal() + "人");
        } else {
            promotion_member.setTextColor(getResources().getColor(R.color.text_gray_hint));
        	promotion_member.setText("好可惜，还没有好友喔!");
        }
        if (UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getProfit() > 0) {
            promotion_profit.setTextColor(getResources().getColor(R.color.black_light));
            promotion_profit.setText("¥" + UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getProfit());
        } else {
            promotion_profit.setTextColor(getResources().getColor(R.color.text_gray_hint));
        	promotion_profit.setText("加把劲，胜利就在前方!");
        }

    }

    private void setBitmap() {
        UnionApplication.getBusinessAreaSetting();
        // The link embeds selfPromotionID and the business area ID; the same promotionUrl is both
        // encoded into the QR and shared as the page link.
        promotionUrl = getString(R.string.mallurl) + "/union/apppromotion.html?PromotionID="+ selfPromotionID + "&BusinessAreaID=" + UnionApplication.getBusinessAreaID();
        LogUtil.log(TAG, "url1;" + promotionUrl);

        // The QR code is made first at 720x720; saveBtimap scales it down for the file, and the
        // full-size bitmap goes to the ImageView with a 10f corner radius.
        bm = QRCUtil.CreateQRCCode(promotionUrl, w, w);
        saveBtimap(bm);
        QRCUtil.rectRoundBitmap(this,bm,iv_qr,10f);
    }

    /**
     * Scales the QR code into a 180x180 RGB_565 bitmap on a white background, for example 720x720
     * down to 180x180, a factor of 4, and writes it to bmFilePath.
     */
    private void saveBtimap(Bitmap bm) {
        int thumbSize = 180;
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.RGB_565);
        }
        mBitmap.eraseColor(Color.WHITE);

        Canvas mCanvas = new Canvas(mBitmap);

        mCanvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, mBitmap.getWidth(),
                mBitmap.getHeight()), null);

        BMapUtil.saveAsFile(mBitmap, bmFilePath);
    }

    private void getData(final String promotionID) {
        sharingTask = new CustomerAsyncTask(this) {
            Response res;
            @Override
            public void doInBack() {
                // Runs off the main thread; res is kept on the task so onPosExcute can read it
                // after the work finishes.
                res = getShoppingUnionApi().getConfiguration_Sharing(UnionApplication.getCurrentUser().getMemberID(),UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),promotionID);
            }
            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // Only a non-null data object replaces the map, so a failed fetch keeps the
                // previous map.
                if (res.data != null) {
                    map= getfenxianmg((JSONObject) res.data);
                }
            }
        };
        sharingTask.excute();
    }

    /**
     * Returns an empty map for null JSON; optString yields an empty string for any key that is
     * missing, so title and content can be empty rather than null.
     */
    public static Map<String, String> getfenxianmg(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            //图片
            map.put("Img", json.optString("Img"));
            //内容和标题
            JSONObject Info = json.optJSONObject("Info");
            if (Info != null) {
                map.put("MemberPromotionTitle", Info.optString("MemberPromotionTitle"));
                map.put("MemberPromotionContent", Info.optString("MemberPromotionContent"));
            }

        }
        return map;
    }
    String shareText = "";
    @Override
    public void onClick(View view) {
        // Read on every tap, so the latest fetched content is used; it is null if the fetch has
        // not completed yet.
        shareText = map.get("MemberPromotionContent");
        switch (view.getId()) {
            case R.id.share_friends:
               // The friends button shares straight through the WeChat SDK; the circle button
               // hands the text, link, saved image path and title to SendShareActivity.
               WeiXinShare(shareText,promotionUrl);
                break;
            case R.id.share_circle:
                SendShareActivity.launch(ProfileShareActivity.this, shareText,
                        promotionUrl, "wechatShare1", "", bmFilePath,map.get("MemberPromotionTitle"));

                break;

            default:
                break;
        }
        super.onClick(view);
    }

    /**
     * Refuses to share when the business area has no WeChat app ID, or when the title or text is
     * empty. Either check shows a message and returns before the SDK is called.
     */
    private void WeiXinShare(String shareText,String pingurl) {
        WeiXinManager.ShareModel mShareModel = WeiXinManager.ShareModel.WeChat;
        BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();
        if (bs == null || TextUtils.isEmpty(bs.getWXAppID())) {
            showMsg("系統未配置分享微信标识");
            return;
        }
        String title = map.get("MemberPromotionTitle");
        if (TextUtils.isEmpty(title)   || TextUtils.isEmpty(shareText)) {
            showMsg("未设置分享内容");
            return;
        }

        WeiXinManager mWeiXinManager = WeiXinManager.getInstance(bs.getWXAppID());
        // The listener is registered before share, so the result callbacks reach
        // mWxPayHandlerListener.
        mWeiXinManager.registCallBack(mWxPayHandlerListener).share(this, mShareModel,title,"",shareText,pingurl,mBitmap);
    }


}
