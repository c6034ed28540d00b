/*
 * Hosts the app's tabbed home screen and decides at creation whether to show it. onCreate reads a
 * persisted first-run flag, then either opens login, fetches the user's business-area list and
 * launches the selection screen, or builds the UI. The UI is a TabHost of four activities driven
 * by a RadioGroup whose buttons come from MainController.getApps. lastSelectId holds the confirmed
 * selection, so handlers that open other screens can put the check back. The same path hooks into
 * MessageControll, starts InternetService, runs a version check when storage permission is held,
 * and registers a receiver that jumps to tab 2; onResume refreshes settings and re-registers the
 * message callback.
 */
package com.teltalio.union.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.union.Shopping.New_Shopping_WebActivity;
import com.teltalio.union.Shopping.ShoppingActivity;
import com.teltalio.union.address.PersonCenterActivity;
import com.teltalio.union.application.App;
import com.teltalio.union.application.MainController;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.login.LoginSelectBusinessArea;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.DowinloadInterface;
import com.teltalio.union.util.FitUitls;
import com.teltalio.union.util.SPHelper;
import com.teltalio.union.util.Updatecontroller;
import com.teltalio.unionmessage.MessageControll;
import com.teltalio.unionmessage.MessageNotifyCallBack;
import com.teltalio.util.LogUtil;
import com.teltalio.util.PermissionManager;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends TabActivity{
	/**
	 * Static so other classes can reach it through getmTabHost; it is assigned only when onCreate
	 * builds the tab UI, and it is never cleared here, so it may still hold an earlier instance's
	 * host.
	 */
	public static TabHost mTabHost ;
	/**
	 * Set to true on API 21 and above in onCreate and never reset to false in this class.
	 */
	public static boolean isHightPhoneVersion =false;
	private TabWidget tabWidget;
	/**
	 * Static tab bar; init adds one RadioButton per app to it.
	 */
	public static RadioGroup main_radio;
	/**
	 * Id of the last confirmed tab button. The check listener ignores this id, and callers
	 * re-check it to undo a selection that did not switch tabs.
	 */
	private int lastSelectId = R.id.main_home;
	private boolean isEnd = false;
	private Context mContext;
	private CustomerAsyncTask task ;
	private boolean isFirstIn = false;
	private SPHelper helper;
	private boolean isAutoLogin;
	private Updatecontroller updatecontroller;//软件版本更新
	private DowinloadInterface dowinloadInterface;
	/**
	 * Passed to PermissionManager.verifyStoragePermissions; the version check in onCreate runs
	 * only when that call returns true.
	 */
	private String[] permissions = {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE"

	};
	private MessageControll messageControll;
	/**
	 * Filled from the business-area list response and handed to LoginSelectBusinessArea.
	 */
	private ArrayList<BusinessAreaAccount> businessAreaAccounts = null;
	protected ProgressDialog mProgress;

	public static TabHost getmTabHost() {

		return mTabHost;
	}

	private UpdateListener mUpdateListener;
	private MessageNotifyCallBack callBack;
	/**
	 * Set when the "my" button sends the user to login; onResume consumes and resets it.
	 */
	private boolean isPlogin = false;
	/**
	 * Number of apps from MainController. It picks the branch in init and the check listener, and
	 * it divides the screen width, so it must be nonzero.
	 */
	int size;


	/**
	 * Starts with no extras, so the "shoppingcar" extra is absent and onCreate opens tab 0.
	 */
	public static void lanuch(Context context){
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// On API 21 and above, the content is laid out behind the status and navigation bars, the
		// status bar gets the half_transparent color and the navigation bar is transparent.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			isHightPhoneVersion =true;
			// A failure from the repeated feature request is swallowed, so the rest of the window
			// setup still runs.
			try{
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}catch (Exception e){
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			Window window = MainActivity.this.getWindow();       
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);      
			// setFlags changes only bits inside the mask, which here is FLAG_FORCE_NOT_FULLSCREEN,
			// so this call clears that flag.
			MainActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			window.getDecorView().setSystemUiVisibility(uiOptions);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);      
			window.setStatusBarColor(getResources().getColor(R.color.half_transparent));
			window.setNavigationBarColor(Color.TRANSPARENT);
			// Always true inside this block, because KITKAT precedes LOLLIPOP; it ORs translucent
			// status back into the attributes object after the clearFlags call above.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {//透明状态栏
				WindowManager.LayoutParams localLayoutParams =  getWindow().getAttributes();
				localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
			}
		}

		// Published before routing, so UnionApplication.mainActivity points at this instance even
		// when finish() follows.
		UnionApplication.mainActivity = this;
		mContext = this;

		Intent intent = getIntent();
		
		// The flag is read and then written false at once, so isFirstIn is true only for the first
		// onCreate while this preference file holds no value; commit writes synchronously.
		SharedPreferences pref = mContext.getSharedPreferences("myActivityName", Context.MODE_PRIVATE);
		isFirstIn = pref.getBoolean("isFirstIn", true);
		//只第一次进入程序
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		Log.i("aasd", "isFirstIn="+isFirstIn);
		if (isFirstIn){
			// On first run only, the earlier isAutoLogin value is read from the "is" store, and
			// true is stored so later reads see true.
			helper= new SPHelper(this, "is");
			isAutoLogin = helper.getBoolean("isAutoLogin");
			helper.putValues(new SPHelper.ContentValue("isAutoLogin", true));
			Log.i("aasd2222", "isAutoLogin="+isAutoLogin);

		}

		//判断用户是否完成登录，并且选择了商圈
		if(StringUtil.isEmpty(UnionApplication.getBusinessAreaID())&&
				(!UnionApplication.isLogin())){
			// Routing: no business-area id and not logged in opens login. Otherwise, if no
			// business area has been selected, the list is fetched. Any other case builds the
			// tabs. Example: logged in with no area selected takes the second branch.
			LoginActivity.OnLoginActivity(this);//跳转登陆界面进行登录
			finish();

		}else if(!UnionApplication.is2SelectBusinessArea()){
			getBusnessAreaList();
			// finish() runs right away while the request is still pending; the task's completion
			// still launches the selection screen through mContext.
			finish();
		}else {
			// Order matters: the layout must be set before getTabHost, and init must add the tabs
			// before setCurrentTab is called.
			setContentView(R.layout.main_activity);
			mTabHost = getTabHost();
			tabWidget = mTabHost.getTabWidget();
			tabWidget.setStripEnabled(false);
			main_radio = (RadioGroup) findViewById(R.id.main_radio);
			// The tab bar grows by the navigation-bar height only when a navigation bar exists and
			// the screen has no notch.
			if(UnionApplication.hasNavigationBar(this)&&!FitUitls.hasNotchScreen(this)){
				resetMainRadioHeight();
			}


			String Shop = intent.getStringExtra("shoppingcar");
			init();
			// init has already set the check listener, so checking main_shop also runs it, which
			// sets tab 2 and makes lastSelectId main_shop.
			if("shopping".equals(Shop)){
				mTabHost.setCurrentTab(2);
				main_radio.check(R.id.main_shop);
			}else {
				mTabHost.setCurrentTab(0);
			}

			if(PermissionManager.verifyStoragePermissions(this,permissions)){
				updateVersion();
			}

			// messageControll must be assigned before registMessgaeCallback, which dereferences
			// it.
			messageControll = MessageControll.getInstance(this);
			registMessgaeCallback();;
			startService(new Intent(this, com.teltalio.unionmessage.InternetService.class));

			ViewTreeObserver vto = main_radio.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on the first layout pass, so it runs once.
					main_radio.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					main_radio.getHeight();
					main_radio.getWidth();
				}
			});

			//收藏跳转时切换到商城页
			userBroadCastReceiver = new UserBroadCastReceiver();
			// Registered only on this branch; onDestroy unregisters only when the receiver is
			// non-null, which matches.
			registerReceiver(userBroadCastReceiver,new IntentFilter("shoucangtiaozhuan"));
		}
	}

	/**
	 * Created lazily once and reused for every later onResume call.
	 */
	CustomerAsyncTask baSetTask = null;
	private MainActivity.UserBroadCastReceiver userBroadCastReceiver;
	/**
	 * Sets toast callbacks for download and plugin-install outcomes, then calls into() and ster()
	 * on the shared DowinloadInterface instance.
	 */
	private void Dowinload() {
		dowinloadInterface = DowinloadInterface.getInstance(this);
		dowinloadInterface.setListener(new DowinloadInterface.CallBack() {

			@Override
			public void callback(int response) {

			}

			@Override
			public void authority(boolean bv) {
				// A toast is shown only when the permission result is false.
				if(!bv){
					showToastMessage("请开启权限");
				}
			}

			@Override
			public void Downloading(final long total, final long exsit) {

			}

			@Override
			public void Download_Successful() {
				showToastMessage("下载成功");

			}

			@Override
			public void Download_Failed() {
				showToastMessage("下载失败");

			}

			@Override
			public void Plugin_Installation_Successful() {
				showToastMessage("插件安装成功");

			}

			@Override
			public void Plugin_Installation_Failed() {
				showToastMessage("插件安装失败");

			}

			@Override
			public void Plugin_exists() {
				showToastMessage("插件已存在");
			}


		});
		if(dowinloadInterface!=null){
			dowinloadInterface.into();
			dowinloadInterface.ster();
		}
	}

	/**
	 *注册消息状态回调*/
	private void registMessgaeCallback() {
		// Created once and reused, so each onResume registers the same callback object.
		if (callBack == null) callBack = new MessageNotifyCallBack() {
			@Override
			public MessageType[] getMessageTypes() {
				// Subscribes only to State messages, which is why onReceive casts its payload to
				// MessageState.
				return new MessageType[]{
						MessageType.State
				};
			}

			@Override
			public void onReceive(MessageType type, Object o) {
				final MessageState state = (MessageState)o;
				if (state.equals(MessageState.DISCONNECTED)){
					LogUtil.log("MessageState", "onReceive=========="+state);

					if(state.equals(MessageState.CONNECTED)){
						LogUtil.log("MessageState", "已连接=========="+state);
					}else {
						LogUtil.log("MessageState", "未连接=========="+state);
					}
				}
			}
		};
		MessageControll.getInstance(mContext).registMessageCallBack(callBack);
		// If the controller is not ready or the user is not logged in, it is initialised, and
		// login happens later in onAllDownloadCompelete. If it is ready and logged in, login runs
		// only when this member is not connected.
		if(!messageControll.isReady()||!UnionApplication.isLogin()){//判断是否完成了初始化
			messageControll.init(getUpdateListener());
		}else {
			if(!messageControll.isConnected(UnionApplication.getBusinessAreaMemberID())){
				messageIsLogin();
			}
		}
	}

	private UpdateListener getUpdateListener() {
		if(mUpdateListener == null){
			// Built once; getKeys limits it to MessageManager.PluginTag, and only
			// onAllDownloadCompelete and onStartDownload do anything.
			mUpdateListener = new UpdateListener() {

				@Override
				public void onAllDownloadCompelete(String arg0) {
					messageIsLogin();

				}

				@Override
				public void onDownloadCompelete(String arg0 , Plugin arg1) {

				}

				@Override
				public void onDownloadError(String arg0 , Plugin arg1, String arg2) {

				}

				@Override
				public void onDownloading(String serialId , Plugin arg1, long arg2) {

				}

				@Override
				public void onError(String arg0, String arg1) {

				}

				@Override
				public void onStartDownload(String serial , int size) {
					// A size of zero or less is passed to this listener's own onError, whose body
					// is empty.
					if(size<=0){
						onError(serial, "没有需要下载的插件");
					}
				}

				@Override
				public void onStartDownloadPlugin(String arg0 , Plugin arg1, long arg2) {

				}

				@Override
				public String[] getKeys() {
					return new String[]{
							com.teltalio.messageserver.MessageManager.PluginTag
					};
				}

				@Override
				public void onStartUpdatInfo(String arg0) {

				}
			};
		}
		return mUpdateListener;
	}
	private boolean messageIsLogin(){
		// The business-area member id is passed as both arguments.
		return  messageControll.login(UnionApplication.getBusinessAreaMemberID(), UnionApplication.getBusinessAreaMemberID());
	}



	private void updateVersion() {
		// The controller is reused across calls; onDestroy stops it through stopUpate.
		if(updatecontroller==null)
			updatecontroller = new Updatecontroller(mContext);
		updatecontroller.CheckNewVersionIsToday();
	}

	private void resetMainRadioHeight(){
		float densityScale = this.getResources().getDisplayMetrics().density;
		// 52dp is converted to pixels with rounding, then the navigation-bar height is added.
		// Example: density 3 gives 52*3+0.5 = 156.5, truncated to 156; with a 126px bar the height
		// is 282px.
		int oldHeight = (int) (52 * densityScale + 0.5f);
		int navigationBarHeight = UnionApplication.getNavigationBarHeight(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (oldHeight+navigationBarHeight));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		main_radio.setLayoutParams(layoutParams);
		main_radio.setGravity(Gravity.NO_GRAVITY);
		//设置颜色
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
	}

	protected void getBusnessAreaList(){
		// Created once, so a later call runs the same task object again through excute.
		if(task == null){
			task = new CustomerAsyncTask(this){
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
					showProgress("正在获取商圈列表");
				}

				@Override
				public void doInBack() {
					try {
						res = new UnionApi(MainActivity.this.mContext, UnionApplication.baseUrl).getUserBusinessAreaList(UnionApplication.getUserAccount());
					} catch (Exception e) {
						// On an exception res stays null, and onPosExcute only dismisses the
						// progress dialog.
						e.printStackTrace();
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onPosExcute() {
					cancelProgress();
					if(res == null){
						return;
					}
					if(res.flag == Response.FLAG.FAIL){
						showToastMessage(res.errorMessage);
					} else {
						// When parsing returns null, a toast is shown, but the flag is still saved
						// and the selection screen still launches with the null list.
						businessAreaAccounts = (ArrayList<BusinessAreaAccount>)BusinessAreaAccount.getList((JSONArray)res.data);
						if(businessAreaAccounts ==null){
							showToastMessage("获取用户信息错误");
						}
						// Saved false before launching selection, which keeps onCreate routing to
						// the list fetch until that flag is set again.
						UnionApplication.onSaveIs2SelectBusinessArea(false);
						LoginSelectBusinessArea.lanuch(MainActivity.this.mContext,businessAreaAccounts);
					}
				}
			};
		}

		task.excute();
	}

	protected void showProgress(String msg){
		try{
			// One dialog is reused. The message is set after show and only for non-empty text, so
			// null or empty text keeps the previous message; any exception is swallowed.
			if(mProgress == null){
				mProgress = new ProgressDialog(this);
				mProgress.setCanceledOnTouchOutside(false);
			}
			mProgress.show();
			if(msg != null && msg.length()>0)
				mProgress.setMessage(msg);
		}catch (Exception e){
		}
	}
	protected void cancelProgress(){
		try{
			if(mProgress != null)
				mProgress.dismiss();
		}catch (Exception e){}
	}

	protected  void showToastMessage(String s){
		Toast.makeText(mContext,s,Toast.LENGTH_LONG).show();

	}

	/**初始化tabhost*/
	private void init() {
		// Four tabs are added in both branches, with indicators "0".."3" when size is 4 and
		// "0","1","1","2" otherwise; tab order is home, P2P, shop, personal center.
		List<App> apps = MainController.getApps(this);
		size = apps.size();
		if(size==4) {
			mTabHost.addTab(mTabHost.newTabSpec("TAG" + 1).setIndicator("0")
					.setContent(new Intent(this, UnionActivity.class)));
			mTabHost.addTab(mTabHost.newTabSpec("TAG" + 2).setIndicator("1").setContent(new Intent(this, ToP2PActivity.class)));
			mTabHost.addTab(mTabHost.newTabSpec("TAG" + 3).setIndicator("2").setContent(new Intent(this, New_Shopping_WebActivity.class)));

			mTabHost.addTab(mTabHost.newTabSpec("TAG" + 4).setIndicator("3").setContent(new Intent(this, PersonCenterActivity.class)));
		}else {
			mTabHost.addTab(mTabHost.newTabSpec("TAG" + 1).setIndicator("0")
					.setContent(new Intent(this, UnionActivity.class)));
			mTabHost.addTab(mTabHost.newTabSpec("TAG" + 2).setIndicator("1").setContent(new Intent(this, ToP2PActivity.class)));
			mTabHost.addTab(mTabHost.newTabSpec("TAG" + 3).setIndicator("1").setContent(new Intent(this, New_Shopping_WebActivity.class)));

			mTabHost.addTab(mTabHost.newTabSpec("TAG" + 4).setIndicator("2").setContent(new Intent(this, PersonCenterActivity.class)));
		}
		LayoutInflater.from(this);
		int height = getResources().getDimensionPixelSize(R.dimen.footers);

		float densityScale = this.getResources().getDisplayMetrics().density;
		int dipHeight = (int) (height/densityScale + 0.5f) / 3;
		// Each button gets an equal share of the screen width. Example: 1080px and 4 apps give
		// 270px.
		int itemWidth = UnionApplication.SCREEN_WIDTH/size;
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(itemWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Log.i("aasd", "height="+height);
		for(int i = 0 ; i < size; i++) {
			App app = apps.get(i);
			RadioButton rb = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.main_activity_item, null);
			Drawable drawable = this.getResources().getDrawable(app.iconId);
			int w = drawable.getMinimumWidth();
			int h = drawable.getMinimumHeight();
			int iconHeight = height / 3;
			// Icon height is a third of the footers dimension and width keeps the aspect ratio,
			// then 20px is added to each. Example: footers 150px and a 96x96 drawable give 70x70.
			drawable.setBounds(0, 0, (w*iconHeight/h)+20, iconHeight+20);
			rb.setLayoutParams(param);
			rb.setText(app.name);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			// The listener compares these ids with R.id.main_home, main_p2p, main_shop and
			// main_my, so app ids must be those values for a tab to switch.
			rb.setId(app.id);
			rb.setCompoundDrawables(null, drawable, null, null);
			main_radio.addView(rb);
		}
		// Checked before the listener is attached, so the initial check does not switch tabs.
		main_radio.check(lastSelectId);
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Re-checking the current button, as toP2P does, returns here without side
				// effects.
				if(id == lastSelectId){
					return;
				}
				if(size==4) {
					if (id == R.id.main_home) {
						mTabHost.setCurrentTab(0);
						lastSelectId = id;

					} else if (id == R.id.main_p2p) {
						// P2P does not switch tabs or change lastSelectId; toP2P puts the check
						// back on the previous button.
						toP2P();

					} else if (id == R.id.main_shop) {
						mTabHost.setCurrentTab(2);
						lastSelectId = id;
					} else if (id == R.id.main_my) {
						// When not logged in, login opens for a result and lastSelectId stays
						// unchanged; onResume later puts the selection back on home.
						if (!UnionApplication.isLogin()) {
							main_myGotoLogin();
						} else {
							mTabHost.setCurrentTab(3);
							lastSelectId = id;
						}
					}
				}else {
					if (id == R.id.main_home) {
						mTabHost.setCurrentTab(0);
						lastSelectId = id;

					} else if (id == R.id.main_p2p) {
						toP2P();

					} else if (id == R.id.main_shop) {
						mTabHost.setCurrentTab(2);
						lastSelectId = id;
					} else if (id == R.id.main_my) {
						if (!UnionApplication.isLogin()) {
							main_myGotoLogin();
						} else {
                            try{
                                mTabHost.setCurrentTab(3);
                                lastSelectId = id;
                            }catch (Exception e){
                                // If switching to tab 3 throws, tab 1 is shown instead, but the
                                // "my" id is still recorded.
                                mTabHost.setCurrentTab(1);
                                lastSelectId = id;
                            }

						}
					}
				}
			}
		});
	}

	private void main_myGotoLogin(){
		isPlogin = true;
		// Request code 18; onActivityResult acts only on code 0, so this return is handled by
		// isPlogin in onResume.
		startActivityForResult(new Intent(this,LoginActivity.class),18);

	}

	private void gotoLogin(){
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event except ACTION_UP opens the quit dialog and is consumed, so back never
		// reaches the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			showQuitDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void showQuitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("退出提示")
				.setMessage("确定退出吗？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming calls Updatecontroller.forceExit; the negative button has no
						// listener and only closes the dialog.
						Updatecontroller.forceExit();
					}}
				).setNegativeButton("取消", null).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 0 with RESULT_OK, the returned p2pAccountID is stored on the current
		// user.
		if(resultCode == RESULT_OK&&requestCode==0){
			String p2pID = data.getStringExtra("p2pAccountID");
			UnionApplication.getCurrentUser().setP2PAccountID(p2pID);
		}
	}
	private void getBusinessAreaSetting() {
		// Same lazy single-instance pattern as the list task; on success the settings JSON is
		// saved through UnionApplication.
		if(baSetTask == null){
			baSetTask = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					res = new UnionApi(MainActivity.this, UnionApplication.baseUrl).getBusinessAreaSetting(UnionApplication.getBusinessAreaID());
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if(res.flag==Response.FLAG.FAIL){
						showToastMessage(""+res.errorMessage);
					}else {
						UnionApplication.onSaveBusinessAreaSetting((JSONObject)res.data);
					}
				}
			};
		}
		baSetTask.excute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// getBusinessAreaID must return non-null here; settings are fetched on each resume while
		// an id exists.
		if(!UnionApplication.getBusinessAreaID().equals(""))
			getBusinessAreaSetting();
		// After the login started from the "my" button, lastSelectId is set to main_my so that
		// checking main_home counts as a change. The listener then shows tab 0 and sets
		// lastSelectId back to main_home.
		if (isPlogin) {
			isPlogin = false;
			lastSelectId = R.id.main_my;
			main_radio.check(R.id.main_home);
		}
		// Runs on every resume, so a missing connection is retried each time the screen returns.
		registMessgaeCallback();
		sendBroadcast(new Intent("shuaxinyuemian"));
	}

	private void toP2P(){
		// When logged in, the P2P module starts with the member id, P2P account id and server IP;
		// otherwise login opens.
		if(UnionApplication.isLogin()){
			User mLoginUser = UnionApplication.getCurrentUser();
			String P2PAccountID = mLoginUser.getP2PAccountID();
			UnionApplication.instance.mP2P.start(mLoginUser.getMemberID(), P2PAccountID, UnionApplication.serverIP,MainActivity.this);

		}else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// Re-checking lastSelectId hits the listener's early return, so the P2P button does not
		// stay selected.
		main_radio.check(lastSelectId);
	}
	private void toShop(){
		// Both helpers put the check back, then open a separate screen instead of switching tabs.
		main_radio.check(lastSelectId);
		startActivity(new Intent(this, ShoppingActivity.class));
	}

	private void toMine(){
		if(UnionApplication.isLogin()){
            startActivity(new Intent(this, PersonCenterActivity.class));
        }else {
            startActivity(new Intent(this, LoginActivity.class));
        }
		main_radio.check(lastSelectId);
	}

    @Override
    protected void onDestroy() {
        // Stops the update controller and unregisters the receiver only when each was created,
        // since the routing branches of onCreate skip both.
        if(updatecontroller!=null)
            updatecontroller.stopUpate();
        if(userBroadCastReceiver!=null)
            unregisterReceiver(userBroadCastReceiver);
        super.onDestroy();
    }

    class UserBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("aasd", "1=====");
			// Checking main_shop also runs the tab listener, which records main_shop in
			// lastSelectId.
			mTabHost.setCurrentTab(2);
			main_radio.check(R.id.main_shop);

		}
	}
}
