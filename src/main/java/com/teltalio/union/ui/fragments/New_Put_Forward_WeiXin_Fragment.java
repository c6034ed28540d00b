/*
 * Runs the screen for withdrawing to a linked WeChat account. It reads a Free object and an
 * account list from its arguments, then shows the settlement time, the withdrawable balance and
 * the fee-free quota. As the user types an amount, it recomputes the fee text. On submit it
 * collects a six-digit payment password in a dialog and posts the withdrawal. The selected account
 * is mList.get(p_tag), and kaiguan gates whether typing may enable the submit button. onResume
 * either redraws from the current list or re-queries the server. Adding an account goes through
 * WeChat auth and then another activity.
 */
package com.teltalio.union.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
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
import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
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
import com.teltalio.union.ui.Put_WeiXin_Configuration_PhoneActivity;
import com.teltalio.union.util.Fragment_Communication_Activity;
import com.teltalio.union.view.FitHeightTextView;
import com.teltalio.union.view.WeiboDialogUtils;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class New_Put_Forward_WeiXin_Fragment extends Fragment {

	private View v;
	private LinearLayout guanlianchenggong;
	private LinearLayout meiyouguanlian;
	private LinearLayout xianzhe, tianjia;
	private MyImageView image;
	private FitHeightTextView time;
	private FitHeightTextView zhanghao;
	private FitHeightTextView kechuanchujine;
	private TextView shuoming;
	private FitHeightTextView quanbutiqian;
	private EditText shuru;
	private Button tijiao;
	private Button tishi;
	/**
	 * Set to 1 once at least one linked account is displayed, and reset to 0 on create and when
	 * the account query response fails to parse. afterTextChanged only gives the submit button its
	 * enabled style when this is 1.
	 */
	private int kaiguan;
	private List<AliPay_WX> mList;
	/**
	 * Index into mList of the selected account. It starts at 0 and changes only through
	 * selectItem. Display, submit and onResume all read mList.get(p_tag).
	 */
	private int p_tag = 0;
	private String money;
	/**
	 * Created in onCreateView so the empty-data branch of getData has an object to fill.
	 */
	private ResponseDeposit result = null;
	private PayPwdEditText payPwdEditText;
	private Dialog mWeiboDialog;
	private double availableBalance;
	private BusinessAreaSetting bs;
	private WeiXinManager mWeiXinManager = null;
	/**
	 * Withdrawable amount parsed from getDepositAbleMoney, or 0 when that fails. It is the upper
	 * bound for both the watcher and the submit check.
	 */
	private float balance;
	private double rate;
	private double fixedFee;
	private double shouxufei;
	/**
	 * Fee-free quota from getMinFree, with 0 meaning none. A typed amount at or above a nonzero
	 * quota is shown with a 0.00 fee.
	 */
	private double MaxFree;
	private Free free;
	/**
	 * Fee rule code: "1" is rate times amount, "2" is the fixed fee, and "3" is rate times amount
	 * capped by getC. Any other value keeps the previous shouxufei.
	 */
	private String RT;
	/**
	 * Holds the attached activity, cast in onAttach. The xianzhe click reports type 3 with the
	 * list and the selected index.
	 */
	public New_Put_Forward_ZhiFuBao_Fragment.onCallBackListener onCallBackListener;
	/**
	 * Static, and replaced by a new instance on every onCreateView. Only its selectItem listener
	 * is used here.
	 */
	public static New_Put_ForwardActivity forwardActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_weixin, null);

		guanlianchenggong = (LinearLayout) v
				.findViewById(R.id.guanlianchenggong);
		meiyouguanlian = (LinearLayout) v.findViewById(R.id.meiyouguanlian);
		xianzhe = (LinearLayout) v.findViewById(R.id.xianzhe);
		tianjia = (LinearLayout) v.findViewById(R.id.tianjia);
		// Starts WeChat auth with the app ID of the current business area setting. The outcome
		// arrives in mWxPayHandlerListener, which reads bs again, so bs must be assigned here
		// first.
		tianjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bs = UnionApplication.getBusinessAreaSetting();
				mWeiXinManager = WeiXinManager.getInstance(bs.getWXAppID());
				mWeiXinManager.registCallBack(mWxPayHandlerListener)
						.auth(
										getActivity());
				
			}
		});
		image = (MyImageView) v.findViewById(R.id.image);
		tishi = (Button) v.findViewById(R.id.tishi);
		xianzhe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCallBackListener.onCallBack(3,mList,p_tag);

			}
		});
		time = (FitHeightTextView) v.findViewById(R.id.time);
		zhanghao = (FitHeightTextView) v.findViewById(R.id.zhanghao);
		kechuanchujine = (FitHeightTextView) v.findViewById(R.id.kechuanchujine);
		shuoming = (TextView) v.findViewById(R.id.shuoming);
		quanbutiqian = (FitHeightTextView) v.findViewById(R.id.quanbutiqian);
		shuru = (EditText) v.findViewById(R.id.shuru);
		tijiao = (Button) v.findViewById(R.id.tijiao);
		result = new ResponseDeposit();
		// 文字编辑框，精度控制
		shuru.addTextChangedListener(mTextWatcher);
		// The filter limits input to two decimal places, and the watcher recomputes button state
		// and fee text after each change.
		shuru.setFilters(new InputFilter[] { lengthfilter });
		Bundle bundle = getArguments();
		// Arguments must carry "DATA" as a Free and "list_WX" as the account list. getDatashijian
		// reads free right away.
		free = (Free) bundle.getSerializable("DATA");
		Log.i("aasd", "feqqq=" + free);
		mList = new ArrayList<AliPay_WX>();
		mList = (List<AliPay_WX>) bundle.getSerializable("list_WX");
		// Must run before any typing, since the watcher uses balance, rate, fixedFee, RT and
		// MaxFree, which are set here.
		getDatashijian();
		p_tag = 0;
		kaiguan = 0;
		quanbutiqian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fills the input with the whole balance. The setText passes through the filter
				// and the watcher, so the fee text updates too.
				shuru.setText(Fragment_Communication_Activity.doubleToString(
						new Double(balance + "").doubleValue()));
			}
		});

		/**
		 * 修改账号的点击事件
		 */
		forwardActivity = new New_Put_ForwardActivity();
		// When the activity reports a picked page, it becomes p_tag and the nickname and avatar
		// are redrawn for that account.
		forwardActivity
				.setOnSelectItemListener(new New_Put_ForwardActivity.OnSelectItemListener() {

					@Override
					public void selectItem(int type, int page) {
						Log.i("aasd", "tt=" + type);
						p_tag = page;
						zhanghao.setText("昵称："
								+ mList.get(p_tag).getName());
						ImageUtils.getInstace(getActivity()).display(image,
								mList.get(p_tag).getHeadImage(),callBack);
					}
				});

		tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State "0" marks an account that still needs official-account authorization.
				// Clearing the list makes the next onResume take the server query path.
				if (mList.get(p_tag).getState().equals("0")) {

					showToastMessage("本账号需要公众号授权");
					mList.clear();
					Put_WeiXin_Configuration_PhoneActivity.lanuch(getActivity(),
							"1", "", "","1");
				} else {

					// A parse failure leaves 0, so empty or non-numeric input ends at the
					// zero-amount toast.
					float size_standard = 0;
					try {
						size_standard = Float.parseFloat(shuru.getText()
								.toString());
					} catch (Exception e) {

					}

					if (size_standard <= 0) {

						showToastMessage("提现金额不能为0!");

					} else if (size_standard > balance) {

						showToastMessage("提现金额超过余额!");

					} else {
						// A NoPayPwd of "1" or empty means no payment password is set. Otherwise
						// the password dialog opens for this account with withdrawal type "3".
						if (UnionApplication.getCurrentUser().getBAInfo()
								.getNoPayPwd().equals("1")
								|| TextUtils.isEmpty(UnionApplication
										.getCurrentUser().getBAInfo()
										.getNoPayPwd())) {
							showToastMessage("没有设置支付密码，请设置");

						} else {

							dialog(mList.get(p_tag).getThirdUserID(),"3");
						}
					}
				}
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("aasd", "mList=" + mList);
		// Example: after a submit on a state "0" account clears the list, size is 0, so getDatauid
		// re-queries the server. A non-empty list with an authorized selection is redrawn locally.
		if (mList.size() != 0 && !(mList.get(p_tag).getState().equals("0"))) {
			getDatashuju();
		} else {
			getDatauid("1");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mWeiXinManager is only set once the add-account click ran, so there is nothing to
		// unregister otherwise.
		if (mWeiXinManager != null) {
			mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
		}
	}

	/**
	 * 到账时间
	 */
	private void getDatashijian() {

		// SettleTime is parsed as "yyyy-MM-dd HH:mm:ss" and shown as month-day. Any failure,
		// including a null value, shows the fixed review text instead.
		String SettleTime = free.getSettleTime();
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");// 年-月-日
			Date date = formatter.parse(SettleTime);
			String stime = "到账时间：<font color='#1F99E5'><b>"
					+ new SimpleDateFormat("MM-dd").format(date) + "</b></font>";
			time.setText(Html.fromHtml(stime.toString()));
		} catch (Exception e) {
			String stime = "到账时间：<font color='#1F99E5'><b>"
					+ " 人工审核</b></font>";
			time.setText(Html.fromHtml(stime.toString()));
		}

		try {
			// A missing or malformed value makes balance 0, which later rejects every positive
			// amount.
			balance = Float.parseFloat(free.getDepositAbleMoney());
		} catch (Exception e) {
			e.printStackTrace();
			balance = 0;
		}
		availableBalance = balance;
		String sbalance = "可转出余额： <font color='#7c7c7c'><b>"
				+ Fragment_Communication_Activity.doubleToString(availableBalance)
				+ "</b></font> 元";
		kechuanchujine.setText(Html.fromHtml(sbalance.toString()));

		/**
		 * 提现手续费比例
		 */
		String feeText = free.getRateInfo().getF();
		RT = free.getRateInfo().getRT();
		String rateText = free.getRateInfo().getR();
		String MaxFrees = free.getMinFree();
		fixedFee = Double.parseDouble(feeText);
		rate = Double.parseDouble(rateText);
			// An empty MinFree is treated as "0", meaning no fee-free quota.
			if(TextUtils.isEmpty(MaxFrees)){
				MaxFrees="0";
			}
		MaxFree = Double.parseDouble(MaxFrees);

		if(MaxFree==0){
			MaxFree =0;
		}

		// Before any typing, only the quota is shown. The watcher later extends this text with the
		// amount and fee.
		String stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
				+ Fragment_Communication_Activity.doubleToString(MaxFree)
				+ "元</b></font>";
		shuoming.setText(Html.fromHtml(stimes.toString()));
	}

	// 输入框，精度控制
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// A lone "." is left alone. Text such as ".5" is rewritten to "0.5" with the cursor at
			// the end, and that setText re-enters this watcher with "0.5".
			if (shuru.getText().toString().startsWith(".", 0)
					&& !(shuru.getText().toString().length() > 1)) {

			} else {
				if (shuru.getText().toString().startsWith(".", 0)
						&& shuru.getText().toString().length() > 1) {
					shuru.setText("0" + s);
					shuru.setSelection(shuru.getText().length());
				}

				// Both stay 0 if parsing fails, so an unparsable text never takes the over-balance
				// branch.
				float amount = 0;
				float size_standard = 0;
				try {
					amount = Float.valueOf(shuru.getText().toString());
					size_standard = balance;
				} catch (Exception e) {

				}

				// Over the balance always disables the button. Non-empty text disables it with no
				// accounts, and enables and restyles it only when kaiguan is 1. Empty text
				// disables it.
				if (amount > size_standard) {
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

				if (!TextUtils.isEmpty(shuru.getText().toString())) {

					double typedAmount = Double.parseDouble(shuru.getText().toString());
					// With no fee rule, the input is cleared. That setText re-runs the watcher
					// with empty text, which ends in the quota-only branch.
					if (RT == null) {
						shuru.setText("");
					} else {

						// Example with RT "3", rate 0.006 and C "2": typing 500 gives 3 > 2, so
						// the fee is 2. Typing 100 gives 0.6.
						switch (RT) {
						case "1":
							shouxufei = rate * typedAmount;
							break;
						case "2":
							shouxufei = fixedFee;
							break;
						case "3":
							if (free != null && rate * typedAmount > Double.valueOf(free.getRateInfo()
									.getC())) {
								shouxufei = Double.valueOf(free
										.getRateInfo().getC());
							} else {
								shouxufei = rate * typedAmount;
							}
							break;
						}

						String stimes;

						// Example with MaxFree 100: typing 150 shows a fee of 0.00, and typing 50
						// shows the computed fee rounded by formatDouble1. With MaxFree 0 the
						// computed fee is always shown.
						if (!(MaxFree > typedAmount) && MaxFree != 0) {

							stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(MaxFree)
									+ "元</b></font>\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(new Double(s
													.toString()))
									+ "元</b></font> <font color='#C1C1C8'><b>,提现手续费:</b></font> <font color='#1F99E5'><b>0.00元</b></font>";
						} else {
							stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(MaxFree)
									+ "元</b></font>\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"
									+ Fragment_Communication_Activity
											.doubleToString(new Double(s
													.toString()))
									+ "元</b></font> <font color='#C1C1C8'><b>,预计提现手续费:</b></font> <font color='#1F99E5'><b>"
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

	/**
	 * 控制到小数点后两位（限制输入）
	 */
	InputFilter lengthfilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// An empty source, as on deletion, is accepted unchanged.
			if ("".equals(source.toString())) {
				return null;
			}
			String dValue = dest.toString();
			// Only the existing text is checked: diff is the count of decimals minus one. Example:
			// with "3.1", diff is 0 and a typed digit is kept. With "3.12", diff is 1, so a typed
			// "5" becomes subSequence(0, 0) and is dropped.
			String[] splitArray = dValue.split("\\.");
			if (splitArray.length > 1) {
				String dotValue = splitArray[1];
				int diff = (dotValue.length() + 1) - 2;
				if (diff > 0) {
					return source.subSequence(start, end - diff);
				}
			}
			return null;
		}
	};

	protected void showProgress(String msg) {
		// The loading dialog is created once and then reused for every later request.
		if (mWeiboDialog == null) {
			mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(),
					"" + msg);
			WeiboDialogUtils.shouwDialog(mWeiboDialog);
		} else {
			WeiboDialogUtils.shouwDialog(mWeiboDialog);
		}
	}

	protected void cancelProgress() {
		// Does nothing if showProgress never ran.
		if (mWeiboDialog != null) {

			WeiboDialogUtils.closeDialog(mWeiboDialog);
		}
	}

	protected void showToastMessage(String message) {
		// Empty or null messages are dropped without a toast.
		if (!(TextUtils.isEmpty(message))) {
			BaseFragmentActivity.showToast(getActivity(), message);
		}
	}

	/**
	 * 查询已关联的微信账号
	 */
	private void getDatauid(final String Withdrawaltype) {

		UnionApplication.getCurrentUser().getUserAccount();
		// Asks the server for the member's linked accounts in the current business area. The
		// result replaces mList and switches the linked and not-linked views.
		Api.getInstance(getActivity(),UnionApplication.getBusinessAreaAccountID())
				.getJudgment_withdrawal(
						UnionApplication.getMemberID(),
						UnionApplication.getBusinessAreaAccountID(),
						UnionApplication.getBusinessAreaID(),
						new ApiListener() {

							@Override
							public void onStart() {
								showProgress("正在查询中...");

							}

							@Override
							public void onError(Object error) {
								cancelProgress();
								if (error != null) {

									showToastMessage(error.toString());
								}
							}

							@Override
							public void onCompelete(Object response) {

								cancelProgress();
								Log.i("aasd", "mResponse=" + response.toString());
								try {

									String MsgCode = MianXiQia_Request
											.getshangquancode(response
													.toString());
									String Data = MianXiQia_Request
											.getshangquaninfo(response
													.toString());

									// "1000" is the success code, and the list is parsed from the
									// whole response with "0" as the second argument. Any other
									// code shows the server's Data text.
									if ("1000".equals(MsgCode)) {

										mList = AliPay_WX.onPrase(
												new JSONObject(response
														.toString()), "0");
										Log.i("aasd",
												"list_WX="
														+ mList);
										// No accounts shows the not-linked views. Otherwise the
										// linked views show, kaiguan becomes 1, and the picker is
										// hidden when there is only one account.
										if (mList.size() == 0) {

											meiyouguanlian.setVisibility(View.VISIBLE);
											guanlianchenggong.setVisibility(View.GONE);
											xianzhe.setVisibility(View.GONE);
											tishi.setVisibility(View.VISIBLE);

										} else {

											tishi.setVisibility(View.GONE);
											meiyouguanlian.setVisibility(View.GONE);
											guanlianchenggong.setVisibility(View.VISIBLE);
											xianzhe.setVisibility(View.VISIBLE);
											kaiguan = 1;
											if (mList.size() == 1) {

												xianzhe.setVisibility(View.GONE);
											}

											zhanghao.setText("昵称："
													+ mList.get(p_tag).getName());
											ImageUtils
													.getInstace(getActivity())
													.display(image,mList.get(
																			p_tag)
																	.getHeadImage(),callBack);
										}

									} else {

										showToastMessage(""+Data);
									}

								} catch (Exception e) {

									Log.i("aasd", "qqq=进来了");
									// Any exception while parsing leaves the views as they were
									// and stops the watcher from enabling submit.
									kaiguan = 0;

								}

							}

						});

	}

	/**
	 * 如果有授权数据刷新界面
	 */
	private void getDatashuju() {
		// Applies the same view switching as a successful getDatauid, but from the current mList
		// without a network call.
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

			zhanghao.setText("昵称："
					+ mList.get(p_tag).getName());
			ImageUtils
					.getInstace(getActivity())
					.display(image,
							mList.get(
									p_tag)
									.getHeadImage(),callBack);
		}
	}

	/**
	 * A failed load shows the default head image. Both paths round the bitmap before setting it.
	 */
	private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
			Bitmap bitmap = BMapUtil.drawableToBitamp(getResources()
					.getDrawable(R.drawable.icon_my_head_default));
			Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
			arg0.setImageBitmap(bm);
		}

		@Override
		public void onLoadCompleted(ImageView arg0, String arg1, Bitmap bitmap,
				BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
			putHeadLogo(bitmap, arg0);
		}
	};

	private void putHeadLogo(Bitmap b, ImageView mImageView) {
		Bitmap bm = BMapUtil.toRoundBitmap(b);
		mImageView.setImageBitmap(bm);
	}

	/**
	 * 弹出对话框
	 */
	private void dialog(final String ThirdUserID,final String WithdrawalType) {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.new_user_payment, null);

		final Dialog dialog = new AlertDialog.Builder(getActivity())
				.create();

		// The custom content is set only after show(). Clearing FLAG_ALT_FOCUSABLE_IM lets the
		// soft keyboard open for the password box inside the dialog.
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(false);

		ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);

		lis1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
		// Six-cell password box. onFinish fires once all digits are entered, closes the dialog and
		// submits.
		payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei,
				R.color.usercard_light_hei, 35);
		// 设置输入结束监听
		payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {

			@Override
			public void onFinish(String str) {
				dialog.dismiss();
				getData(str,ThirdUserID,WithdrawalType);

			}
		});

	}

	/**
	 * 调用提现接口（此时参数自己传入）
	 */
	private void getData(String passwd, String ThirdUserID,String WithdrawalType) {

		// The amount is sent as typed. The password is sent as an upper-case MD5 hex string,
		// joined with the account ID and withdrawal type into one key=value string.
		money = shuru.getText().toString();
		String RequestParam = "Passwd=" + EncrptUtil.getMd5String(passwd).toUpperCase()
				+ "&Money=" + money + "&ThirdUserID="
				+ ThirdUserID + "&WithdrawalType=" + WithdrawalType;

		Api.getInstance(getActivity(),UnionApplication.getBusinessAreaAccountID())
				.getWithdraw(
						UnionApplication.getCurrentUser().getMemberID(),
						UnionApplication.getBusinessAreaAccountID(),
						UnionApplication.getBusinessAreaID(), RequestParam,
						new ApiListener() {

							@Override
							public void onStart() {
								showProgress("正在提交申请...");

							}

							@Override
							public void onError(Object error) {
								cancelProgress();
								if (error != null) {

									showToastMessage(error.toString());
								}
							}

							@Override
							public void onCompelete(Object response) {
								cancelProgress();
								ApiResponse mResponse = (ApiResponse) response;
								if (mResponse != null) {
									JSONObject data = (JSONObject) mResponse.data;
									// Non-empty data is parsed into the result, which opens the
									// detail activity and finishes the host activity. Empty data
									// only fills placeholder fields, and the screen stays open.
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
										result.setWithdrawalType("3");
										result.setName("" + mList.get(p_tag).getName());
									}

									// Both branches toast errorMessage, which showToastMessage
									// skips when empty.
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

	/* ==============================微信============================= */
	private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

		@Override
		public void onError(int errorCode, String msg) {
			showToastMessage("授权失败!");
			Log.i("aasd","errorCode="+errorCode);
		}

		@Override
		public void onCompelete(Object data) {
			Log.i("aasd","data="+data);
			// Passes the auth result string and the app ID to the phone-linking activity. Clearing
			// the list makes the next onResume query the server again.
			Put_Associated_Obile_PhoneActivity.lanuch(getActivity(), "1",data.toString(), bs.getWXAppID());
			mList.clear();
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * The field and onAttach use the interface of New_Put_Forward_ZhiFuBao_Fragment, not this one.
	 */
	public interface onCallBackListener {
		void onCallBack(int type);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement that interface, or the cast throws ClassCastException.
		super.onAttach(activity);
		// 当前activity已经继承了接口，转型为监听器
		onCallBackListener = (New_Put_Forward_ZhiFuBao_Fragment.onCallBackListener) activity;
	}

}
