package com.teltalio.union.ui;

import static com.teltalio.testutil.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltalio.model.Customer;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.thirdapp.model.ThirdAppModel;
import com.teltalio.thirdapp.process.BaseThirdAppProcess;
import com.teltalio.union.Shopping.ShoppingFramentDown;
import com.teltalio.union.Shopping.pay.SelectPayTypeActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.fixpay.FixPayCouponsActivity;
import com.teltalio.union.fixpay.FixPayDetailActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.recharge.FastpaymentActivity;
import com.teltalio.union.recharge.RechargeActivity;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.redstripe.RedStripeMainActivity;
import com.teltalio.union.redstripe.RedStripeProductDetilActivity;
import com.teltalio.union.redstripe.RedStripeShoppingProgramsActivity;
import com.teltalio.union.view.UpdateUserNameDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Personal info, payout accounts, withdrawal, recharge, face-to-face pay, the
 * red-stripe mall, third-party app rows, the old account hub. Also the helpers the part's other
 * tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Before
	public void signIn() throws Exception {
		AccountsSupport.reset();
		AccountsSupport.signedIn();
	}

	@Test
	public void editNameSexAndHeadPhotoAndShowCardStatus() throws Exception {
		// PersonCenter hands over a card record whose status has not arrived yet.
		Intent in = new Intent().putExtra("MianXiQia_Register_InFO", new MianXiQia_Register_InFO());
		// The card record starts empty, so "审核成功" can only come from the status the screen fetches
		// itself.
		ProfileUserInfoActivity a = start(ProfileUserInfoActivity.class, in);
		waitFor(a, "审核成功");
		assertEquals("13800000000", text(a, R.id.phone));

		click(a, R.id.item_name);
		// The name dialog is added under the empty tag.
		UpdateUserNameDialog dialog = (UpdateUserNameDialog) a.getSupportFragmentManager().findFragmentByTag("");
		((EditText) dialog.getContentView().findViewById(R.id.update_name)).setText("新昵称");
		dialog.getContentView().findViewById(R.id.ok).performClick();
		AccountsSupport.toast("修改成功!");
		assertEquals("新昵称", member().optString("Name"));

		click(a, R.id.up_sex);
		Intent sex = AccountsSupport.nextStarted(a);
		// The chosen sex comes back as an activity result. It is saved on leaving the screen, and
		// "女" is stored as "0".
		shadowOf(a).receiveResult(sex, Activity.RESULT_OK, new Intent().putExtra("sex", "女"));
		click(a, R.id.header_left);
		waitMember("Sex", "0");

		ProfileUserInfoActivity b = start(ProfileUserInfoActivity.class, new Intent());
		// Gallery pick, then crop, then upload, each step fed back as a result of the one before.
		b.gallery();
		Intent pick = shadowOf(b).getNextStartedActivity();
		shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(b).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(b).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Only the prefix is fixed: the server adds to the uploaded file's name after "M1_".
		waitMember("HeadPhoto", StubServer.BASE_URL + "/upload/head/M1_");
		HttpURLConnection photoUrl = (HttpURLConnection) new URL(member().getString("HeadPhoto")).openConnection();
		// The stored URL must serve the uploaded photo as a PNG.
		assertEquals(200, photoUrl.getResponseCode());
		assertEquals("image/png", photoUrl.getContentType());
	}

	@Test
	public void unlinkAlipayAccount() throws Exception {
		ProfileUserInfoActivity a = start(ProfileUserInfoActivity.class, new Intent());
		waitText(a, R.id.zhifubaoguanlian, "已关联");
		RecyclerView alipay = (RecyclerView) a.findViewById(R.id.zhifubao_recy);
		// row() binds through the adapter, so the row's text can be read without laying out the
		// RecyclerView.
		View row = row(alipay);
		assertEquals("昵称：支付宝用户0001", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.xuanzhong).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		AccountsSupport.toast("解绑成功");
		waitText(a, R.id.zhifubaoguanlian, "未关联");
	}

	@Test
	public void oldAccountHubShowsMemberAndItsWithdrawalIsNotOpen() throws Exception {
		ProfileActivity hub = start(ProfileActivity.class, new Intent());
		final ListView list = (ListView) hub.findViewById(R.id.allNotesListList);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Row 1 of the hub holds the member's info. The check is repeated until the
				// server's data fills it.
				View row = list.getAdapter().getView(1, null, list);
				return "测试会员".equals(((TextView) row.findViewById(R.id.profile_info_usersname)).getText().toString());
			}
		});
		list.getAdapter().getView(1, null, list).findViewById(R.id.profile_extraction).performClick();
		Intent next = AccountsSupport.nextStarted(hub);

		// the hub hands over no withdrawal data ("Free"): the screen says so and closes
		ProfileExtractionActivity w = start(ProfileExtractionActivity.class, next);
		AccountsSupport.toast("功能还未开放");
		assertTrue(w.isFinishing());
	}

	@Test
	public void thirdAppRowOpensItsPageAndP2PIsAbsent() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The first configured third-party app is not installed under the test runner.
		ThirdAppModel app = ThirdAppModel.getThirdAPPInfoList(host.getResources().getStringArray(R.array.thirdapps)).get(0);
		// not installed here: its download page opens
		BaseThirdAppProcess.createProcess(app).doAction(host, app);
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(app.getAppurl(), view.getDataString());
		// The P2P program is another app: its absence leaves the tab's screen closing itself.
		assertNotNull(UnionApplication.instance.mP2P);
		// The P2P program is another app. With it absent, ToP2PActivity finishes as soon as it
		// starts.
		UnionApplication.instance.mP2P.start("C1", "A1", UnionApplication.serverIP, host);
		assertTrue(start(ToP2PActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void rechargeAmountIsCutToFenAndHandedToThePayTypes() {
		RechargeInputMoneyActivity a = start(RechargeInputMoneyActivity.class, new Intent().putExtra("credit", "100.00"));
		EditText money = (EditText) a.findViewById(R.id.pay_money);
		// Zero is refused before any pay type is offered.
		money.setText("0");
		click(a, R.id.confirm);
		AccountsSupport.toast("充值金额必须大于0");
		money.setText("12.345");
		// Cut to fen, not rounded: rounding 12.345 would give 12.35.
		assertEquals("12.34", text(a, R.id.pay_money));
		click(a, R.id.confirm);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectPayTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12.34", next.getStringExtra("payMoney"));
		// IntoType tells the pay-type screen that the money is a recharge.
		assertEquals(RechargeInputMoneyActivity.INTO_TYPE, next.getStringExtra("IntoType"));
	}

	@Test
	public void rechargeDetailAndFastPayScreensRunUnpaid() throws Exception {
		assertFalse(start(RechargeActivity.class, new Intent()).isFinishing());
		Customer shop = new Customer();
		shop.setCustomerId("C1");
		FastpaymentActivity fast = start(FastpaymentActivity.class, new Intent().putExtra("customer", shop));
		assertEquals("账户充值", text(fast, R.id.header_center));
		((EditText) fast.findViewById(R.id.money)).setText("20");
		// Opening the screens and typing 20 pays nothing, so credit stays at the seeded 100.00.
		assertEquals("100.00", member().optString("Credit"));
	}

	@Test
	public void payWithCouponKeepsFenAndSendsNoCouponWhenUnchecked() throws Exception {
		FixPayDetailActivity a = start(FixPayDetailActivity.class, new Intent().putExtra("orderId", "FP1001"));
		waitFor(a, "海滨火锅");
		CheckBox offset = (CheckBox) a.findViewById(R.id.fixpay_check_offset);
		offset.setChecked(true);
		click(a, R.id.fixpay_addcoupon);
		Intent pick = AccountsSupport.nextStarted(a);
		// The coupon picker is limited to vouchers of the order's merchant, C1.
		assertEquals("C1", pick.getStringExtra("CustomerID"));
		final FixPayCouponsActivity coupons = start(FixPayCouponsActivity.class, pick);
		final ListView list = (ListView) coupons.findViewById(R.id.fixpay_detail_mcoupon_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		click(coupons, R.id.fixpay_ok);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		// The picked voucher offsets 50: 62.80 − 50 = 12.80.
		assertEquals("12.80", text(a, R.id.fixpay_money));

		offset.setChecked(false);
		// Unchecking the offset restores the full 62.80, and no voucher is sent.
		assertEquals("62.80", text(a, R.id.fixpay_money));
		EditText pwd = (EditText) a.findViewById(R.id.fixpay_code);
		pwd.setText("654321");
		click(a, R.id.fixpay_pay);
		AccountsSupport.toast("支付密码错误");
		pwd.setText("123456");
		click(a, R.id.fixpay_pay);
		// With the right password the order stays pending until the server settles it. The toast
		// gives the amount due.
		AccountsSupport.toast("支付未完成，订单待支付（应付62.80元）");

		offset.setChecked(true);
		click(a, R.id.fixpay_pay);
		AccountsSupport.toast("支付未完成，订单待支付（应付12.80元）");
		// Neither attempt moved the member's credit.
		assertEquals("100.00", member().optString("Credit"));

		// The hook settles the order the way a completed payment would.
		assertEquals("ok", StubServer.hook("fixpaypaid", "OrderID", "FP1001"));
		FixPayDetailActivity paid = start(FixPayDetailActivity.class, new Intent().putExtra("orderId", "FP1001"));
		AccountsSupport.toast("订单已支付");
		assertEquals(View.GONE, paid.findViewById(R.id.fixpay_pay).getVisibility());
		// 100.00 − 12.80 = 87.20 credit. The 12.80 actually paid also comes back as 12.80 points.
		assertEquals("87.20", member().optString("Credit"));
		assertEquals("12.80", member().optString("SoloCredit"));
	}

	@Test
	public void listProductPlanAndPay() {
		RedStripeMainActivity main = start(RedStripeMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.allNotesListList);
		// picture row, P101+P102, P201 alone
		Order_FlowJobsTest.rows(list, 3);
		// Index 3 because the header sits at position 0.
		View last = list.getAdapter().getView(3, null, list);
		assertEquals("纯棉T恤", ((TextView) last.findViewById(R.id.name_liosta1)).getText().toString());
		// P201 has no partner, so the row's second slot is hidden.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.lout2).getVisibility());
		last.findViewById(R.id.lout1).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("P201", detail.getStringExtra("pid"));

		final RedStripeProductDetilActivity d = start(RedStripeProductDetilActivity.class, detail);
		final RedStripeShoppingProgramsActivity p = plans(d);
		waitFor(p, "返还期限为60天");
		waitFor(p, "测试会员");
		((RadioButton) p.findViewById(R.id.radioButton)).setChecked(true);
		click(p, R.id.bt_ok);
		// The password dialog is found by tag only once its arguments, which carry the order, are
		// set.
		until(new Callable<Boolean>() {
			public Boolean call() {
				Fragment pwd = p.getSupportFragmentManager().findFragmentByTag("dialog");
				return pwd != null && pwd.getArguments() != null;
			}
		});
		String orderId = p.getSupportFragmentManager().findFragmentByTag("dialog").getArguments().getString("orderId");
		// the 60-day plan's money, not the product's price
		assertEquals("99.00", p.getSupportFragmentManager().findFragmentByTag("dialog").getArguments().getString("payMoney"));
		// The pay-type step is called directly with the order and the plan's money.
		p.payTypeClick(orderId, "99.00");
		Intent pay = shadowOf(p).getNextStartedActivity();
		assertEquals(SelectPayTypeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orderId, pay.getStringExtra("orderId"));
	}

	/** 立即购买 on a red-stripe product, then the spec picker's confirm, opens its plans. */
	private RedStripeShoppingProgramsActivity plans(final RedStripeProductDetilActivity d) {
		waitFor(d, "立即购买");
		AccountsSupport.byText(d.getWindow().getDecorView(), "立即购买").performClick();
		// An array lets the anonymous Callable hand the found fragment back.
		final Fragment[] picker = new Fragment[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				picker[0] = d.getSupportFragmentManager().findFragmentByTag("dialog");
				return picker[0] != null && picker[0].getView() != null;
			}
		});
		((ShoppingFramentDown) picker[0]).onClick(picker[0].getView());
		return start(RedStripeShoppingProgramsActivity.class, AccountsSupport.nextStarted(d));
	}

	@Test
	public void redStripePlanWithoutAddressAsksForOne() throws Exception {
		// The seeded address RA1 is deleted first, so the plans screen finds no address.
		AccountsSupport.post("/mall/BusinessPlatServiceHandel.ashx", "action", "addressdel", "ReceiveGoodsID", "RA1");
		RedStripeMainActivity main = start(RedStripeMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.allNotesListList);
		Order_FlowJobsTest.rows(list, 3);
		list.getAdapter().getView(3, null, list).findViewById(R.id.lout1).performClick();
		final RedStripeProductDetilActivity d = start(RedStripeProductDetilActivity.class, shadowOf(main).getNextStartedActivity());
		final RedStripeShoppingProgramsActivity p = plans(d);
		waitFor(p, "返还期限为60天");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return p.findViewById(R.id.address_tv_new).getVisibility() == View.VISIBLE;
			}
		});
		((RadioButton) p.findViewById(R.id.radioButton)).setChecked(true);
		click(p, R.id.bt_ok);
		// Ordering without an address is stopped before any order is made.
		AccountsSupport.toast("请选择收货地址");
	}

	// ---- shared helpers of the profile part's tests

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// Idling after setup lets the screen's first requests and posted work finish before it is
		// inspected.
		Wait.idle();
		return a;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted.
		Wait.idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitFor(final Activity a, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Wait.texts(a).contains(text);
			}
		});
	}

	static void waitText(final Activity a, final int id, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	/** Waits until the stand-in's member M1 has a field starting with the value. */
	static void waitMember(final String key, final String value) {
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// startsWith allows a suffix the server adds, as with the head photo's file name.
				return member().optString(key).startsWith(value);
			}
		});
	}

	/** Waits for a shown dialog holding the view and returns the view. */
	static View dialogView(final int id) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Order_FlowJobsTest.dialog(id) != null;
			}
		});
		// The dialog found by the wait is looked up again: the last shown match is used.
		return Order_FlowJobsTest.dialog(id).findViewById(id);
	}

	/** Types the 6-digit pay password into a PayPwdEditText. */
	static void pin(View payPwd, String pin) {
		ViewGroup group = (ViewGroup) payPwd;
		// Every EditText child gets the whole pin. The view holds the digits itself, so the order
		// of its children does not matter.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof EditText) {
				((EditText) group.getChildAt(i)).setText(pin);
			}
		}
		Wait.idle();
	}

	/** The first row of a RecyclerView, made and bound by its own adapter. */
	@SuppressWarnings("unchecked")
	static View row(RecyclerView list) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// The holder is made for row 0's own view type, so rows of mixed types bind correctly.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
		adapter.bindViewHolder(holder, 0);
		return holder.itemView;
	}

	/** The member M1 in area 1 as the stand-in holds it now. */
	static JSONObject member() throws Exception {
		return AccountsSupport.post("/JoinCustomer.ashx", "action", "getMemberInfo", "MemberID", "M1", "BusinessAreaID", "1")
				.getJSONObject("data");
	}

	static UnionApi unionApi() {
		return new UnionApi(RuntimeEnvironment.getApplication(), UnionApplication.baseUrl, UnionApplication.getUserAccount(),
				UnionApplication.getBusinessAreaAccountID());
	}
}
