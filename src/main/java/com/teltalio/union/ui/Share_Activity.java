/*
 * Builds a QR code of the user's promotion URL, scales it to 180x180 and saves it to a file. It
 * also fetches share title and content from the server in the background. initView registers the
 * activity, wires the three buttons and runs initdata. initdata starts the asynchronous fetch
 * before computing the file path and drawing the QR code. Clicks read the fetched map, so until
 * the task completes the title and text are null and the WeChat friend share reports that nothing
 * is configured. Friend sharing goes through WeiXinManager with the scaled QR bitmap, while
 * timeline sharing hands the saved QR file to SendShareActivity.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.model.response.Response;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.QRCUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Share_Activity extends BaseActivity{
	private static String TAG="UpdateUserinfo";
	private RelativeLayout fanhui;
	private LinearLayout weixinhaoyou,weixinpengyouquan;
	/**
	 * The side length in pixels of the square QR code generated from promotionUrl.
	 */
	private int w = 720;
	private Bitmap bm = null;
	private String selfPromotionID= null ;
	private static String QRName = "shareQR.png";
	/**
	 * Static and set in initdata. It is handed to SendShareActivity for timeline sharing.
	 */
	private static String bmFilePath = "";
	private Bitmap mBitmap = null;
	private String promotionUrl="";
	/**
	 * Replaced when the sharing task completes. onClick and WeiXinShare read the title and content
	 * from it.
	 */
	private Map<String,String> map=new HashMap<String,String>();
	private CustomerAsyncTask sharingTask;
	
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Share_Activity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.share_activity;
	}

	@Override
	protected void initView() {
		// Adds this activity to ExitClient's shared list.
		ExitClient.activityList.add(this);
		fanhui = (RelativeLayout) findViewById(R.id.fanhui);
		weixinhaoyou = (LinearLayout) findViewById(R.id.weixinhaoyou);
		weixinpengyouquan = (LinearLayout) findViewById(R.id.weixinpengyouquan);
		fanhui.setOnClickListener(this);
		weixinhaoyou.setOnClickListener(this);
		weixinpengyouquan.setOnClickListener(this);
		initdata();
	}
	private void initdata() {
		selfPromotionID = UnionApplication.getCurrentUser().getBAInfo().getSelfPromotionID();
		// Asynchronous, so the map is filled only after initdata has already drawn and saved the
		// QR code.
		getData(selfPromotionID);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			bmFilePath = Environment.getExternalStorageDirectory() + "/" + QRName;
		} else {
			bmFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + QRName;
		}
		
		setBitmap();
	}
	private void setBitmap() {
		BusinessAreaSetting bas = UnionApplication.getBusinessAreaSetting();
		// The URL combines the mall URL resource, the self-promotion ID and the business area ID,
		// and it is the text encoded in the QR code.
		promotionUrl = getString(R.string.mallurl)+"/union/apppromotion.html?PromotionID="+selfPromotionID+"&BusinessAreaID="+UnionApplication.getBusinessAreaID();
		LogUtil.log(TAG,"url1;"+promotionUrl);
		bm = QRCUtil.CreateQRCCode(promotionUrl, w, w);
		saveBtimap(bm);
	}
	private void saveBtimap(Bitmap bm){
		int width = 180;
		int height = 180;
		// The 180x180 bitmap is created once and reused. Erasing it to white clears any previous
		// drawing. Drawing through the two Rects scales the 720x720 code down by a factor of four.
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}
		mBitmap.eraseColor(Color.WHITE);
		Canvas mCanvas = new Canvas(mBitmap);
		mCanvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, width, height), null);
		BMapUtil.saveAsFile(mBitmap, bmFilePath);
	}
	private void getData(final String promotionID) {
		sharingTask = new CustomerAsyncTask(this){
			 Response res;
			@Override
			public void doInBack() {
				res = getShoppingUnionApi().getConfiguration_Sharing(
						UnionApplication.getCurrentUser().getMemberID(),
						UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),
						promotionID
						);
			}
			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// A null data field leaves the previous map unchanged, initially empty.
				if(null != res.data){
					map=getfenxianmg( (JSONObject) res.data);
				}
				
			}
		};
		sharingTask.excute();
	}
	/**
	 * optString yields an empty string for a missing key. For example, {"Img":"x"} gives a map
	 * holding only Img, so title and content lookups return null.
	 */
	public static Map<String, String> getfenxianmg(JSONObject json){
		Map<String,String> map=new HashMap<String,String>();
		if (null!=json) {
			map.put("Img", json.optString("Img"));
			JSONObject Info = json.optJSONObject("Info");
			if (null!=Info) {
				map.put("MemberPromotionTitle", Info.optString("MemberPromotionTitle"));
				map.put("MemberPromotionContent", Info.optString("MemberPromotionContent"));
			}
		}
		return map;
		
	}
	String shareText = "";
	@Override
	public void onClick(View v) {
		// Read on every click, so a click made before the task completes gets null.
		shareText = map.get("MemberPromotionContent");
		switch (v.getId()) {
		case R.id.header_left:
			doBack();
			break;
		case R.id.fanhui:
			finish();
			break;
		case R.id.weixinhaoyou:
			WeiXinShare(shareText,promotionUrl);
			break;
		case R.id.weixinpengyouquan:
			// Timeline sharing delegates to SendShareActivity with the saved QR file path and the
			// fetched title, using the "wechatShare1" channel name.
			SendShareActivity.launch(Share_Activity.this, shareText, promotionUrl, "wechatShare1", "", bmFilePath,map.get("MemberPromotionTitle"));
			break;
		}
	}
	
	/**
	 * Every callback ends the progress display, and errors and successes also show a message.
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
	
	private void WeiXinShare(String shareText,String pingurl){
		WeiXinManager.ShareModel mShareModel = WeiXinManager.ShareModel.WeChat;
		BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();
		// Requires a configured WeChat app ID, and then both a non-empty title and non-empty text.
		// Otherwise it shows a message and sends nothing.
		if (bs != null && !TextUtils.isEmpty(bs.getWXAppID())) {
			String title = map.get("MemberPromotionTitle");
			if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareText)){
				WeiXinManager mWeiXinManager = WeiXinManager.getInstance(bs.getWXAppID());
				// The registered listener receives the result. The scaled 180x180 QR bitmap goes
				// along as the image.
				mWeiXinManager.registCallBack(mWxPayHandlerListener).share(
						Share_Activity.this, mShareModel, title, "", shareText, pingurl,mBitmap);
			} else {
				showMsg("未设置分享内容");
			}
			
		} else {
			showMsg("系統未配置分享微信标识");
		}
	}
	
	@Override
	protected void doBack() {
		super.doBack();
	}
}
