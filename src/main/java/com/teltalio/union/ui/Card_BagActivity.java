/*
 * Shows the user's card bag: a bank-card summary, a member-card summary and a membership card with
 * level artwork, name and card number. Each onResume sends two independent requests: getData for
 * the card list and getMianXiqiq for the membership card. Each request shows progress when it
 * starts and cancels it when it completes or fails. getData splits the cards into bankCardList and
 * memberCardList. putData then fills the summaries, and setimag picks the bank logo from the first
 * bank card. Clicks open the detail screens, passing bankCardList and the registration info read
 * from the launching Intent.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Card_Bag;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.enity.MianXiQia_Info;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Card_BagActivity extends
		BaseFragmentRequestPermissionActivity {

	private static String TAG = "UpdateUserinfo";
	private LinearLayout huitongkabeiji, huiyuanka, yinhangka, huiyuan,
			huitongka, yinghangkatianzhuan;
	private TextView mianxika_name, mianxika_kahao;
	private ImageView mianxika_image, zanwu;
	private User user;
	private TextView yinhgangkashuliang, yinhang_name, yinhangka_kahao,
			huiyuanka_kahao, huiyuanka_kh;// 会员卡卡号
	private List<MemberCard> memberCards = null;
	private MianXiQia_Info mianXiQia_info;
	/**
	 * Registration info read from the Intent extra in initView, and null when the screen was
	 * started through the one-argument lanuch. It is forwarded unchanged to the bank-card list and
	 * the add-card screen.
	 */
	private MianXiQia_Register_InFO mianXiQia_Register_inFO;
	private Button addyinghangka, addhuiyuankl;
	private List<Object> datas = new ArrayList<>();

	private List<Card_Bag> memberCardList, bankCardList;// bankCardList银行卡，memberCardList会员卡

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance in the task forward instead of
	 * stacking a new one. No registration info is attached here.
	 */
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Card_BagActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * The bundle key must match the one initView reads back with getSerializableExtra. Unlike the
	 * other overload, this one sets no reorder flag.
	 */
	public static void lanuch(Context context,
			MianXiQia_Register_InFO mianXiQia_Register_InFO) {
		Intent intent = new Intent(context, Card_BagActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
												
		intent.putExtras(mBundle);


		context.startActivity(intent);
	}

	/**
	 * Binds views, registers this screen in ExitClient.activityListShopping and wires click
	 * listeners. No data is loaded here; onResume does that, so loading repeats each time the
	 * screen resumes.
	 */
	protected void initView() {
		super.setTitle("卡包");
		ExitClient.activityListShopping.add(this);
		user = UnionApplication.getCurrentUser();
		yinhgangkashuliang = (TextView) findViewById(R.id.yinhgangkashuliang);
		yinhang_name = (TextView) findViewById(R.id.yinhang_name);
		yinhangka_kahao = (TextView) findViewById(R.id.yinhangka_kahao);
		huiyuanka_kh = (TextView) findViewById(R.id.huiyuanka_kh);
		huiyuanka_kahao = (TextView) findViewById(R.id.huiyuanka_kahao);
		yinhangka = (LinearLayout) findViewById(R.id.yinhangka);
		huiyuan = (LinearLayout) findViewById(R.id.huiyuan);
		huitongka = (LinearLayout) findViewById(R.id.huitongka);
		huitongkabeiji = (LinearLayout) findViewById(R.id.huitongkabeiji);
		yinghangkatianzhuan = (LinearLayout) findViewById(R.id.yinghangkatianzhuan);
		huiyuanka = (LinearLayout) findViewById(R.id.huiyuanka);
		addyinghangka = (Button) findViewById(R.id.addyinghangka);
		addhuiyuankl = (Button) findViewById(R.id.addhuiyuankl);
		zanwu = (ImageView) findViewById(R.id.zanwu);// 银行卡的背景

		mianxika_name = (TextView) findViewById(R.id.mianxika_name);// 用户的名字
		mianxika_kahao = (TextView) findViewById(R.id.mianxika_kahao);// 用户免息卡卡号

		mianxika_image = (ImageView) findViewById(R.id.mianxika_image);

		// Starts with empty lists so memberCardList and bankCardList are not null before the first response. They are
		// passed to the bank-card screen on click.
		bankCardList = new ArrayList<Card_Bag>();
		memberCardList = new ArrayList<Card_Bag>();
		huitongkabeiji.setOnClickListener(this);
		huiyuanka.setOnClickListener(this);
		yinghangkatianzhuan.setOnClickListener(this);
		addyinghangka.setOnClickListener(this);
		addhuiyuankl.setOnClickListener(this);
		// getSerializableExtra returns null when the activity was started without this extra.
		mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent()
				.getSerializableExtra("MianXiQia_Register_InFO");
	}

	protected int getLayoutId() {
		return R.layout.card_bag_activity;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The two requests are not chained. Both use showProgress and cancelProgress, and each
		// updates only its own views.
		getData();
		getMianXiqiq();// 链接接口得到用户的免息卡信息

	}

	/**
	 * Requests the card list for the current member, business area account and business area. A
	 * flag of 0 means failure and shows errorMessage. Otherwise both lists are rebuilt from
	 * scratch before putData, so cards from an earlier resume do not pile up.
	 */
	private void getData() {
		getApi().getCards(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), new ApiListener() {

					public void onStart() {
						Card_BagActivity.this.showProgress("正在更新数据...");
					}

						   @Override
						   public void onError(Object obj) {
							 		Card_BagActivity.this.cancelProgress();
						   	if(obj != null){
						   		Card_BagActivity.this.showToastMessage(obj.toString());
						   	}
						   }

					@Override
					public void onCompelete(Object obj) {
						Card_BagActivity.this.cancelProgress();
						ApiResponse mResponse = (ApiResponse) obj;
						if (mResponse.flag == 0) {
							Card_BagActivity.this
									.showToastMessage(mResponse.errorMessage);
						} else {
							Log.i("aasd", "data=" + mResponse.data);

							// getCards answers the card list (as the other screens read it);
							// bank cards (CardType 0) go to bankCardList, the member cards to memberCardList.
							memberCardList = new ArrayList<Card_Bag>();
							bankCardList = new ArrayList<Card_Bag>();
							// For example, cards with CardType 0, 1 and 2 give one bank card and
							// two member cards. Any CardType other than the string 0, including
							// null, lands in memberCardList.
							for (Card_Bag card : Card_Bag.getCardReply_MemberData_List(String.valueOf(mResponse.data))) {
								("0".equals(card.getCardType()) ? bankCardList : memberCardList).add(card);
							}
							Log.i("aasd", "data=" + memberCardList.toString());
							Log.i("aasd", "data=" + bankCardList.toString());
							putData();

						}
					}

				});

	}

	/**
	 * Fills both summaries from the first entry of each list. The count shown is that entry's
	 * getCardCount, not the list size, so a single entry reporting 3 displays 3张.
	 */
	private void putData() {
		Log.i("aasd", "tmp=" + memberCardList);
		Log.i("aasd", "tmp2=" + bankCardList);
		// An empty bank list hides the bank summary with GONE. A later load with bank cards
		// shows it again.
		if (bankCardList != null && bankCardList.size() > 0) {
			yinhangka.setVisibility(View.VISIBLE);
			yinhgangkashuliang.setText(bankCardList.get(0).getCardCount() + "张");// 银行卡数量
			yinhang_name.setText("" + bankCardList.get(0).getBankName());// 银行卡的名称

			// Must run only when bankCardList has at least one entry, because setimag reads bankCardList.get(0)
			// directly.
			setimag();

			yinhangka_kahao.setText(""
					+ StringUtil.formatBankCardNumber4End(bankCardList.get(0)
							.getCardNumber()));// 银行卡尾号
		} else {
			yinhangka.setVisibility(View.GONE);
		}

		// Unlike bankCardList, memberCardList is not checked for null here. It depends on getCardReply_MemberData
		// returning a list.
		if (memberCardList.size() > 0) {
			// 会员卡的数量
			huiyuanka_kahao.setText(memberCardList.get(0).getCardCount() + "张");
			huiyuanka_kh.setText(""
					+ StringUtil.formatBankCardNumber4End(memberCardList.get(0)
							.getCardNumber()));// 会员卡尾号
		} else {
			huiyuan.setVisibility(View.GONE);
		}

	}

	/**
	 * Chooses the logo by testing whether each bank's full name contains the first card's bank
	 * name, so a shorter name still matches; 工商银行 sits inside 中国工商银行 and selects gongshang.
	 * Branches are tried in order and the first hit wins, so a name found in several full names
	 * takes the earliest one. A name matching none of them gets the zanwu image.
	 */
	private void setimag() {

		if ("中国银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.zhongguo);
		} else if ("北京银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.beijingyinhang);
		} else if ("光大银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.guanggayinhang);
		} else if ("广东发展银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.gangdongfazhan);
		} else if ("华夏银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.huaxinyinhang);
		} else if ("建设银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.jiansheyinghang);
		} else if ("交通银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.jiaotongyinhang);
		} else if ("民生银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.mingshengyinhang);
		} else if ("农业银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.nongyeyinhang);
		} else if ("上海浦东发展银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.pufayinghang);
		} else if ("上海银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.shanghaiyinhang);
		} else if ("深圳发展银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.shenzhenfazanyinhang);
		} else if ("兴业银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.xingyeyinghang);
		} else if ("邮政储蓄银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.youzheng);
		} else if ("招商银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.zhaoshang);
		} else if ("浙商银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.zheshang);
		} else if ("中国工商银行".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.gongshang);

		}else if("中信银行".contains(bankCardList.get(0).getBankName())){
			zanwu.setBackgroundResource(R.drawable.zhoongxin);
		}else if ("信用社".contains(bankCardList.get(0).getBankName())) {
			zanwu.setBackgroundResource(R.drawable.xinyingshe);
		} else {
			zanwu.setBackgroundResource(R.drawable.zanwu);

		}
	}

	/**
	 * Loads the membership card. Success is the code 000000 as read by MianXiQia_Request, and any
	 * other code shows msg as a toast. On success the same response text is parsed again as a
	 * JSONObject into mianXiQia_info.
	 */
	private void getMianXiqiq() {
		UnionApplication.getCurrentUser()
				.getUserAccount();

		getApi().getMianXiQia(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), new ApiListener() {

					public void onStart() {
						// 添加加载动画
						Card_BagActivity.this.showProgress("");
					}

						   @Override
						   public void onError(Object obj) {
						   	Card_BagActivity.this.cancelProgress();
						   	if(obj != null){
						   		Card_BagActivity.this.showToastMessage(obj.toString());
						   	}
						   }

					@Override
					public void onCompelete(Object obj) {
						// 取消动画
						Card_BagActivity.this.cancelProgress();
						Log.i("免息卡主页", "o=" + obj.toString());
						String code, msg;
						code = MianXiQia_Request.getcode(obj.toString());
						msg = MianXiQia_Request.getmsg(obj.toString());
						if (code.equals("000000")) {
							try {
								JSONObject jsonObject = new JSONObject(obj
										.toString());
								mianXiQia_info = MianXiQia_Info
										.onParseResponse(jsonObject);

								// The card level picks the background. Null or empty gives
								// huitong_1 and 2 to 6 give the matching image. Any other value,
								// such as 1 or 7, leaves the background as it was.
								String cl = mianXiQia_info.getCardLevel();

								if (TextUtils.isEmpty(cl)) {
									// 为空
									huitongkabeiji
											.setBackgroundResource(R.drawable.huitong_1);

								} else if (cl.equals("2")) {
									huitongkabeiji
											.setBackgroundResource(R.drawable.huitong_2);
								} else if (cl.equals("3")) {
									huitongkabeiji
											.setBackgroundResource(R.drawable.huitong_3);
								} else if (cl.equals("4")) {
									huitongkabeiji
											.setBackgroundResource(R.drawable.huitong_4);
								} else if (cl.equals("5")) {
									huitongkabeiji
											.setBackgroundResource(R.drawable.huitong_5);
								} else if (cl.equals("6")) {
									huitongkabeiji
											.setBackgroundResource(R.drawable.huitong_6);
								}

								// The name and photo come from the user cached in initView, not
								// from this response. Only the card number is taken from
								// mianXiQia_info.
								mianxika_name.setText("" + user.getName());
								Log.i("aasd",
										"user.getHeadPhoto()="
												+ user.getHeadPhoto());
								mianxika_kahao.setText(StringUtil
										.formatBankCardNumber4End(mianXiQia_info
												.getCardNo()));
								ImageUtils.getInstace(Card_BagActivity.this)
										.displaycut(mianxika_image,
												user.getHeadPhoto(), 480, 800,
												R.drawable.huitongka_touxiang,
												R.drawable.huitongka_touxiang, null);
								// huitongka becomes visible only after every step above succeeds.
								// Any exception is printed and leaves huitongka in its previous
								// state.
								huitongka.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							showToastMessage("" + msg);
						}
					}

				});

	}

	@Override
	public void onClick(View v) {
		// Header back calls doBack, and the membership card opens MianxiqiaActivity with the
		// user's name. The bank summary passes the current bankCardList, which stays empty until
		// getData first succeeds. A view with no branch here does nothing.
		Integer id = v.getId();

		if (id == R.id.header_left) {
			doBack();
		} else if (id == R.id.huitongkabeiji) {
			MianxiqiaActivity.lanuch(this, user.getName());
		} else if (id == R.id.yinghangkatianzhuan) {
			Card_Bag_YinHangActivity.lanuch(this, bankCardList,mianXiQia_Register_inFO);
		} else if (id == R.id.huiyuanka) {
			Card_Bag_HuiYuanActivity.lanuch(this);
		} else if (id == R.id.addyinghangka) {

			// Gets the same registration info that the bank list screen receives.
			Membership_Cash_Card_Activity.lanuch(this,mianXiQia_Register_inFO, "1");

		}
	}

	@Override
	protected void doBack() {
		super.doBack();
	}

	/**
	 * After the base handling the dialog is always dismissed, and goSetting runs only when isImpl
	 * is true.
	 */
	@Override
	public void onClick(Dialog dlg, boolean isImpl, boolean isForce) {
		super.onClick(dlg, isImpl, isForce);
		dlg.dismiss();
		if (isImpl) {
			goSetting();
		}
	}

}
