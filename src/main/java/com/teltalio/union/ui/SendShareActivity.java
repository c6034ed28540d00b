/*
 * Lets the user edit promotion text and send it by SMS, through the Weibo client or to WeChat.
 * launch stores the caller in the static context and passes the share text, the method name and
 * optional image, link and content extras. initView picks the preview image: a local file first,
 * otherwise a network image through ImageManager, otherwise the app logo. onResume fills the
 * editor from a custom or system ShareModel. The right button runs gotoShare, which saves the
 * edited text back to the system config, waits for a pending network image and then sends by
 * methName. isSend, needShareBitmap and getBitmapEnd coordinate that wait: the image listener
 * calls gotoShare again once the bitmap arrives.
 */
package com.teltalio.union.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.model.ShareModel;
import com.teltalio.systemdefine.Define;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.StringUtil;

import java.io.File;

public class SendShareActivity extends BaseActivity {

	private static final String TAG = "SendShareActivity";
	/**
	 * Set by launch to the caller, or to this activity when left null; messageShare and wbShare
	 * start their intents through it, and wbShare replaces it with a package context.
	 */
	private static Context context;
	/**
	 * "messageShare", "wbShare", "wechatShare0" (chat) and "wechatShare1" (timeline) each pick a
	 * channel; any other value or null sends nothing.
	 */
	private String methName = "a";
	private String content = "";
	private String shareText = "";
	private static String LGName = "shareLG.png";
	/**
	 * Static like mBitmap, so the static saveBMFile can write mBitmap to this path.
	 */
	private static String bmFilePath = "";
	private static Bitmap mBitmap = null;
	private TextView tvShareModel;
	private ImageView ivShareModel;
	private ShareModel mShareModel = null;
	private EditText et_ShareModel;
	/**
	 * Static, so a type set by any caller applies to later instances until it is changed.
	 */
	public static Define.ShareModelType  mShareModelType = Define.ShareModelType.Promertion;
	private String pingurl = "";//网络url
	private String imageUrl;// 网络图片的url
	private String imagePath;//图片本地path
	private String contents;

	public static void launch(Context context,String shareText,String pingurl,String methName,String imageUrl,
							  String imagePath,String contents) {
		SendShareActivity.context = context;
		Intent intent = new Intent(context, SendShareActivity.class);
		intent.putExtra("shareText", shareText);//文字
		intent.putExtra("methName", methName);//方式
		intent.putExtra("imageUrl", imageUrl);//image网络url
		intent.putExtra("pingurl", pingurl);//链接
		intent.putExtra("imagePath", imagePath);//图片本地path
		intent.putExtra("contents", contents);//自定义内容
		context.startActivity(intent);
	}

	public static void launch(Context context, String shareText,
			String methName,String imageUrl) {
		SendShareActivity.context = context;
		Intent intent = new Intent(context, SendShareActivity.class);
		intent.putExtra("shareText", shareText);
		intent.putExtra("methName", methName);
		intent.putExtra("imageUrl", imageUrl);
		context.startActivity(intent);
	}

	public static void launch(Context context, String shareText,
			String methName) {
		SendShareActivity.context = context;
		Intent intent = new Intent(context, SendShareActivity.class);
		intent.putExtra("shareText", shareText);
		intent.putExtra("methName", methName);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sharemodel;
	}

	@Override
	protected void initView() {
		if (context == null) context = this;
		Intent intent = getIntent();
		shareText = intent.getStringExtra("shareText");
		methName = intent.getStringExtra("methName");
		pingurl = intent.getStringExtra("pingurl");
		imageUrl = intent.getStringExtra("imageUrl");
		imagePath = intent.getStringExtra("imagePath");
		contents = intent.getStringExtra("contents");
		setRight("发送");
		this.et_ShareModel = (EditText) findViewById(R.id.et_sharemodel);
		this.ivShareModel = (ImageView) findViewById(R.id.iv_sharemodel);
		this.tvShareModel = (TextView) findViewById(R.id.tv_sharemodel);

		// External storage root when it is mounted, otherwise the app's files directory, in both
		// cases ending in "/shareLG.png".
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			bmFilePath = Environment.getExternalStorageDirectory() + "/"
					+ LGName;
		} else {
			bmFilePath = context.getApplicationContext().getFilesDir()
					.getAbsolutePath()
					+ "/" + LGName;
		}
		if(!StringUtil.isEmpty(imagePath))
		{
			mBitmap = BitmapFactory.decodeFile(imagePath);
			this.ivShareModel.setImageBitmap(mBitmap);
		}
		else if(!StringUtil.isEmpty(imageUrl))//传入的是网络图片
		{
			// Network case: needShareBitmap with getBitmapEnd false makes gotoShare hold the send
			// until mImageListener marks the load finished; the image is requested at 80x80.
			needShareBitmap = true;
			getBitmapEnd = false;
			ImageManager.getInstace(this).display(mImageListener,imageUrl,80,80);
		}
		else
		{
			needShareBitmap = false;
			mBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.logo)).getBitmap();
			this.ivShareModel.setImageBitmap(mBitmap);
		}
		tvShareModel.setText(shareText);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the editor is reset to content each time the screen comes back.
		initShareModel();
		super.onResume();
	}

	@Override
	protected void doRight() {
		// doBack runs first; gotoShare still reads this instance's fields afterwards.
		doBack();
		gotoShare();
		super.doRight();
	}

	private void gotoShare() {
		// A failure while saving the template is swallowed, so the send still proceeds.
		try {
			saveCustom();
		} catch (Exception e) {

		}
		// While the network image is loading, this shows progress, sets isSend and returns; the
		// image listener calls gotoShare again once getBitmapEnd is true.
		if(needShareBitmap&&!getBitmapEnd)
		{
			showProgress("正在生成分享内容");
			isSend = true;
			return;
		}
		else if(mBitmap != null && !SendShareActivity.saveBMFile(mBitmap))
		{
		}
		// By this point a non-null mBitmap has been written to bmFilePath, which is the file
		// wbShare attaches.
		if (methName != null) {
			if (methName.equals("messageShare")) {
				messageShare(content, shareText);
			} else if (methName.equals("wbShare")) {
				wbShare(content, shareText, bmFilePath);
			}
			else if (methName.equals("wechatShare0")) {
				Log.i("contents","contents="+contents);
				//判断是否是内容分享微信好友
				if(!TextUtils.isEmpty(contents))
				{
					// A non-empty "contents" extra is sent instead of the edited text.
					WeiXinShare(contents, methName, shareText, pingurl);
				}else
				{
					WeiXinShare(content, methName, shareText, pingurl);
				}
			}
			else if (methName.equals("wechatShare1")) {
				Log.i("contents","contents="+contents);
				//判断是否是内容分享微信朋友圈
				if(!TextUtils.isEmpty(contents))
				{
					WeiXinShare(contents, methName, shareText, pingurl);
				}
			  else {
					WeiXinShare(content, methName, shareText, pingurl);
				}
			}
			et_ShareModel.setText("");
		}
		// Reset so that a later image callback does not trigger a second send.
		isSend = false;
	}

	private  boolean isSend = false;
	private boolean needShareBitmap = false;
	private  boolean getBitmapEnd = true;
	WeiXinManager mWeiXinManager = null;

	private void initShareModel() {
		// Prefers the customer-edited template for the current type and falls back to the system
		// one; with no system config, mShareModel keeps its earlier value.
		if(UnionApplication.getSystemConfig()!=null) {
			mShareModel = UnionApplication.getSystemConfig().getShareModel(mShareModelType, Define.ShareModelSource.Custoemr);
			if (mShareModel == null) {
				mShareModel = UnionApplication.getSystemConfig().getShareModel(mShareModelType, Define.ShareModelSource.System);
			}
		}
		if(mShareModel != null) {
			// A non-empty "contents" extra overrides the template text.
			if(!TextUtils.isEmpty(contents))
			{
				content = contents;
			}else
			{
			content = mShareModel.getContent().toString();

			}
		}
		et_ShareModel.setText(content);
		// Places the cursor after the last character.
		et_ShareModel.setSelection(content.length());
		Log.i("aasd","content="+content);
	}

	private void saveCustom() throws Exception {
		// Takes the editor text; when it is empty, nothing is stored.
		content = et_ShareModel.getText().toString();

		if ((!StringUtil.isEmpty(content))) {
			// Editing a system template creates a new customer model and adds it to the config
			// list, leaving the system template unchanged; an existing custom model whose text is
			// the same returns without saving.
			if (mShareModel == null
					|| mShareModel.getmShareModelSource().equals(
							Define.ShareModelSource.System)) {
				mShareModel = new ShareModel();
				mShareModel.setmShareModelSource(Define.ShareModelSource.Custoemr);
				mShareModel.setType(mShareModelType);
				if(UnionApplication.getSystemConfig()!=null) {
					UnionApplication.getSystemConfig().getmShareModels().add(mShareModel);
				}
			} else {
				if (mShareModel.getContent().equals(content)) {
					return;
				}
			}
			mShareModel.setContent(content);
			if(UnionApplication.getSystemConfig()!=null) {
				// Persists the whole config through its toString form.
				UnionApplication.saveSystemConfig(UnionApplication.getSystemConfig().toString());
			}
		}
	}

	public void messageShare(String content, String shareText) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
		// Body is content, then shareText, a newline and pingurl; for example "Hi", "A" and "u"
		// give "HiA\nu".
		sendIntent.putExtra("sms_body", content+shareText+"\n"+pingurl);
		sendIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(sendIntent);
	}
	private void WeiXinShare(String content,String methName, String shareText , String pingurl)
	{
		// Defaults to a chat session; only "wechatShare1" switches to the timeline.
		WeiXinManager.ShareModel shareTo =   WeiXinManager.ShareModel.WeChat;
		if(methName.equals("wechatShare1"))
		{
			shareTo =   WeiXinManager.ShareModel.Timeline;
		}
		BusinessAreaSetting bs = UnionApplication.getBusinessAreaSetting();

		// With no business setting or an empty app id, only a message is shown and nothing is
		// shared.
		if(bs==null||TextUtils.isEmpty(bs.getWXAppID()))
		{
			showMsg("系統未配置分享微信标识");
		}else {
			mWeiXinManager = WeiXinManager.getInstance(bs.getWXAppID());
			mWeiXinManager
					//回调
					.registCallBack(mWxShareListener)
					//分享
					.share(this, shareTo, "推广分享",content, shareText, pingurl,mBitmap);

		}

	}
	/**
	 * Cancel only closes the progress; error and completion also show a message and finish the
	 * activity.
	 */
	private WeiXinListener mWxShareListener = new  WeiXinListener  () {
		@Override
		public void onCancel() {
			finish_progress();
		}

		@Override
		public void onError(int errorCode,String msg) {
			finish_progress();
			showMsg("分享失败!");
			finish();
		}

		@Override
		public void onCompelete(Object data) {
			showMsg("分享成功!");
			finish_progress();
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this listener from the shared manager so it gets no callbacks after the activity
		// is gone.
		if (mWeiXinManager != null)
			mWeiXinManager.unRegistCallBack(mWxShareListener);
	}

	public void wbShare(String content, String shareText, String filePath) {
		File file = null;
		// The file checked is bmFilePath rather than the filePath argument, and the check runs
		// only when filePath is non-empty; a missing file shows a toast and returns.
		if (!StringUtil.isEmpty(filePath)) {
			file = new File(bmFilePath);
			if (!file.exists()) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra("Kdescription", content);
		// The text joins content, shareText and pingurl, each on its own line.
		intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + shareText+"\n"+pingurl);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Opens the Weibo client's edit activity by package and class; when the package is
			// absent, createPackageContext throws NameNotFoundException and the catch shows a
			// toast. The static context is reassigned here.
			context = context.createPackageContext("com.sina.weibo",
					Context.CONTEXT_IGNORE_SECURITY);
			intent.setClassName(context, "com.sina.weibo.EditActivity");
			context.startActivity(intent);
		} catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
			Toast.makeText(context.getApplicationContext(), "您的手机没有安装新浪微博客户端",
					Toast.LENGTH_SHORT).show();
		}
	}

	private static boolean saveBMFile(Bitmap mBitmap) {
		// Returns BMapUtil's result, which gotoShare does not act on.
		return BMapUtil.saveAsFile(mBitmap, bmFilePath);
	}

	//网络图片加载监听
	private ImageLoader.ImageListener mImageListener = new ImageLoader.ImageListener() {
		// Marks the load finished with no new bitmap, so a waiting send goes ahead with whatever
		// mBitmap already holds.
		@Override
		public void onErrorResponse(VolleyError error) {
			cancelProgress();
			getBitmapEnd = true;
			if(isSend)
			{
				gotoShare();
			}
		}
		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Volley's ImageLoader first calls back at once with a null bitmap when the image is
			// not cached; that call is ignored so the wait and the progress stay in place.
			if (isImmediate && response.getBitmap() == null) {
				return;
			}
			cancelProgress();
			mBitmap = response.getBitmap();
			getBitmapEnd = true;
			ivShareModel.setImageBitmap(mBitmap);
			if(isSend)
			{
				gotoShare();
			}
		}
	};
}
