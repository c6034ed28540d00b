/*
 * Runs the Alipay withdrawal screen. It reads a fee and balance record and the linked Alipay
 * accounts from the fragment arguments, and shows the settlement date, withdrawable balance and
 * fee-free quota. onResume either asks the server for linked accounts (getDatauid) or shows the
 * first one (getDatashuju). Linking runs getBankCard, then AlipayManager.auth, then
 * mAlipayListener broadcasts the auth code, then RefreshBroadCastReceiver opens the phone
 * association screen. mList, p_tag, kaiguan and balance are shared by the text watcher, the submit
 * button and the selection listener. Submission checks the amount, collects a pay password in a
 * dialog and sends the withdrawal through getData.
 */
package com.teltalio.union.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.alipay.AuthResult;
import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.AliPay_WX;
import com.teltalio.union.enity.Free;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.ResponseDeposit;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.Api;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.New_Put_ForwardActivity;
import com.teltalio.union.ui.ProfileExtractionInfoActivity;
import com.teltalio.union.ui.Put_Associated_Obile_PhoneActivity;
import com.teltalio.union.util.Fragment_Communication_Activity;
import com.teltalio.union.view.FitHeightTextView;
import com.teltalio.union.view.WeiboDialogUtils;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支付宝提现
 */
public class New_Put_Forward_ZhiFuBao_Fragment extends Fragment {
	/**
	 * Static field. onCreateView assigns it a newly constructed activity object and registers the
	 * account-selection listener on it; that listener updates p_tag and redraws the nickname and
	 * avatar.
	 */
	public static New_Put_ForwardActivity forwardActivity = null;
	private View rootView;
	private MyImageView image;
	private LinearLayout xianzhe, tianjia;
	private FitHeightTextView zhanghao, time, kechuanchujine, quanbutiqian;
	private TextView shuoming;
	private EditText shuru;
	private Button tishi, tijiao;

	private LinearLayout meiyouguanlian, guanlianchenggong;

	private AlipayManager mAlipayManager = null;
	/**
	 * Starts as an empty map in onCreateView. A successful getBankCard replaces it with the
	 * authInfo and appid entries, and the receiver reads appid from it.
	 */
	private Map<String, String> map = null;
	/**
	 * Fresh object per view. getData fills it with defaults when the server returns no data
	 * object.
	 */
	private ResponseDeposit result = null;

	/**
	 * Set to the host activity in onAttach. A click on xianzhe passes type 0, the account list and
	 * the current index to it.
	 */
	public onCallBackListener onCallBackListener;

	private Free free;

	// 可转出余额
	private double availableBalance;

	/**
	 * Rate type code. In afterTextChanged it picks the fee formula: "1" is proportional, "2" is
	 * fixed and "3" is proportional with a cap. When it is null, the watcher clears the input
	 * instead.
	 */
	private String RT;

	/**
	 * Fee-free quota from getMinFree; an empty string is read as 0. A value of 0 means every
	 * amount is shown with an estimated fee.
	 */
	private double MaxFree;

	/**
	 * Amount text of the last submission, reused in the default result when the server returns no
	 * data.
	 */
	private String money;
	private Dialog mWeiboDialog;
	private PayPwdEditText payPwdEditText;
	/**
	 * Becomes 1 once at least one linked account is known, and drops to 0 when parsing the account
	 * query fails. The watcher only turns the submit button gold and enabled while it is 1.
	 */
	private int kaiguan;

	/**
	 * Linked Alipay accounts. p_tag indexes into this list, so any code that reads
	 * mList.get(p_tag) needs a non-empty list.
	 */
	private List<AliPay_WX> mList;

	/**
	 * Withdrawable balance parsed from getDepositAbleMoney (0 if parsing fails). It is the upper
	 * bound for the amount in the watcher, in the submit check and in the fill-all button.
	 */
	private float balance;

	// 手续费
	private double shouxufei;

	// 费率
	private double rate;

	// 固定费
	private double fixedFee;
	/**
	 * Index of the selected account. It is reset to 0 here and in onCreateView, and changed only
	 * by selectItem.
	 */
	private int p_tag = 0;

	private RefreshBroadCastReceiver refreshBroadCastReceiver;

	/**
	 * Listens for the same action string that mAlipayListener broadcasts after authorisation. It
	 * launches the association screen with source "3", the auth code and the appid kept from
	 * getBankCard.
	 */
	class RefreshBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("aasd", "getAuthCode received");
			Put_Associated_Obile_PhoneActivity
					.lanuch(getActivity(), "3",
							intent.getStringExtra("getAuthCode"),
							map.get("appid"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout parameters from the XML are not applied
		// against the container.
		rootView = inflater.inflate(R.layout.fragment_zhifubao, null);
		map = new HashMap<String, String>();
		image = (MyImageView) rootView.findViewById(R.id.image);
		zhanghao = (FitHeightTextView) rootView.findViewById(R.id.zhanghao);
		xianzhe = (LinearLayout) rootView.findViewById(R.id.xianzhe);
		tianjia = (LinearLayout) rootView.findViewById(R.id.tianjia);
		// Starts Alipay authorisation so a new account can be linked.
		tianjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBankCard();
			}
		});
		// Asks the host to let the user switch between several linked accounts; getDatashuju hides
		// this row when there is only one.
		xianzhe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCallBackListener.onCallBack(0, mList, p_tag);
			}
		});

		time = (FitHeightTextView) rootView.findViewById(R.id.time);
		tishi = (Button) rootView.findViewById(R.id.tishi);
		guanlianchenggong = (LinearLayout) rootView
				.findViewById(R.id.guanlianchenggong);
		meiyouguanlian = (LinearLayout) rootView
				.findViewById(R.id.meiyouguanlian);

		kechuanchujine = (FitHeightTextView) rootView
				.findViewById(R.id.kechuanchujine);
		shuoming = (TextView) rootView.findViewById(R.id.shuoming);
		quanbutiqian = (FitHeightTextView) rootView
				.findViewById(R.id.quanbutiqian);
		shuru = (EditText) rootView.findViewById(R.id.shuru);

		tijiao = (Button) rootView.findViewById(R.id.tijiao);

		result = new ResponseDeposit();

		// Both the watcher and the filter are attached before any text is set, so later setText
		// calls, including the fill-all button, go through them.
		shuru.addTextChangedListener(mTextWatcher);
		shuru.setFilters(new InputFilter[] { lengthfilter });

		Bundle bundle = getArguments();
		// The arguments must carry "DATA" and "list_AliPay". getDatashijian dereferences free
		// right away, so a missing record throws here.
		free = (Free) bundle.getSerializable("DATA");
		mList = new ArrayList<AliPay_WX>();
		// The list from the arguments replaces the empty list created on the line above.
		mList = (List<AliPay_WX>) bundle.getSerializable("list_AliPay");
		Log.i("aasd", "ml+=" + mList);
		kaiguan = 0;
		p_tag = 0;
		// Must run after the views are bound and free is read, because it writes to time,
		// kechuanchujine and shuoming.
		getDatashijian();
		refreshBroadCastReceiver = new RefreshBroadCastReceiver();
		// Registered on every view creation and unregistered in onDestroyView, so the two calls
		// stay paired.
		getActivity().registerReceiver(
				refreshBroadCastReceiver,
				new IntentFilter("newputforwardzhifragmentzhifubao"));
		quanbutiqian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Puts the whole balance into the input. The watcher then runs the fee calculation
				// for that amount.
				shuru.setText(Fragment_Communication_Activity
						.doubleToString(new Double(balance + "")));// 将double转化为string
			}
		});

		forwardActivity = new New_Put_ForwardActivity();
		forwardActivity
				.setOnSelectItemListener(new New_Put_ForwardActivity.OnSelectItemListener() {
					@Override
					public void selectItem(int type, int page) {
						Log.i("aasd", "tt=" + type);
						p_tag = page;
						zhanghao.setText("昵称：" + mList.get(p_tag).getName());
						ImageUtils.getInstace(getActivity()).display(
								image,
								mList.get(p_tag).getHeadImage(),

								callBack);
					}
				});

		tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If parsing fails (empty text, or a lone "."), the value stays 0 and the user is
				// told the amount cannot be 0.
				Float size_standard = (float) 0.00;
				try {
					size_standard = Float.parseFloat(shuru.getText().toString());
				} catch (Exception e) {
				}
				if (size_standard <= 0) {
					showToastMessage("提现金额不能为0!");
				} else if (size_standard > balance) {
					showToastMessage("提现金额超过余额!");
				} else {

					// An empty NoPayPwd flag, or the flag "1", is treated as no pay password set.
					// Otherwise the password dialog opens for the selected account with withdrawal
					// type "2".
					if (TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo()
							.getNoPayPwd()) || UnionApplication.getCurrentUser().getBAInfo()
									.getNoPayPwd().equals("1")) {
						showToastMessage("没有设置支付密码，请设置");
					} else {
						dialog(mList.get(p_tag).getThirdUserID(), "2");
					}
				}

			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		// Runs on every resume. After a successful authorisation mAlipayListener clears mList, so
		// returning from the association screen triggers a fresh server query here.
		super.onResume();

		Log.i("aasd", "mList=" + mList);
		// 列表为空时向服务器查询是否绑定了支付宝
		if (mList.size() == 0) {

			getDatauid("3");
		} else {
			getDatashuju();
		}

	}

	/**
	 * The settle time must match yyyy-MM-dd HH:mm:ss and is shown as month-day only. Any parse
	 * failure, including a null time, shows the manual-review label instead. It also loads
	 * balance, rate, fixed fee and quota for the watcher.
	 */
	private void getDatashijian() {

		String SettleTime = free.getSettleTime();
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = formatter.parse(SettleTime);

			String stime = "到账时间：<font color='#1F99E5'><b>"
					+ new SimpleDateFormat("MM-dd").format(date) + "</b></font>";
			time.setText(Html.fromHtml(stime.toString()));

		} catch (Exception e) {
			String stime = "到账时间：<font color='#1F99E5'><b> 人工审核</b></font>";
			time.setText(Html.fromHtml(stime.toString()));
		}

		try {

			// Parsed as float, so balance keeps float precision even though later comparisons and
			// displays use doubles.
			balance = Float.parseFloat(free.getDepositAbleMoney());
		} catch (Exception e) {
			e.printStackTrace();
			balance = 0;
		}
		availableBalance = balance;
		String sbalance = "可转出余额： <font color='#7c7c7c'><b>"
				+ Fragment_Communication_Activity
						.doubleToString(availableBalance)
				+ "</b></font> 元";
		kechuanchujine.setText(Html.fromHtml(sbalance.toString()));

		String feeText = free.getRateInfo().getF();// 固定费
		RT = free.getRateInfo().getRT();// 费率类型
		String rateText = free.getRateInfo().getR();// 费率
		String MaxFrees = free.getMinFree();

		// 将数据转换为double
		fixedFee = Double.parseDouble(feeText);
		rate = Double.parseDouble(rateText);

		if (TextUtils.isEmpty(MaxFrees)) {
			MaxFrees = "0";
		}

		MaxFree = Double.parseDouble(MaxFrees);
		if (MaxFree == 0) {
			MaxFree = 0.0;
		}
		String stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
				+ Fragment_Communication_Activity.doubleToString(MaxFree)
				+ "元</b></font>";
		shuoming.setText(Html.fromHtml(stimes.toString()));

	}

	/**
	 * Shows the "not linked" hint when the list is empty. Otherwise it shows the selected account
	 * and marks kaiguan, and the account switcher appears only with two or more accounts.
	 */
	private void getDatashuju() {
		if (mList.size() == 0) {
			meiyouguanlian.setVisibility(View.VISIBLE);
			guanlianchenggong.setVisibility(View.GONE);
			xianzhe.setVisibility(View.GONE);
			tishi.setVisibility(View.VISIBLE);
		} else {

			kaiguan = 1;
			tishi.setVisibility(View.GONE);
			meiyouguanlian.setVisibility(View.GONE);
			guanlianchenggong.setVisibility(View.VISIBLE);
			xianzhe.setVisibility(View.VISIBLE);
			if (mList.size() == 1) {
				xianzhe.setVisibility(View.GONE);
			}
			zhanghao.setText("昵称：" + mList.get(p_tag).getName());
			ImageUtils.getInstace(getActivity()).display(image,
					mList.get(p_tag).getHeadImage(),

					callBack);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement onCallBackListener, or this cast throws
		// ClassCastException during attach.
		onCallBackListener = (onCallBackListener) activity;
	}

	protected void showToastMessage(String message) {
		// Empty or null messages are dropped silently.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		BaseFragmentActivity.showToast(getActivity(), message);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// mAlipayListener is always non-null because it is a field initialiser. When
			// getBankCard never created mAlipayManager, that call throws, and the empty catch
			// absorbs it together with any unregister failure.
			getActivity().unregisterReceiver(refreshBroadCastReceiver);

			if (mAlipayListener != null) {
				mAlipayManager.unRegistCallBack(mAlipayListener);
			}
		} catch (Exception e) {
		}
	}

	protected void showProgress(String msg) {
		// The dialog is created once, and later calls only show it again. The text passed on the
		// first call therefore stays for every later call.
		if (mWeiboDialog == null) {
			mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(),
					"" + msg);
			WeiboDialogUtils.shouwDialog(mWeiboDialog);
		} else {
			WeiboDialogUtils.shouwDialog(mWeiboDialog);
		}
	}

	protected void cancelProgress() {
		if (mWeiboDialog != null) {
			WeiboDialogUtils.closeDialog(mWeiboDialog);
		}
	}

	// 跟服务器查询是否有绑定 支付宝
	private void getDatauid(String source) {

		// The return value is discarded.
		UnionApplication.getCurrentUser().getUserAccount();
		Api.getInstance(getActivity(),
				UnionApplication.getBusinessAreaAccountID())
				.getJudgment_withdrawal(
						UnionApplication.getMemberID(),
						UnionApplication.getBusinessAreaAccountID(),
						UnionApplication.getBusinessAreaID(),
						new ApiListener() {

							@Override
							public void onStart() {
								showProgress("正在查询中...");

							}

							// 获取失败的信息
							@Override
							public void onError(Object o) {
								cancelProgress();
								if (o != null) {
									showToastMessage(o.toString());
								}
							}

							// 获取成功的信息
							@Override
							public void onCompelete(Object o) {
								// 判断是否有关联过支付宝
								cancelProgress();
								Log.i("aasd", "mResponse=" + o.toString());
								try {
									String MsgCode = MianXiQia_Request
											.getshangquancode(o.toString());
									String Data = MianXiQia_Request
											.getshangquaninfo(o.toString());
									// "1000" is the success code. Any other code shows the
									// server's info text and leaves the current account views as
									// they are.
									if ("1000".equals(MsgCode)) {
										// Replaces mList, then repeats the layout switching that
										// getDatashuju does, for the freshly parsed list.
										mList = AliPay_WX.onPrase(
												new JSONObject(o.toString()), "1");
										Log.i("aasd", "list_WX="
												+ mList);
										if (mList.size() == 0) {
											meiyouguanlian
													.setVisibility(View.VISIBLE);
											guanlianchenggong
													.setVisibility(View.GONE);
											xianzhe.setVisibility(View.GONE);
											tishi.setVisibility(View.VISIBLE);
										} else {
											kaiguan = 1;
											tishi.setVisibility(View.GONE);
											meiyouguanlian
													.setVisibility(View.GONE);
											guanlianchenggong
													.setVisibility(View.VISIBLE);
											xianzhe.setVisibility(View.VISIBLE);
											if (mList.size() == 1) {
												xianzhe.setVisibility(View.GONE);
											}
											zhanghao.setText("昵称："
													+ mList.get(p_tag).getName());
											ImageUtils
													.getInstace(getActivity())
													.display(
															image,
															mList.get(p_tag).getHeadImage(),

															callBack);
										}
									} else {
										showToastMessage(Data + "");
									}
								} catch (Exception e) {
									// Any parse or view error marks the account state as unknown,
									// which keeps the submit button from turning gold.
									kaiguan = 0;
								}
							}

						});

	}

	// 跟服务器获取authinfo值
	private void getBankCard() {
		// Requests the Alipay auth string and appid for source "3", then starts the SDK
		// authorisation with them.
		UnionApplication.getCurrentUser().getUserAccount();
		Api.getInstance(getActivity(),
				UnionApplication.getBusinessAreaAccountID())
				.getAuthCodeConfig(
						UnionApplication.getCurrentUser()
								.getMemberID(),
						UnionApplication.getBusinessAreaAccountID(),
						UnionApplication.getBusinessAreaID(),
						"3",
						new ApiListener() {

							@Override
							public void onStart() {
								showProgress("正在查询配置信息...");
							}

							// 获取失败的信息
							@Override
							public void onError(Object o) {
								cancelProgress();
								if (o != null) {
									showToastMessage(o.toString());
								}
							}

							// 获取成功的信息
							@Override
							public void onCompelete(Object o) {
								cancelProgress();
								Log.i("aasd", "mResponse=" + o.toString());
								try {
									String MsgCode = MianXiQia_Request
											.getshangquancode(o.toString());
									String Data = MianXiQia_Request
											.getshangquaninfo(o.toString());
									if ("1000".equals(MsgCode)) {
										map = parseAuthInfo(o.toString());
										AlipayParam param = new AlipayParam();
										param.payString = map.get("authInfo");
										// The manager is created and the callback registered only
										// on the first success. Later attempts reuse the first
										// appid's manager and do not register the listener twice.
										if (mAlipayManager == null) {
											mAlipayManager = AlipayManager
													.getInstance(map
															.get("appid"));
											mAlipayManager
													.registCallBack(mAlipayListener);
										}
										mAlipayManager.auth(getActivity(),
												param);
									} else {
										showToastMessage(Data + "");
									}
								} catch (Exception e) {
									Log.i("aasd", "e=" + e.toString());
								}

							}

						});
	}

	// 服务器返回来的authinfo值进行解析
	public static Map<String, String> parseAuthInfo(String jsonStr) {
		// Only JSONException is caught. If the response has no Data object, authData is null, and
		// the NullPointerException reaches the caller's catch in getBankCard.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject authData = new JSONObject(jsonStr).optJSONObject("Data");
			map.put("authInfo", authData.optString("authInfo"));
			map.put("appid", authData.optString("appid"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public static Map<String, String> getzhifubao(String jsonStr) {
		// Copies eight top-level fields; optString gives an empty string for each missing key.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			map.put("success", json.optString("success"));
			map.put("result_code", json.optString("result_code"));
			map.put("app_id", json.optString("app_id"));
			map.put("auth_code", json.optString("auth_code"));
			map.put("scope", json.optString("scope"));
			map.put("alipay_open_id", json.optString("alipay_open_id"));
			map.put("user_id", json.optString("user_id"));
			map.put("target_id", json.optString("target_id"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	// 关联支付宝
	private AlipayListener mAlipayListener = new AlipayListener() {
		@Override
		public void onError(int errorCode, String msg) {
			// Every SDK error gets the same toast; the error code and message are not shown.
			showToastMessage("授权失败!");
		}

		@Override
		public void onCompelete(Object data) {

			Log.i("aasd", "bbb=" + (data != null));
			try {
				AuthResult authResult = (AuthResult) data;
				// An empty auth code means there is nothing to link. Otherwise the broadcast
				// reaches RefreshBroadCastReceiver, and mList is cleared so the next onResume
				// reloads the accounts from the server.
				if (TextUtils.isEmpty(authResult.getAuthCode())) {
					showToastMessage("获取不到授权信息，请重试");
				} else {
					getActivity()
							.sendBroadcast(
									new Intent(
											"newputforwardzhifragmentzhifubao")
											.putExtra(
													"getAuthCode",
													""
															+ authResult
																	.getAuthCode()));
					mList.clear();
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void onCancel() {
		}
	};

	private void putHeadLogo(Bitmap bitmap, ImageView v) {
		// Turns the loaded avatar into a round bitmap before display.
		Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
		v.setImageBitmap(bm);
	}

	/*
	 * 设置圆形图片的回调函数
	 */
	private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// On failure the default head drawable is made round, so the avatar slot keeps the
			// same shape.
			Bitmap bitmap = BMapUtil.drawableToBitamp(getResources()
					.getDrawable(R.drawable.icon_my_head_default));
			Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
			container.setImageBitmap(bm);
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom loadedFrom) {
			putHeadLogo(bitmap, container);

		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		// 编辑框的内容发生改变之前的回调方法
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		// 编辑框的内容正在发生改变时的回调方法 >>用户正在输入
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		// 编辑框的内容改变以后,用户没有继续输入时 的回调方法
		@Override
		public void afterTextChanged(Editable s) {
			Float size_standard = (float) 0.00;
			Float balance_standard = (float) 0.00;
			// 判断开头：只输入了"."时不处理
			if (!shuru.getText().toString().startsWith(".", 0) || shuru.getText().toString().length()>1) {
				if(shuru.getText().toString()
						.startsWith(".", 0)&&shuru.getText().toString().length()>1){
					// ".5" becomes "0.5". This setText runs the watcher again, and that inner pass
					// handles "0.5" in full. The cursor is then moved to the end of the text.
					shuru.setText("0" + s);
					shuru.setSelection(shuru.getText().length());
				}

				try {
					size_standard = Float
							.valueOf(shuru.getText().toString());
					// balance_standard is assigned only after a successful parse. On failure both
					// values stay 0, and the amount-over-balance branch is not taken.
					balance_standard = balance;
				} catch (Exception e) {

				}
				// Amount above the balance: grey and disabled. Non-empty with no accounts:
				// disabled. Non-empty with kaiguan 1: gold and enabled. Non-empty with kaiguan 0:
				// button left unchanged. Empty: grey and disabled.
				if (size_standard > balance_standard) {
					tijiao.setEnabled(false);
					tijiao.setBackgroundResource(R.drawable.bg_inputpwd_huise_1_button);
				} else {
					if (s.length() > 0) {
						if (mList.size() == 0) {
							tijiao.setEnabled(false);
							tijiao.setBackgroundResource(R.drawable.bg_inputpwd_huise_1_button);
						} else {
							if (kaiguan == 1) {
								tijiao.setEnabled(s.length() > 0);
								tijiao.setBackgroundResource(R.drawable.bg_inputpwd_jin_button);
							}
						}

					} else {
						tijiao.setEnabled(s.length() > 0);
						tijiao.setBackgroundResource(R.drawable.bg_inputpwd_huise_1_button);
					}
				}

				// 提现手续规则判断；
				if (!TextUtils.isEmpty(shuru.getText().toString())) {
					// 提现金额
					double amount = Double.parseDouble(shuru.getText().toString());
					if (RT == null) {
						// Clearing the text runs the watcher again with empty input, which resets
						// the description to the quota line.
						shuru.setText("");
					} else {
						switch (RT) {

						case "1":
							// Proportional fee. For example, rate 0.006 and amount 100 give 0.6.
							shouxufei = rate * amount;
							break;
						// 按固定手续费算
						case "2":
							shouxufei = fixedFee;
							break;
						case "3":
							// Capped fee. With rate 0.006, amount 1000 gives 6; if cap C is "5",
							// the fee becomes 5. An unknown RT code matches no case, so the
							// previous shouxufei is kept.
							if (null != free
									&& (rate * amount) > Double.valueOf(free
											.getRateInfo().getC())) {
								shouxufei = Double.valueOf(free.getRateInfo().getC());
							} else {
								shouxufei = rate * amount;
							}
							break;

						}
						String stimes;
						// Fee-free when a quota exists and the amount does not exceed it. For
						// example, with quota 200, amount 150 shows a fee of 0.00 and amount 250
						// shows the estimated fee.
						if (!(MaxFree > amount) && MaxFree != 0.00) {
							stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(MaxFree)
									+ "元</b></font>\n"
									+ "  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(new Double(s
													.toString()))
									+ "元</b></font>"
									+ " <font color='#C1C1C8'><b>,提现手续费:</b></font> <font color='#1F99E5'><b>0.00元</b></font>";
						} else {
							stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(MaxFree)
									+ "元</b></font>\n"
									+ "  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(new Double(s
													.toString()))
									+ "元</b></font>"
									+ " <font color='#C1C1C8'><b>,预计提现手续费:</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(Fragment_Communication_Activity
													.formatDouble1(shouxufei))
									+ "元</b></font>";

						}
						shuoming.setText(Html.fromHtml(stimes.toString()));
					}
				} else {
					String stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
							+ Fragment_Communication_Activity
									.doubleToString(MaxFree) + "元</b></font>";
					shuoming.setText(Html.fromHtml(stimes.toString()));
				}
			}
		}
	};
	InputFilter lengthfilter = new InputFilter() {
		// 要过滤的内容
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			// An empty source, as in deletions, is always accepted.
			if ("".equals(source.toString())) {
				return null;
			}
			String dextstr = dest.toString();

			// Checks the existing text regardless of where the cursor is. For example, with "12.3"
			// one more decimal fits. With "12.34" diff is 1, so a typed "5" is cut to nothing.
			// "12." splits into one part, so its first decimal is accepted.
			String strs[] = dextstr.split("\\.");
			if (strs.length > 1) {
				String strcents = strs[1];
				int cenlen = strcents.length();
				int diff = cenlen + 1 - 2; // 小数部分已满两位时要截掉的字符数
				if (diff > 0) {
					// Keeps only the first part of the source that still fits, so a paste is
					// trimmed rather than rejected.
					return source.subSequence(start, end - diff);
				}

			}
			return null;
		}

	};


	public interface onCallBackListener {
		/**
		 * Implemented by the host activity. type is the action code, list the linked accounts and
		 * tag the selected index.
		 */
		public void onCallBack(int type, List<AliPay_WX> list, int tag);
	}

	private void dialog(final String ThirdUserID,
			final String WithdrawalType) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_user_payment, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		// The dialog is shown before its content view is replaced. Clearing FLAG_ALT_FOCUSABLE_IM
		// lets the soft keyboard open for the password field inside the AlertDialog.
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Only the close icon or a completed password dismisses the dialog.
		dialog.setCanceledOnTouchOutside(false);
		ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
		lis1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
		payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f,
				R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
		payPwdEditText
				.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
					@Override
					public void onFinish(String password) {
						// Closes the dialog as soon as the password is complete, then submits with
						// the account and type captured when the dialog opened.
						dialog.dismiss();
						getData(password, ThirdUserID,
								WithdrawalType);
					}
				});

	}

	private void getData(String passwd, String ThirdUserID,
			String WithdrawalType) {
		// Sends the raw input text. The amount was checked against balance when the button was
		// pressed, not at this point.
		money = shuru.getText().toString();

		// Form-style parameter string. The password is sent only as an upper-case MD5 hex digest.
		String RequestParam = "Passwd="
				+ EncrptUtil.getMd5String(passwd).toUpperCase() + "&Money="
				+ money + "&ThirdUserID=" + ThirdUserID
				+ "&WithdrawalType=" + WithdrawalType;
		Api.getInstance(getActivity(),
				UnionApplication.getBusinessAreaAccountID())
				.getWithdraw(
						UnionApplication.getCurrentUser().getMemberID(),
						UnionApplication.getBusinessAreaAccountID(),
						UnionApplication.getBusinessAreaID(),
						RequestParam,
						new ApiListener() {

							@Override
							public void onStart() {
								showProgress("正在提交申请...");
							}

							@Override
							public void onError(Object o) {
								cancelProgress();
								if (o != null) {
									showToastMessage(o.toString());
								}
							}

							@Override
							public void onCompelete(Object o) {
								cancelProgress();
								ApiResponse mResponse = (ApiResponse) o;
								if (mResponse != null) {
									JSONObject data = (JSONObject) mResponse.data;

									// A non-empty data object opens the withdrawal detail screen
									// and finishes the host activity. An empty one only fills the
									// default result, and the user stays on this screen.
									if (data != null
											&& data.length() > 0) {
										result = ResponseDeposit
												.onParseResponse((JSONObject) mResponse.data);
										ProfileExtractionInfoActivity.open(
												getActivity(), result);
										getActivity().finish();
									} else {
										result.setCardNumber("");
										result.setFee("0.00");
										result.setMoney(money);
										result.setOrderID("");
										result.setPaymentDate("");
										result.setWithdrawalType("2");
										result.setName(""
												+ mList.get(p_tag).getName());

									}
									// Both branches show the server's error message; the second
									// only wraps the toast in a try.
									if (mResponse.flag == 0) {
										showToastMessage(mResponse.errorMessage);
									} else {
										try {
											showToastMessage(mResponse.errorMessage);
										} catch (Exception e) {
										}
									}
								}
							}

						});
	}

}
