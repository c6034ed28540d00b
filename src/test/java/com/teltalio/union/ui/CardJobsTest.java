package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.gszf.R;
import com.teltalio.union.view.NormalDialog;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The card wallet jobs: my cards with quick pay, the wallet, the refund and withdrawal cards, the 汇通卡 card. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		signedIn();
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts the screen the activity started. */
	static Activity follow(Activity from) throws Exception {
		Intent next = nextStarted(from);
		// Robolectric only records started intents, so the next screen is built here from the
		// intent's class name.
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Waits until the screen shows the text (a == null: a toast with it; text == null: a closes). */
	static void shows(final Activity a, final String text) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// a == null picks the toast check; otherwise text == null waits for a to finish,
				// else for the text on screen.
				return a == null ? ShadowToast.showedToast(text) : text == null ? a.isFinishing() : Wait.texts(a).contains(text);
			}
		});
	}

	static void toasted(String text) {
		shows(null, text);
	}

	/** Clicks the view with the text, on the screen or else in its newest dialog. */
	static void click(Activity a, String text) {
		// The screen is searched first, so a text present on both the screen and a dialog is
		// clicked on the screen; if neither has it, this throws a NullPointerException.
		View v = byText(a.getWindow().getDecorView(), text);
		if (v == null) {
			v = byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		}
		v.performClick();
		Wait.idle();
	}

	/** The first view under root that shows the text. */
	public static View byText(View root, String text) {
		// Depth first, the root before its children: the first exact match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The loop condition doubles as the ViewGroup check, so a leaf view returns null here.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = byText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps the list row that shows the text. */
	static void tapRow(ListView lv, String text) {
		// getPositionForView gives the adapter position, while getChildAt counts only visible
		// children, hence the subtraction; the row must be laid out.
		int pos = lv.getPositionForView(byText(lv, text));
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, 0);
		Wait.idle();
	}

	/** Types into the EditText with this hint (the forms the screens build in code). */
	static boolean fill(View root, String hint, String text) {
		// String.valueOf turns a missing hint into "null" instead of throwing; only the first
		// matching field is filled.
		if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
			((EditText) root).setText(text);
			return true;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (fill(((ViewGroup) root).getChildAt(i), hint, text)) {
				return true;
			}
		}
		return false;
	}

	/** Confirms the NormalDialog the screen shows. */
	static void confirm() {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// NormalDialog.instance is static; the lookup below needs its content view, so
				// both must be set.
				return NormalDialog.instance != null && NormalDialog.instance.getContentView() != null;
			}
		});
		byText(NormalDialog.instance.getContentView(), "确定").performClick();
		Wait.idle();
	}

	/** The member's card as getCards answers it, null when gone. */
	static JSONObject card(String number) throws Exception {
		// Reads the stub server, not the screen, so the asserts check what was stored.
		JSONArray list = post("/JoinCustomer.ashx", "action", "getCards", "MemberID", "M1").getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (number.equals(list.getJSONObject(i).optString("CardNumber"))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject refundCard() throws Exception {
		return post("/JoinCustomer.ashx", "action", "Querybankcard", "MemberID", "M1").getJSONObject("data");
	}

	@Test
	public void myCardsAddABankCardOpenAndCancelQuickPayThenUnbind() throws Exception {
		Activity list = open(UserCardsActivity.class, new Intent());
		shows(list, "**** **** **** 1234");
		list.findViewById(R.id.header_right_iv).performClick();
		Activity add = follow(list);
		add.findViewById(R.id.choose).performClick();
		Intent pick = nextStarted(add);
		Activity banks = open(BankActivity.class, pick);
		shows(banks, "招商银行");
		tapRow((ListView) banks.findViewById(R.id.list), "招商银行");
		// Results do not pass between built activities by themselves, so the bank list's result is
		// handed to the add screen here.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
		type(add, R.id.card_num, "6225880012345678");
		add.findViewById(R.id.bankcards_add).performClick();
		confirm();
		assertEquals("招商银行", card("6225880012345678").getString("BankName"));

		Activity open = follow(add);
		fill(open.getWindow().getDecorView(), "请输入持卡人姓名", "测试会员");
		fill(open.getWindow().getDecorView(), "请输入银行预留手机号", "13800000001");
		click(open, "获取验证码");
		toasted("验证码已发送");
		fill(open.getWindow().getDecorView(), "请输入验证码", StubServer.lastSmsCode("13800000001"));
		click(open, "确定开通");
		toasted("开通快捷支付成功");
		assertEquals(1, card("6225880012345678").getInt("IsAuth"));
		// Quick pay is opened per card: the other card of the member stays at 0.
		assertEquals(0, card("6217000010001234").getInt("IsAuth"));

		list = open(UserCardsActivity.class, new Intent());
		shows(list, "**** **** **** 5678");
		tapRow((ListView) list.findViewById(R.id.bankcards_list), "**** **** **** 5678");
		Activity detail = follow(list);
		shows(detail, "招商银行");
		detail.findViewById(R.id.header_right_iv).performClick();
		click(detail, "取消快捷支付");
		confirm();
		toasted("取消快捷支付成功");
		assertEquals(0, card("6225880012345678").getInt("IsAuth"));
		detail = open(BanKCardFastPayActivity.class, detail.getIntent());
		detail.findViewById(R.id.header_right_iv).performClick();
		click(detail, "解除绑定");
		confirm();
		toasted("解绑成功");
		assertNull(card("6225880012345678"));
	}

	@Test
	public void walletShowsBothCardKindsAuthorisesAndUnbindsABankCard() throws Exception {
		Activity bag = open(Card_BagActivity.class, new Intent());
		shows(bag, "建设银行");
		shows(bag, "**** **** **** 0001");
		bag.findViewById(R.id.huiyuanka).performClick();
		shows(follow(bag), "**** **** **** 0001");
		bag.findViewById(R.id.yinghangkatianzhuan).performClick();
		Activity banks = follow(bag);
		shows(banks, "**** **** **** 1234");
		ListView lv = (ListView) banks.findViewById(R.id.shouyi_listview);
		// The authorise tap answers asynchronously, so the server is polled until the card's first
		// Function entry is "01".
		lv.getChildAt(0).findViewById(R.id.huitongka_id1).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "01".equals(card("6217000010001234").getJSONArray("Function").optString(0));
			}
		});
		tapRow(lv, "**** **** **** 1234");
		Activity detail = follow(banks);
		shows(detail, "**** **** **** 1234");
		detail.findViewById(R.id.header_right_iv).performClick();
		click(detail, "解除绑定");
		confirm();
		toasted("解绑成功");
		assertNull(card("6217000010001234"));
	}

	@Test
	public void walletShowsABankCardAddedAfterAnEmptyLoad() throws Exception {
		// Removing the only bank card makes the wallet's first load empty.
		post("/JoinCustomer.ashx", "action", "removebankcard", "MemberID", "M1", "CardNumber", "6217000010001234");
		ActivityController<Card_BagActivity> c = Robolectric.buildActivity(Card_BagActivity.class, new Intent()).setup();
		final View bank = c.get().findViewById(R.id.yinhangka);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for GONE proves the empty load has finished, so the card bound next can
				// only come in through the resume.
				return bank.getVisibility() == View.GONE;
			}
		});
		post("/JoinCustomer.ashx", "action", "BindCard", "MemberID", "M1", "CardType", "0",
				"CardNumber", "6225880012345678", "BankName", "招商银行");
		// The same activity is paused and resumed, not recreated, so the bank view held above must
		// turn visible again.
		c.pause().resume();
		shows(c.get(), "**** **** **** 5678");
		assertEquals(View.VISIBLE, bank.getVisibility());
	}

	@Test
	public void refundCardChangesThroughTheEncryptedRequest() throws Exception {
		Activity cardScreen = open(BankCardActivity.class, new Intent());
		// The refund card shows in groups of four: 6222020000001234567 (19 digits) reads "6222
		// 0200 0000 1234 567".
		shows(cardScreen, "6222 0200 0000 1234 567");
		cardScreen.findViewById(R.id.header_right_tv).performClick();
		Activity bind = follow(cardScreen);
		shows(bind, "修改绑定卡");
		type(bind, R.id.bank_zhi, "朝阳支行");
		bind.findViewById(R.id.bankcard_bind).performClick();
		toasted("修改成功!");
		assertEquals("朝阳支行", refundCard().getString("zhiHang"));
	}

	@Test
	public void withdrawalCardFormChecksTheSmsCodeAndAuthorisesTheCard() throws Exception {
		Activity form = open(My_Cash_Card_Activity.class, new Intent());
		shows(form, "确定修改");
		form.findViewById(R.id.daoshujishi).performClick();
		toasted("发送成功");
		type(form, R.id.Bank_branch, "中国工商银行北京朝阳支行");
		form.findViewById(R.id.add_card_data).performClick();
		// The checks come in order: without a code only 请输入验证码, then without the checkbox
		// 请勾选授权汇通卡; the form saves and closes only once both are given.
		toasted("请输入验证码");
		type(form, R.id.yanzhengma, StubServer.lastSmsCode("13800000000"));
		form.findViewById(R.id.add_card_data).performClick();
		toasted("请勾选授权汇通卡");
		form.findViewById(R.id.boy_id).performClick();
		form.findViewById(R.id.add_card_data).performClick();
		shows(form, null);
		assertEquals("中国工商银行北京朝阳支行", refundCard().getString("NetSite"));
	}

	@Test
	public void cashBankFormAsTheHostStartsIt() throws Exception {
		Activity form = open(AddCashBankActivity.class, new Intent());
		form.findViewById(R.id.bankcards_add).performClick();
		// With an empty form the add button sets an error on the name field.
		assertEquals("请输入持卡人姓名", String.valueOf(((EditText) form.findViewById(R.id.card_user_name)).getError()));
		form.findViewById(R.id.card_bank_right).performClick();
		assertEquals(BankActivity.class.getName(), nextStarted(form).getComponent().getClassName());
	}
}
