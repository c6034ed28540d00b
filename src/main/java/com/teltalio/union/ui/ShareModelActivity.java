/*
 * Lets the user edit a stored share template and send it, with a caption and an image, by SMS,
 * Weibo, or WeChat friend or timeline intents. initView reads the launch extras and picks the
 * image source: a local file, an asynchronous network load, or the bundled logo. onResume loads
 * the template into the edit box, preferring a customer template and falling back to the system
 * one. The right-hand button runs gotoShare, which saves the edited text, writes mBitmap to
 * bmFilePath and dispatches on methName. If the network image is still loading, sending is
 * deferred and mImageListener calls gotoShare again when the load ends.
 */
package com.teltalio.union.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.teltalio.model.ShareModel;
import com.teltalio.systemdefine.Define;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.StringUtil;

import java.io.File;

public class ShareModelActivity extends BaseActivity {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final String DebugAPP_ID = "YOUR_DEBUG_WECHAT_APP_ID";
	public static final String DebugAPP_KEY = "YOUR_DEBUG_APP_KEY";

	/**
	 * Replaced in initView by the launch extra. gotoShare matches it against four channel names
	 * and sends nothing for any other value.
	 */
	private String methName = "a";
	private String shareText = "";
	private String downUrl = "";
	private ImageView ivShareModel;
	private TextView tvShareModel;
	/**
	 * Static, so it is shared by every instance and by saveBMFile. It holds the image shown on
	 * screen, which is written to bmFilePath before each send.
	 */
	private static Bitmap mBitmap = null;// 分享图片
	/**
	 * Set in initView. wbShare and wechatShare1 read this path rather than their filePath
	 * parameter, which only decides whether a file is expected.
	 */
	private static String bmFilePath = "";

	private static String LGName = "shareLG.png";
	private ShareModel mShareModel = null;

	/**
	 * Selects which stored template initShareModel and saveCustom work with. Being public and
	 * static, a value set by a caller persists across instances until changed again.
	 */
	public static Define.ShareModelType mShareModelType = Define.ShareModelType.Promertion;
	/**
	 * Set by every launch overload. The share methods use it to start the target apps and to show
	 * toasts, and wbShare replaces it with the Weibo package context.
	 */
	private static Context context;
	private EditText et_ShareModel;

	private String pingurl = "";
	/**
	 * Set when the user presses send while the network image is pending. The image listener checks
	 * it to resume the send.
	 */
	private boolean isSend = false;
	/**
	 * True only when the image comes from imageUrl. Together with getBitmapEnd, it holds gotoShare
	 * back until the download succeeds or fails.
	 */
	private boolean needShareBitmap = false;
	private boolean getBitmapEnd = true;

	private String imageUrl;
	private String imagePath;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sharemodel;
	}

	@Override
	protected void initView() {
		// Appended to the SMS and Weibo texts. It points at the download page for the current
		// user's business area.
		downUrl = UnionApplication.serverIP + "/WEB/register/download.html?&BusinessAreaID="
				+ UnionApplication.getCurrentUser().getBusinessAreaID();

		Intent intent = getIntent();
		shareText = intent.getStringExtra("shareText");
		methName = intent.getStringExtra("methName");
		pingurl = intent.getStringExtra("pingurl");
		imageUrl = intent.getStringExtra("imageUrl");
		imagePath = intent.getStringExtra("imagePath");

		setRight("发送");

		et_ShareModel = (EditText) findViewById(R.id.et_sharemodel);
		ivShareModel = (ImageView) findViewById(R.id.iv_sharemodel);
		tvShareModel = (TextView) findViewById(R.id.tv_sharemodel);

		// Uses the external storage root when it is mounted and otherwise the app's files
		// directory. Either way, the file name is LGName.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			bmFilePath = Environment.getExternalStorageDirectory() + "/" + LGName;
		} else {
			// Falls back to app-private storage of this application.
			bmFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + LGName;
		}

		// A local imagePath takes priority over imageUrl, and the logo is the last resort. For
		// example, if both are given, the file is decoded, the URL is ignored and needShareBitmap
		// stays false, so sending is never deferred.
		if (!StringUtil.isEmpty(imagePath)) {
			mBitmap = BitmapFactory.decodeFile(imagePath);
			ivShareModel.setImageBitmap(mBitmap);
		} else if (!StringUtil.isEmpty(imageUrl)) {
			needShareBitmap = true;
			getBitmapEnd = false;
			// Requests at most 80x80. The result or the failure arrives through mImageListener,
			// which clears getBitmapEnd's pending state.
			ImageManager.getInstace(this).display(mImageListener, imageUrl, 80, 80);
		} else {
			needShareBitmap = false;
			mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
			ivShareModel.setImageBitmap(mBitmap);
		}

		tvShareModel.setText(shareText);
	}

	@Override
	protected void onResume() {
		// Runs on every resume. This reloads the stored template and overwrites whatever text is
		// in the edit box.
		initShareModel();
		super.onResume();
	}

	@Override
	protected void doRight() {
		gotoShare();
		super.doRight();
	}

	private void gotoShare() {
		// Runs first, so that content holds the user's edited text before any channel method
		// receives it.
		saveCustom();
		// A send pressed while the URL image is still loading only shows progress and sets isSend.
		// The listener later re-enters this method with getBitmapEnd true.
		if (needShareBitmap && !getBitmapEnd) {
			showProgress("正在生成分享内容");
			isSend = true;
		} else {
			// The save result is not acted on here. wbShare and wechatShare1 check on their own
			// that the file exists.
			if (mBitmap != null) {
				if (!saveBMFile(mBitmap)) {
					// 生成分享二维码错误，请重新选择其他商家分享！
				}
			}

			if (methName.equals("messageShare")) {
				messageShare(content, shareText);
			} else if (methName.equals("wbShare"))
				wbShare(content, shareText, bmFilePath);
			else if (methName.equals("wechatShare0"))
				wechatShare0(content, shareText, pingurl, bmFilePath);
			else if (methName.equals("wechatShare1"))
				wechatShare1(content, shareText, pingurl, bmFilePath);

			// Cleared after dispatch, so a later listener callback does not send a second time.
			isSend = false;
		}
	}

	private void saveScreen(){
		View view = findViewById(R.id.ly_sharemodel);
		// The view must already be laid out. A zero width or height makes Bitmap.createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		BMapUtil.saveAsFile(bitmap, bmFilePath);
	}

	private void initShareModel() {
		// If neither a customer nor a system template exists for the type, content keeps its
		// previous value, which is initially empty.
		mShareModel = UnionApplication.getSystemConfig().getShareModel(mShareModelType, Define.ShareModelSource.Custoemr);
		if (mShareModel == null) {
			mShareModel = UnionApplication.getSystemConfig().getShareModel(mShareModelType, Define.ShareModelSource.System);
		}

		if (mShareModel != null) {
			content = mShareModel.getContent().toString();
		}

		et_ShareModel.setText(content);
		// Places the cursor at the end of the loaded text.
		et_ShareModel.setSelection(content.length());
	}

	private void saveCustom() {
		content = et_ShareModel.getText().toString();

		// Saves only non-empty text that differs from the current template. For example, with
		// system template "A" edited to "B", a new customer template holding "B" is added and
		// persisted, and the next initShareModel finds it first. An existing customer template is
		// updated in place instead.
		if (!StringUtil.isEmpty(content) && (mShareModel == null || !mShareModel.getContent().equals(content))) {
			if (mShareModel == null || mShareModel.getmShareModelSource().equals(Define.ShareModelSource.System)) {
				mShareModel = new ShareModel();
				mShareModel.setmShareModelSource(Define.ShareModelSource.Custoemr);
				mShareModel.setType(mShareModelType);
				UnionApplication.getSystemConfig().getmShareModels().add(mShareModel);
			}

			mShareModel.setContent(content);
			// Persists the entire system configuration, serialized with toString, not just this
			// template.
			UnionApplication.saveSystemConfig(UnionApplication.getSystemConfig().toString());
		}
	}

	/**
	 * Shared by initShareModel, saveCustom and gotoShare. It is the template text passed to each
	 * channel method.
	 */
	private String content = "";

	private ImageListener mImageListener = new ImageListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Marks the load as finished even on failure, so a pending send goes ahead with
			// whatever mBitmap already holds.
			cancelProgress();
			getBitmapEnd = true;
			if (isSend) {
				gotoShare();
			}
		}

		@Override
		public void onResponse(ImageContainer response, boolean isImmediate) {
			// Volley calls this immediately with a null bitmap when the image is not cached. That
			// call is ignored, and the real result comes in a later call.
			if (isImmediate && response.getBitmap() == null) {
				return;
			}
			cancelProgress();

			mBitmap = response.getBitmap();
			getBitmapEnd = true;

			ivShareModel.setImageBitmap(mBitmap);

			if (isSend) {
				gotoShare();
			}
		}
	};

	/**
	 * Every overload stores the caller's context in the static field before starting. Extras left
	 * out by the shorter overloads read back as null in initView.
	 */
	public static void launch(Context _context, String _shareText, String _pingurl, String _methName, String _imageUrl,
			String _imagePath) {
		context = _context;
		Intent intent = new Intent(context, ShareModelActivity.class);
		intent.putExtra("shareText", _shareText);
		intent.putExtra("methName", _methName);
		intent.putExtra("imageUrl", _imageUrl);
		intent.putExtra("pingurl", _pingurl);
		intent.putExtra("imagePath", _imagePath);
		context.startActivity(intent);
	}

	public static void launch(Context _context, String _shareText, String _methName, String _imageUrl) {
		context = _context;
		Intent intent = new Intent(context, ShareModelActivity.class);
		intent.putExtra("shareText", _shareText);
		intent.putExtra("methName", _methName);
		intent.putExtra("imageUrl", _imageUrl);
		context.startActivity(intent);
	}

	public static void launch(Context _context, String _shareText, String _methName) {
		context = _context;
		Intent intent = new Intent(context, ShareModelActivity.class);
		intent.putExtra("shareText", _shareText);
		intent.putExtra("methName", _methName);
		context.startActivity(intent);
	}

	/** 短信分享 **/
	public void messageShare(String content, String shareText) {
		// The body is content, then shareText, then a newline and downUrl. For example, "Hi " and
		// "Shop" give "Hi Shop\n" followed by the download link.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", content + shareText + "\n" + downUrl);
		sendIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(sendIntent);
	}

	/** 微信分享朋友 **/
	public void wechatShare0(String content, String shareText, String pingurl, String filePath) {
		WXAPIFactory.createWXAPI(this, null);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);// 设置分享行文
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + pingurl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Kdescription", content);
		intent.setType("text/*");
		try {
			// The explicit component targets WeChat's friend-share screen with text only: content
			// plus pingurl. When WeChat is absent, ActivityNotFoundException leads to the toast.
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));// 分享到朋友的activity
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) { // 判断用户是否安装微信客户端
			Toast.makeText(context.getApplicationContext(), "您的手机没有安装微信客户端", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 微信分享朋友圈 **/
	public void wechatShare1(String content, String shareText, String pingurl, String filePath) {
		boolean hasBitmap = false;
		File file = null;

		// A non-empty filePath means an image is expected. If the file at bmFilePath is missing,
		// the method toasts and returns, and otherwise the file is attached as an image stream.
		if (!StringUtil.isEmpty(filePath)) {
			file = new File(bmFilePath);
			if (!file.exists()) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				return;
			}
			hasBitmap = true;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);// 设置分享文
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Kdescription", content);
		if (hasBitmap) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/*");
		}
		try {
			// Targets WeChat's timeline screen. Without WeChat, the same missing-client toast is
			// shown.
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) { // 判断用户是否安装微信客户端
			Toast.makeText(context.getApplicationContext(), "您的手机没有安装微信客户端", Toast.LENGTH_SHORT).show();
		}

	}

	/** 分享到微博 **/
	public void wbShare(String content, String shareText, String filePath) {
		File file = null;
		// When the image file is expected but missing, sharing stops with a toast. The text
		// combines content, shareText and downUrl on separate lines.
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
		intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + shareText + "\n" + downUrl);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// Throws NameNotFoundException when Weibo is not installed. That case is handled the
			// same way as a missing activity.
			context = context.createPackageContext("com.sina.weibo", Context.CONTEXT_IGNORE_SECURITY);

			intent.setClassName(context, "com.sina.weibo.EditActivity");
			context.startActivity(intent);
		} catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
			Toast.makeText(context.getApplicationContext(), "您的手机没有安装新浪微博客户端", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns BMapUtil's result for writing the given bitmap to bmFilePath.
	 */
	private static boolean saveBMFile(Bitmap mBitmap) {
		return BMapUtil.saveAsFile(mBitmap, bmFilePath);
	}

}
