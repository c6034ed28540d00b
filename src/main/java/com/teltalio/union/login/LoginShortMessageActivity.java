/*
 * Runs an SMS-code login screen: the user enters a phone number, requests a code through the
 * shared LoginInterface, then logs in with that code. A successful send reported to
 * gt3DialogSuccessResult is rebroadcast as "quanziguanzhu"; the receiver registered in initView
 * turns that into huoqu = 1 and starts a 60-second countdown on the Findpassword view. doLogin
 * refuses to call the SMS login API until huoqu is 1, and the TextWatcher drops it back to 0 when
 * the number gets shorter than 11 characters. After a successful login, onLoginSucess decides
 * between fetching the business area list and going straight to MainActivity through
 * staticActivity.
 */
package com.teltalio.union.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ForcePromotionBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.RegistActivity;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码登录界面
 * 
 */
public class LoginShortMessageActivity extends BaseActivity {
	// 用户输入手机号码
	public EditText etUserAccount;
	/**
	 * Holds the SMS code; doLogin reads it, and the keyboard's done action on this field also
	 * triggers doLogin.
	 */
	private EditText etPasswd;
	Context mcContext;
	/**
	 * Static and underlined in initView; tapping it switches to LoginActivity and finishes this
	 * screen.
	 */
	public static TextView Shortmessage;
	/**
	 * Static; tapping it requests a code, and UserBroadCastReceiver then disables it and uses it
	 * as the countdown display until MyCoun.onFinish re-enables it.
	 */
	public static TextView Findpassword;
	private String Shop = null;
	private Bundle params;
	private Class targetClass;
	// 判断手机号
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("aasd", "s=" + s);
			// 不足11位时需重新获取验证码
			if (s.toString().length() < 11) {
				// Example: deleting one digit of an 11-digit number leaves length 10, so huoqu
				// becomes 0 and doLogin shows "请先获取验证码！" until another successful send sets it to
				// 1 again.
				huoqu = 0;
			}
		}
	};

	/**
	 * 显示界面
	 * @param context
	 * @param targetClass
	 * @param params
	 */
	public static void launch(Context context, Class targetClass, Bundle params) {

		Intent i = new Intent(context, LoginShortMessageActivity.class);
		// The class is stored as a serializable extra; onCreate reads it back under the same
		// "targetClass" key.
		if (targetClass != null) {
			i.putExtra("targetClass", targetClass);
		}

		// Only a non-empty bundle is merged, so its keys become top-level extras next to
		// "targetClass".
		if (params != null && params.size() > 0) {
			i.putExtras(params);
		}

		context.startActivity(i);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.loginshortmessage;
	}

	@Override
	protected void doRight() {
		startActivity(new Intent(this, RegistActivity.class));
	}

	/**
	 * 显示界面
	 * 
	 * @param _context
	 */
	public static void OnLoginActivity(Context _context) {
		Intent _intent = new Intent(_context, LoginShortMessageActivity.class);
		_context.startActivity(_intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent i = this.getIntent();
		// Null when the screen was started through OnLoginActivity or with a null target class.
		targetClass = (Class) i.getSerializableExtra("targetClass");
		params = i.getExtras();
		// Registers the LoginInterface callback before any click can request a code, so send
		// results are not lost.
		info();
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		this.finish();// 结束当前activity
	}

	protected void doBack() {
		super.doBack();
		// Leaving through back also drops the "SystemSet" process controller when one exists.
		if (ProcessController.getController("SystemSet") != null) // 清除SystemSet流程控制
			ProcessController.clearController("SystemSet");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 按键事件响应

		// Any key event with the back code, whether press or release, runs doBack before normal
		// dispatch continues.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 按下回退按钮
			doBack();
		}
		return super.dispatchKeyEvent(event);
	}

	private ArrayList<BusinessAreaAccount> businessAreaAccounts = null;// 商圈数据

	/**
	 * 初始化界面按钮监听
	 */
	@Override
	protected void initView() {
		Shop = getIntent().getStringExtra("loginshopping");
		findViewById(R.id.login_login).setOnClickListener(this);

		Shortmessage = (TextView) findViewById(R.id.Shortmessage);
		Shortmessage.setOnClickListener(this);

		mcContext = this;
		etUserAccount = (EditText) findViewById(R.id.login_userAccount);
		etUserAccount.addTextChangedListener(mTextWatcher);
		Findpassword = (TextView) findViewById(R.id.Findpassword);
		Findpassword.setOnClickListener(this);
		Shortmessage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Shortmessage.getPaint().setAntiAlias(true);// 抗锯齿

		Findpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Findpassword.getPaint().setAntiAlias(true);// 抗锯齿
		etPasswd = (EditText) findViewById(R.id.login_passwd);
		etPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doLogin();
				}
				return false;
			}
		});

		// Must stay paired with the unregisterReceiver call in onDestroy; the filter action
		// matches the broadcast sent after a successful code send.
		userBroadCastReceiver = new UserBroadCastReceiver();
		registerReceiver(userBroadCastReceiver, new IntentFilter(
				"quanziguanzhu"));
		setRight("注 册");
		setTitle(this.getResources().getString(com.geetest.sdk.R.string.app_name));

		// 实例化
		forcePromotionBean = new ForcePromotionBean(this, new BeanListener() {
			@Override
			public void onStart(String code) {

			}

			@Override
			public void onError(String code, String message, String tips) {

			}

			@Override
			public void onCompelete(String code, Object result) {
				JSONObject object = (JSONObject) result;
				UnionApplication.onSaveBusinessAreaSetting(object);
			}
		}, UnionApplication.getUserAccount(), UnionApplication.baseUrl);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_login:
			// Hides the soft keyboard before the login request shows its progress dialog.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			doLogin();
			break;
		case R.id.Findpassword:
			loginInterface = LoginInterface
					.getInstance(LoginShortMessageActivity.this);
			// Checks run in order: empty input gives one message, an invalid phone number another,
			// and only a valid number is passed to the code request.
			if (TextUtils.isEmpty(etUserAccount.getText().toString())) {
				showMsg("请先输入手机号码");
			} else {
				if (StringUtil.isPhoneNumber(etUserAccount.getText().toString())) {
					loginInterface.data_UserAccount(etUserAccount.getText()
							.toString());
					loginInterface.ster();
				} else {
					showMsg("请输入正确的手机号");
				}
			}
			break;
		case R.id.Shortmessage:
			// finish() keeps this screen off the back stack after switching to the other login
			// screen.
			Intent intent = new Intent(LoginShortMessageActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private LoginInterface loginInterface;

	/**
	 * 对话框返回信息
	 */
	private void info() {
		// 实例化
		loginInterface = LoginInterface
				.getInstance(LoginShortMessageActivity.this);

		// 验证码 判断 返回的信息
		loginInterface.setListener(new LoginInterface.CallBack() {

			@Override
			public void callback(int ret) {

			}

			@Override
			public void initialization(boolean judgments) {

			}

			@Override
			public void gt3FirstResult(JSONObject jobj) {
				// 第一次拿到的信息
			}

			@Override
			public void gt3GetDialogResult(boolean status, String result) {
				// 验证后返回的信息 二次验证

			}

			@Override
			public void gt3DialogSuccessResult(String result) {// 短信登录时获取验证码的接口返回信息
				// 验证后返回的信息 二次验证成功后的状态
				Log.i("aasdv", "13 result= " + result);
				// An empty result is ignored, so neither a message nor the broadcast is produced.
				if (!TextUtils.isEmpty(result)) {
					JSONObject jobj;
					try {
						jobj = new JSONObject(result);
						// getString throws when "flag" is missing; the catch below only prints the
						// trace, so the user sees no message.
						String flag = jobj.getString("flag");
						// optString yields an empty string when errorMessage is missing.
						String errorMessage = jobj.optString("errorMessage");
						if ("1".equals(flag)) {
							showMsg("发送成功");
							// This broadcast is what unlocks login: UserBroadCastReceiver sets
							// huoqu to 1 and starts the countdown.
							sendBroadcast(new Intent("quanziguanzhu"));
						} else {
							showMsg("发送失败" + " " + "原因：" + errorMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void gt3GetDialogResult(String result) {
				// 验证后返回的信息 二次验证第二个返回二次验证结果

			}

			@Override
			public void gt3DialogReady() { // 判断是否 准备就绪

			}

			@Override
			public void gt3DialogOnError(String error) { // 错误信息时回调

			}

			@Override
			public void gt3CloseDialog() { // 关闭dialog时回调

			}

			@Override
			public void gt3CancelDialog() { // 取消弹窗时回调

			}

			@Override
			public void gt3SecondResult(String rebackResult) {

			}

			@Override
			public void gt3FirstGo() {

			}

			@Override
			public void gt3GeetestStatisticsJson() {

			}

			@Override
			public void gtSetIsCustom() {

			}

			@Override
			public void gt3AjaxResult(String result) {

			}

			@Override
			public void captchaApi1(String result) {
				// api1 自定义接口返回信息
			}
		});
	}

	/**
	 * 执行登录操作
	 */
	private void doLogin() {

		String userAccount = etUserAccount.getText().toString();
		String passwd = etPasswd.getText().toString();

		if (TextUtils.isEmpty(userAccount)) {
			editTextShowError("用户名不能为空!", etUserAccount);
		} else {
			// Login is possible only after a code has been sent successfully for the current
			// number.
			if (huoqu == 1) {
				try {
					// Any exception from this check is reported as an empty code and stops the
					// login.
					StringUtil.isUnionLoginPasswd(passwd);
				} catch (Exception e) {
					editTextShowError("验证码不能为空!", etPasswd);
					return;
				}

				getApi(false).loginduamxin(userAccount, passwd,
						UnionApplication.getBusinessAreaID(),
						new ApiListener() {

							@Override
							public void onStart() {
								showProgress("正在登录,请稍等...");
							}

							@Override
							public void onError(Object error) {
								cancelProgress();
								if (error != null) {
									showToastMessage(error.toString());
								}

							}

							@Override
							public void onCompelete(Object res) {
								cancelProgress();
								ApiResponse mResponse = (ApiResponse) res;
								// A flag of 0 means the server rejected the login; any other value
								// is treated as success and data is read as a JSONObject.
								if (mResponse.flag == 0) {// 登录失败
									showToastMessage(mResponse.errorMessage);
								} else {// 登录成功
									JSONObject json = (JSONObject) mResponse.data;
									onLoginSucess(json);// 登录成后的处理 处理json信息
								}
							}
						});
			} else {
				showMsg("请先获取验证码！");
			}

		}

	}

	/**
	 * 处理json信息
	 * 
	 * @param json
	 *            登录成功后的信息
	 */
	private void onLoginSucess(JSONObject json) {
		// A null user means the response could not be parsed, so nothing is saved and no
		// navigation happens.
		User mUser = User.onParseResponse(json);

		if (mUser == null) {
			showToastMessage("登录失败!用户信息错误");
		} else {
			UnionApplication.onSaveCurrentUser(mUser, json);

			// With no application-wide business area, the user's own area ID and BAInfo decide the
			// route; only when both are empty is the area list fetched.
			if (StringUtil.isEmpty(UnionApplication.BusinessAreaID)) {
				// When the application has no business area, the user record decides between the
				// business area list and the main screen.
				if (mUser.getBusinessAreaID() == null || mUser.getBusinessAreaID().equals("")) {// 登录是否选择了商圈
					if (mUser.getBAInfo() == null || mUser.getBAInfo().equals("")) {
						getBusnessAreaList();// 获取商圈列表
					} else {
						// 设置上次登录的商圈号
						forcePromotionBean.getForcePromotion(mUser.getBAInfo()
								.getBusinessAreaID());
						staticActivity();// 首页的跳转/监听
					}
				} else {
					staticActivity();// 首页的跳转/监听
				}
			} else {
				// The application already has a business area, so the selection step is skipped
				// and promotions are reset from BAInfo when present.
				UnionApplication.onSaveIs2SelectBusinessArea(true);

				// 重设上次登录的商圈号
				if (mUser.getBAInfo() != null) {
					forcePromotionBean.getForcePromotion(mUser.getBAInfo().getBusinessAreaID());
				}
				staticActivity();// 首页的跳转/监听
			}
		}

	}

	private CustomerAsyncTask task;

	/**
	 * 获取商圈列表
	 */
	protected void getBusnessAreaList() {
		// The task is built once and reused by later calls, so the same anonymous instance and its
		// res field serve every fetch.
		if (task == null) {

			task = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
					showProgress("正在获取商圈列表");
				}

				@Override
				public void doInBack() {
					try {
						res = new UnionApi(LoginShortMessageActivity.this,
								UnionApplication.baseUrl)
								.getUserBusinessAreaList(UnionApplication
										.getUserAccount());
					} catch (PayException e) {
						e.printStackTrace();
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onPosExcute() {
					cancelProgress();
					// res stays null when a PayException was caught, and the method returns
					// silently after closing the progress dialog.
					if (res == null) {
						return;
					}
					if (res.flag == Response.FLAG.FAIL) {
						showToastMessage(res.errorMessage);
					} else {
						JSONArray jsonArray = (JSONArray) res.data;
						businessAreaAccounts = (ArrayList<BusinessAreaAccount>) BusinessAreaAccount
								.getList(jsonArray);

						if (businessAreaAccounts == null) {// 数据解析错误
							showToastMessage("获取信息错误");
						} else {
							// 统计开通的商圈账户
							int index = 1;
							for (int i = 0; i < businessAreaAccounts.size(); i++) {
								if (businessAreaAccounts.get(i)
										.isOpenBussinessArea())
									index++;
							}
							if (index < 2) { // 进入首页
								staticActivity();
							} else {// 进入选择商圈
								UnionApplication
										.onSaveIs2SelectBusinessArea(false);
								LoginSelectBusinessArea.lanuch(
										LoginShortMessageActivity.this,
										businessAreaAccounts);
								doBack();
							}
						}
					}

				}
			};
		}
		task.excute();
	}

	/**
	 * 跳转页面 跳转到主界面
	 */
	private void staticActivity() {
		// Sign-in with the BAInfo account ID runs on a separate thread and does not hold up the
		// navigation below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				User cUser = UnionApplication.getCurrentUser();
				if (cUser != null && cUser.getBAInfo() != null) {
					getNewApi().signIn(cUser.getBAInfo().getAccountID());
				}
			}
		}).start();
		// Any existing main screen is finished first, so the MainActivity started below is a new
		// instance.
		if (UnionApplication.mainActivity != null) {
			UnionApplication.mainActivity.finish();
		}
		showToastMessage("登录成功");
		// 广告显示
		UnionApplication.AdsShowed = true;
		Intent i = new Intent(mcContext, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		// Runs the back cleanup, which clears the SystemSet controller, once the main screen has
		// been started.
		doBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the LoginInterface and stops any running countdown so it does not update the
		// view after destroy.
		if (loginInterface != null) {
			loginInterface.Destroy();
		}
		if (myCoun != null) {
			try {
				myCoun.cancel();
			} catch (Exception e) {
			}
		}

		// initView always registers the receiver, so this call matches that registration.
		unregisterReceiver(userBroadCastReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/** 获取验证码按钮用到的数据 */
	private MyCoun myCoun;
	private UserBroadCastReceiver userBroadCastReceiver;
	
	/**
	 * 0 means no code has been sent for the current number; 1 is set only by
	 * UserBroadCastReceiver.
	 */
	private int huoqu = 0;
	private ForcePromotionBean forcePromotionBean;//强推业务实例化

	class UserBroadCastReceiver extends BroadcastReceiver {//获取验证码

		@Override
		public void onReceive(Context context, Intent intent) {
			huoqu = 1;
			if (myCoun == null) {
				// 60000 ms in total with one tick per 1000 ms; the timer is created once and
				// restarted on each later broadcast.
				myCoun = new MyCoun(60000, 1000, Findpassword);
			}
			Findpassword.setEnabled(false);
			myCoun.start();
		}
	}

	// 定义内部类，继承CountDownTimer
	public class MyCoun extends CountDownTimer {
		TextView tv = null;

		/**
		 * @param millisInFuture
		 *            总时间 毫秒单位
		 * @param countDownInterval
		 *            间隔时间
		 * */
		public MyCoun(long millisInFuture, long countDownInterval, TextView tv) {
			super(millisInFuture, countDownInterval);
			this.tv = tv;
		}

		@Override
		public void onFinish() {
			Log.i("aasd", "111");
			// Restores the button label and re-enables it so another code can be requested.
			tv.setText("发送验证码");
			tv.setEnabled(true);
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {

			return super.clone();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division. Example: 59500 ms becomes 59500 / 1000 = 59,
			// so the label shows "获取验证码(59)".
			int time = (int) millisUntilFinished / 1000;
			tv.setText("获取验证码(" + time + ")");
		}
	}

}
