/*
 * Walks the card screens end to end against the stub server. Each test resets the stub, signs in,
 * builds a screen through its full lifecycle, then taps, types and follows started intents as a
 * user would. It checks both the text shown and the card state read back over HTTP. The static
 * helpers are shared with CreditRulesTest: screen and follow start activities, shows and
 * dialogWith poll until text or a dialog appears, password fills the pay-password box, and card
 * posts to the card endpoints as member M1 under account A1. Photos for the real-name step are
 * served from a registered content URI and handed back as a gallery result.
 */
package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.PHONE;
import static com.teltalio.union.login.AccountsSupport.PWD;
import static com.teltalio.union.login.AccountsSupport.byText;
import static com.teltalio.union.login.AccountsSupport.nextStarted;
import static com.teltalio.union.login.AccountsSupport.post;
import static com.teltalio.union.login.AccountsSupport.reset;
import static com.teltalio.union.login.AccountsSupport.signedIn;
import static com.teltalio.union.login.AccountsSupport.toast;
import static com.teltalio.union.login.AccountsSupport.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gszf.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The interest-free card (汇通卡) jobs: home, profit, bills, cash, likes, opening, mall cashier. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		signedIn();
	}

	static <T extends Activity> T screen(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// first requests are in place when this returns.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts the screen the activity started (waiting for it). */
	static Activity follow(Activity from) throws Exception {
		Intent next;
		try {
			// When nothing was started, the error is rethrown with the latest toast text, which
			// shows what the screen said instead of moving on.
			next = nextStarted(from);
		} catch (AssertionError e) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing (toast "
					+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
		}
		assertNotNull("no component in " + next, next.getComponent());
		// The found class is started with the very intent that was sent, so its extras reach the
		// new screen.
		return screen(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	static void shows(final Activity a, final String text) {
		try {
			// Polls until the screen's texts include the text. On time-out, the message lists
			// every text found along with the latest toast.
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return Wait.texts(a).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in " + Wait.texts(a) + " (toast "
					+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
		}
	}

	/** The newest dialog once it holds the view id. */
	static Dialog dialogWith(final int id) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The dialog must be both showing and holding the id, so a dialog that is not yet
				// showing or has been dismissed does not count.
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Types the 6-digit pay password into the newest password dialog. */
	static void password(String pwd) {
		ViewGroup box = (ViewGroup) dialogWith(R.id.ppe_pwd).findViewById(R.id.ppe_pwd);
		// Each EditText child of the box gets the whole password string.
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof EditText) {
				((EditText) box.getChildAt(i)).setText(pwd);
			}
		}
	}

	static JSONObject card(String op, String... more) throws Exception {
		// The four fixed entries put userId M1 and upUserId A1 first, and the extra arguments must
		// follow as name-value pairs. For example, card("MianXiQia") posts those two pairs to
		// /card/MianXiQia, and card("") posts them to /card.
		String[] fields = new String[more.length + 4];
		fields[0] = "userId";
		fields[1] = "M1";
		fields[2] = "upUserId";
		fields[3] = "A1";
		System.arraycopy(more, 0, fields, 4, more.length);
		return post(op.isEmpty() ? "/card" : "/card/" + op, fields);
	}

	static Intent withInfo(Class<?> c) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// The extra is the parsed reply of the base card query, so the screen opens with the card
		// state the stub holds right now.
		i.putExtra("MianXiQia_Register_InFO", MianXiQia_Register_InFO.onParseResponse(card("")));
		return i;
	}

	@Test
	public void homeShowsCardQuotasAndLeadsToCash() throws Exception {
		final MianxiqiaActivity a = screen(MianxiqiaActivity.class, new Intent().putExtra("info", "测试会员"));
		shows(a, "客户数量：3");
		shows(a, "累计收益：42.00");
		final android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) a.findViewById(R.id.content);
		// Waits for more than one item so that item 1 exists before it is bound.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getItemCount() > 1;
			}
		});
		// the hot merchants (the feed's fourth block), two a row
		android.support.v7.widget.RecyclerView.Adapter hot = rows.getAdapter();
		// Item 1 is created with its own view type and bound by hand, so its merchant name can be
		// read without scrolling.
		android.support.v7.widget.RecyclerView.ViewHolder row = hot.createViewHolder(rows, hot.getItemViewType(1));
		hot.bindViewHolder(row, 1);
		assertEquals("海滨火锅", ((android.widget.TextView) row.itemView.findViewById(R.id.name)).getText().toString());
		assertEquals(20, ((ViewGroup) a.findViewById(R.id.shuzi)).getChildCount());
		a.findViewById(R.id.huitongka_edou).performClick();
		shows(a, "3800.00");
		// the repayment panel opens and closes on its own; its short form leads to the bills
		View panel = null;
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			// The loop keeps the view of the last RepaymentFragment found; any other fragment
			// leaves the previous value in place.
			panel = f instanceof RepaymentFragment ? f.getView() : panel;
		}
		// Tapping puanduan and then casdhs makes casdh visible, and tapping casdh starts the bills
		// screen.
		panel.findViewById(R.id.puanduan).performClick();
		panel.findViewById(R.id.casdhs).performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.casdh).getVisibility());
		panel.findViewById(R.id.casdh).performClick();
		assertEquals(Details_Of_RepaymentActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The cash tab shows 900.00, and its cash button passes that same figure on as
		// getCanTakeOutQuota.
		a.findViewById(R.id.huitongka_xianjin).performClick();
		shows(a, "900.00");
		byText(a.getWindow().getDecorView(), "我要现金").performClick();
		Intent cash = nextStarted(a);
		assertEquals(Cash_LoansActivity.class.getName(), cash.getComponent().getClassName());
		assertEquals("900.00", cash.getStringExtra("getCanTakeOutQuota"));
	}

	@Test
	public void profitDetailsArePagedByTheMonthPicked() throws Exception {
		final Borrowing_Results_PageActivity a = screen(Borrowing_Results_PageActivity.class, new Intent());
		a.findViewById(R.id.header_right).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 picks March 2025.
		picker.getDatePicker().updateDate(2025, 2, 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView) a.findViewById(R.id.shouyi_listview);
		shows(a, "36.00");
		// The first page holds 10 rows. The footer load asks for the next page, which adds exactly
		// one row, for 11 in all.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(Wait.texts(a).contains("42.00"));
		a.onFooterLoad(null);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 11;
			}
		});
	}

	@Test
	public void unsettledBillsAndTheRepayScreen() throws Exception {
		Activity bills = screen(Details_Of_RepaymentActivity.class, new Intent());
		// The bills screen lists 2 unsettled bills and a 1200.00 amount. The repay screen reached
		// from Amount_RepaidActivity refuses to pay until a payment method is chosen.
		shows(bills, "本期账单共2笔");
		assertTrue(Wait.texts(bills).contains("1200.00"));
		Activity repaid = screen(Amount_RepaidActivity.class, new Intent());
		repaid.findViewById(R.id.upload_ziliao).performClick();
		Activity repay = follow(repaid);
		shows(repay, "还款");
		repay.findViewById(R.id.upload_ziliao).performClick();
		toast("请选择支付方式");
	}

	@Test
	public void cashOverTheQuotaIsRefusedAndCashLowersIt() throws Exception {
		Intent i = new Intent().putExtra("getCanTakeOutQuota", "900.00").putExtra("getCashAccountTakeOutQuota", "300.00")
				.putExtra("getTotalCreditQuota", "600.00");
		Activity loans = screen(Cash_LoansActivity.class, i);
		// 900.01 is one cent above the 900.00 quota, so it is refused with a toast and no screen
		// starts.
		type(loans, R.id.shenfenzhengedit, "900.01");
		loans.findViewById(R.id.upload_ziliao).performClick();
		toast("不能超过可提现金额！");
		type(loans, R.id.shenfenzhengedit, "500");
		loans.findViewById(R.id.upload_ziliao).performClick();
		final Activity confirm = follow(loans);
		final ListView cards = (ListView) confirm.findViewById(R.id.list_data);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The card list fills asynchronously, so the test waits until the first row is the
				// bank card containing 4567 before picking it.
				return cards.getAdapter().getItem(0).toString().contains("4567");
			}
		});
		cards.performItemClick(null, 0, 0);
		confirm.findViewById(R.id.upload_ziliao).performClick();
		password(PWD);
		shows(follow(confirm), "恭喜您，本次提现500元");
		JSONObject takeOut = card("MianXiQia").getJSONObject("takeOutInfoBean");
		// The asserted 0.00 and 400.00 match 300 taken from the 300 cash quota and the remaining
		// 200 from the 600 credit quota.
		assertEquals("0.00", takeOut.getString("cashAccountTakeOutQuota"));
		assertEquals("400.00", takeOut.getString("creditAccountTakeOutQuota"));
	}

	@Test
	public void likeFeeByBalanceOrQrStaysUnpaidUntilPaid() throws Exception {
		Intent i = new Intent().putExtra("tag", "4").putExtra("pay", "9.90");
		Activity like = screen(Recognition_Of_BorrowingActivity.class, i);
		// The balance option is chosen before submitting, then the pay password is entered.
		// Success shows the like message, and the card then reads supportFlag 1.
		like.findViewById(R.id.yueezhifu).performClick();
		like.findViewById(R.id.upload_ziliao).performClick();
		password(PWD);
		shows(follow(like), "恭喜您，点赞成功");
		assertEquals("1", card("MianXiQia").getString("supportFlag"));

		like = screen(Recognition_Of_BorrowingActivity.class, i);
		like.findViewById(R.id.weixinsaoma).performClick();
		like.findViewById(R.id.upload_ziliao).performClick();
		// The QR option starts the scan payment screen instead of asking for a password.
		Intent qr = nextStarted(like);
		assertEquals(Scavenger_PaymentActivity.class.getName(), qr.getComponent().getClassName());
		// The first paid query finds a payment recorded by the QR step and the second returns
		// none, so each recorded payment is read once.
		assertNotEquals("none", StubServer.hook("credit", "op", "paid", "MemberID", "M1"));
		assertEquals("none", StubServer.hook("credit", "op", "paid", "MemberID", "M1"));
	}

	/** An image the gallery hands back for the next ID photo slot. */
	private static void photo(final Activity a, int slot, String name) throws Exception {
		Uri uri = Uri.parse("content://media/external/images/" + name);
		// A real 300 by 200 JPEG is encoded so the screen decodes a valid image from the content
		// URI.
		Bitmap bm = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		final byte[] jpeg = out.toByteArray();
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, new java.util.function.Supplier<InputStream>() {
			public InputStream get() {
				return new ByteArrayInputStream(jpeg);
			}
		});
		a.findViewById(slot).performClick();
		// The pick-photo choice is replayed by calling the activity's own click handler with a
		// view carrying that id, so the activity has to implement View.OnClickListener.
		View pick = new View(a);
		pick.setId(R.id.btn_pick_photo);
		((View.OnClickListener) a).onClick(pick);
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		// The started intent is also taken off the plain started-activity queue, so a later follow
		// does not pick up the gallery request.
		shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		// The result is delivered with the image URI, and settling gives the screen time to read
		// and show the picture.
		Wait.settle(300);
	}

	@Test
	public void openTheCardThroughFeeRealNameAndAudit() throws Exception {
		// The reset hook clears the member's card, so the wallet row leads to registration instead
		// of the card home.
		StubServer.hook("credit", "op", "card", "MemberID", "M1", "reset", "1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity reg = wallet();
		assertTrue(reg instanceof Registration_Of_Interest_Free_CardsActivity);
		assertEquals("[]", Wait.names(reg.getWindow().getDecorView()).toString());
		reg.findViewById(R.id.contract).performClick();
		shows(follow(reg), "注册协议");
		reg.findViewById(R.id.header_right_tv).performClick();
		shows(follow(reg), "什么是汇通卡？");
		reg.findViewById(R.id.start).performClick();
		// Start raises a dialog whose jixu button leads on to the fee screen, and that screen
		// shows the 10.00 fee.
		dialogWith(R.id.jixu).findViewById(R.id.jixu).performClick();
		Activity fee = follow(reg);
		shows(fee, "10.00");
		fee.findViewById(R.id.yueezhifu).performClick();
		fee.findViewById(R.id.upload_ziliao).performClick();
		password(PWD);
		Activity auth = follow(fee);
		// Paying the 10.00 fee from the balance leaves 90.00 of deposit.
		assertEquals("90.00", post("/JoinCustomer.ashx", "action", "getdepositproductinfo", "AccountID", "A1")
				.getJSONObject("Data").getString("DepositAbleMoney"));
		type(auth, R.id.nameedit, "测试会员");
		type(auth, R.id.shenfenzhengedit, "11010519491231002X");
		// Each of the three ID slots gets its own image URI.
		photo(auth, R.id.rout, "1");
		photo(auth, R.id.rout1, "2");
		photo(auth, R.id.rout2, "3");
		auth.findViewById(R.id.upload_ziliao).performClick();
		// no card on file yet: 选择银行卡, authorise the card, then the card's pay password
		Activity choose = follow(auth);
		assertTrue(choose instanceof Choose_Your_Bank_CardActivity);
		choose.findViewById(R.id.xuanzhe).performClick();
		Activity bank = follow(choose);
		shows(bank, "**** **** **** 4567");
		bank.findViewById(R.id.jaiqi).performClick();
		bank.findViewById(R.id.daoshujishi).performClick();
		toast("发送成功");
		// The SMS code the stub sent to the signed-in phone is read back and typed in.
		type(bank, R.id.yanzhengma, StubServer.lastSmsCode(PHONE));
		bank.findViewById(R.id.shouquan).performClick();
		toast("绑定成功");
		Activity pwd = follow(bank);
		type(pwd, R.id.password, "135790");
		pwd.findViewById(R.id.xiayibu).performClick();
		Activity pending = follow(pwd);
		shows(pending, "审核中 ，不要着急哦");
		// After the card password is set, the card reads authStatus 01 and openAccountFlag 1 with
		// a total quota of 2000.00. The wallet row now leads to the pending audit screen.
		assertEquals("01", card("").getString("authStatus"));
		assertEquals("1", card("").getString("openAccountFlag"));
		assertEquals("2000.00", card("MianXiQia").getJSONObject("creditQuotaBean").getString("totalCreditQuota"));
		assertTrue(wallet() instanceof Pending_AuditActivity);

		// Setting authStatus 02 on the stub makes the pending screen's start button close it, and
		// the wallet row then opens the card home.
		StubServer.hook("credit", "op", "card", "MemberID", "M1", "authStatus", "02");
		pending.findViewById(R.id.start).performClick();
		assertTrue(pending.isFinishing());
		assertTrue(wallet() instanceof MianxiqiaActivity);
	}

	/** The me tab's 我的钱包 row, tapped once the card query has answered. */
	private static Activity wallet() throws Exception {
		final Activity me = screen(com.teltalio.union.address.PersonCenterActivity.class, new Intent());
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The row is tapped again on every poll until a start is recorded, and only then
				// is that start followed.
				me.findViewById(R.id.wallet).performClick();
				return shadowOf(me).peekNextStartedActivity() != null;
			}
		});
		return follow(me);
	}

	@Test
	public void mallOrderPaidByCardCredit() throws Exception {
		Activity cashier = cardCashier();
		cashier.findViewById(R.id.upload_ziliao).performClick();
		password(PWD);
		shows(follow(cashier), "恭喜您，支付成功");
		JSONObject credit = card("MianXiQia").getJSONObject("creditQuotaBean");
		// Paying 136.00 by card credit brings the used quota to 1336.00 and adds a third unsettled
		// bill to the two the bills screen lists.
		assertEquals("1336.00", credit.getString("usedCreditQuota"));
		assertEquals("1072.00", credit.getString("thirdCreditQuota"));
		assertEquals("3", card("getqueryunsettledbill").getString("billNum"));
	}

	@Test
	public void mallCardPaymentWithoutAPayPasswordAsksForOne() throws Exception {
		// Marking the signed-in account with NoPayPwd 1 stops the card payment at a toast before
		// any password dialog appears.
		UnionApplication.getCurrentUser().getBAInfo().setNoPayPwd("1");
		Activity cashier = cardCashier();
		cashier.findViewById(R.id.upload_ziliao).performClick();
		toast("没有设置支付密码，请设置");
	}

	@Test
	public void mallCardPaymentTellsWhyTheCardQueryFailed() throws Exception {
		Activity cashier = cardCashier();
		// a member the card service does not know (010001)
		java.lang.reflect.Field id = com.teltalio.union.enity.User.class.getDeclaredField("MemberID");
		id.setAccessible(true);
		id.set(UnionApplication.getCurrentUser(), "M404");
		cashier.findViewById(R.id.upload_ziliao).performClick();
		toast("对不起当前账户异常，请重新登录！");
		// the card service cannot be reached
		UnionApplication.baseUrlCard = "http://localhost:1/card";
		org.robolectric.shadows.ShadowToast.reset();
		cashier.findViewById(R.id.upload_ziliao).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertNull(shadowOf(cashier).peekNextStartedActivity());
	}

	/** The mall cashier for order SO601 of 136.00, with card payment picked. */
	private static Activity cardCashier() {
		Intent i = new Intent().putExtra("realPayAmount", "136.00").putExtra("ordersOrderNoList", "['SO601']")
				.putExtra("productId", "0").putExtra("useIntegralFlag", "0").putExtra("ordersOrderNoLists", "0");
		Activity cashier = screen(Real_Name_Authentication_ShoppingActivity.class, i);
		cashier.findViewById(R.id.mianxikazhifu).performClick();
		return cashier;
	}

	@Test
	public void rejectedBankCardLeadsBackToTheCardForm() throws Exception {
		// FailInfo carries the rejection reason, which the review screen shows before its button
		// leads to the card form.
		Intent i = withInfo(Review_and_dismissalActivity.class).putExtra("FailInfo", "开户名与实名信息不符");
		Activity review = screen(Review_and_dismissalActivity.class, i);
		shows(review, "开户名与实名信息不符");
		review.findViewById(R.id.add_card_data).performClick();
		assertEquals(My_Cash_Card_Activity.class.getName(), nextStarted(review).getComponent().getClassName());
	}

	@Test
	public void screensNoCodeStarts() throws Exception {
		Intent i = withInfo(Next_Step_Cash_CardActivity.class).putExtra("receive", "0").putExtra("Bank", "6222020000001234567");
		Activity next = screen(Next_Step_Cash_CardActivity.class, i);
		((android.widget.CheckBox) next.findViewById(R.id.boy_id)).setChecked(true);
		// With the checkbox ticked, wancheng starts the pending audit screen.
		next.findViewById(R.id.wancheng).performClick();
		assertEquals(Pending_AuditActivity.class.getName(), nextStarted(next).getComponent().getClassName());

		shows(screen(Put_Look_At_More_AccountActivity.class, new Intent().putExtra("tag", "0")), "测试+4");

		// With tag 4 and 9.90, choosing wexinpay opens the like screen set to WeChat pay.
		// Submitting it records a payment on the stub while no further screen starts.
		Activity select = screen(Payment_Method_SelectionActivity.class, new Intent().putExtra("tag", "4").putExtra("pay", "9.90"));
		select.findViewById(R.id.wexinpay).performClick();
		Activity like = follow(select);
		shows(like, "微信支付");
		like.findViewById(R.id.upload_ziliao).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !"none".equals(StubServer.hook("credit", "op", "paid", "MemberID", "M1"));
			}
		});
		assertNull(shadowOf(like).getNextStartedActivity());
	}
}
