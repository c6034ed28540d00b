package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.bean.FastPaymentMakeOrderParam;
import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.stub.server.StubServer;
import com.teltalio.systemdefine.Define;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.gszf.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the card jobs rest on: card numbers and CVV2, quick pay per card, the encrypted bind. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

	@Before
	public void setUp() throws Exception {
		// No sign-in here; the test that needs one signs in itself, partway through.
		reset();
	}

	static JSONObject join(String... nameValues) throws Exception {
		return post("/JoinCustomer.ashx", nameValues);
	}

	@Test
	public void cardNumbersAndCvv2AreChecked() throws Exception {
		FastPaymentMakeOrderParam p = new FastPaymentMakeOrderParam();
		p.cardNumber = "6225880012345678";
		p.bankCode = "CMB";
		p.bankName = "招商银行";
		p.cardHolder = "测试会员";
		p.ids = "11010519491231002X";
		p.mobilePhone = "13800000000";
		p.cardType = Define.BankCardType.DEBIT;
		// A debit card is complete without validate and cvv2; a credit card needs them, and a
		// 2-digit cvv2 fails where 3 digits pass.
		assertTrue(p.isCompelete());
		p.cardType = Define.BankCardType.CREDIT;
		p.validate = "2812";
		p.cvv2 = "12";
		assertFalse(p.isCompelete());
		p.cvv2 = "123";
		assertTrue(p.isCompelete());
		// A number with dashes fails locally, and the server refuses the bare 8-digit number too.
		p.cardNumber = "6225-8800";
		assertFalse(p.isCompelete());
		assertEquals("请输入正确的银行卡号", join("action", "BindCard", "MemberID", "M1", "CardType", "0", "Code", "CMB",
				"BankName", "招商银行", "CardNumber", "62258800").getString("errorMessage"));
		// CardType 2 with a Code the server does not know is refused.
		assertEquals("请选择会员卡公司", join("action", "BindCard", "MemberID", "M1", "CardType", "2", "Code", "X9",
				"BankName", "不存在", "CardNumber", "880000000009").getString("errorMessage"));
	}

	@Test
	public void quickPayIsOpenedPerCardWithTheCodeSentToThePhone() throws Exception {
		String card = "6217000010001234";
		assertEquals(1, join("action", "SendSignCardSMS", "MemberID", "M1", "CardNo", card, "mobilePhone", "13900000009").getInt("flag"));
		// "000000x" can never match a code sent to the phone.
		assertEquals("验证码错误或已失效", join("action", "SignCard", "MemberID", "M1", "CardNo", card, "mobilePhone",
				"13900000009", "Holder", "测试会员", "VerfyCode", "000000x").getString("errorMessage"));
		assertEquals(1, join("action", "SignCard", "MemberID", "M1", "CardNo", card, "mobilePhone", "13900000009",
				"Holder", "测试会员", "VerfyCode", StubServer.lastSmsCode("13900000009")).getInt("flag"));
		assertEquals(1, CardJobsTest.card(card).getInt("IsAuth"));
		// Only the signed card gets IsAuth 1; 880000000001 stays at 0, and UnSignCard on it is
		// refused.
		assertEquals(0, CardJobsTest.card("880000000001").getInt("IsAuth"));
		assertEquals("该卡未开通快捷支付", join("action", "UnSignCard", "MemberID", "M1", "CardNo", "880000000001").getString("errorMessage"));

		// Signing in is needed only from here, for the screen.
		signedIn();
		MemberCard prepaid = MemberCard.onParseResponse(CardJobsTest.card("880000000001"));
		assertEquals(MemberCard.CardType.PrepaymentCard.ordinal(), prepaid.getCardType());
		Activity open = CardJobsTest.open(OpenFastPayACtivity.class, new Intent().putExtra("UserCard", prepaid));
		CardJobsTest.shows(open, "预付费卡");
	}

	@Test
	public void encryptedBindNeedsTheSigninKey() throws Exception {
		// loggedIn("1") leaves a sign-in key the server does not accept, so the first bind press
		// fails on the key.
		loggedIn("1");
		Activity bind = CardJobsTest.open(BindBankActivity.class, new Intent());
		Bank bank = Bank.onParseResponse(new JSONObject("{Name:'招商银行',Code:'CMB'}"));
		bind.findViewById(R.id.bank_bname).performClick();
		// Picker results are handed back by hand, both the bank and then the province and city.
		org.robolectric.Shadows.shadowOf(bind).receiveResult(nextStarted(bind), Activity.RESULT_OK,
				new Intent().putExtra("result", bank));
		Province province = new Province();
		province.setName("北京市");
		City city = new City();
		city.setName("北京市");
		bind.findViewById(R.id.bank_area).performClick();
		org.robolectric.Shadows.shadowOf(bind).receiveResult(nextStarted(bind), Activity.RESULT_OK,
				new Intent().putExtra("province", province).putExtra("city", city));
		type(bind, R.id.bank_number, "6225880012345678");
		type(bind, R.id.bank_name, "测试会员");
		type(bind, R.id.bank_phone, "13800000000");
		type(bind, R.id.bank_idno, "11010519491231002X");
		bind.findViewById(R.id.bankcard_bind).performClick();
		toast("用户当前的密钥不正确，请重新签到");

		signedIn();
		// The same filled form is sent again, now with a valid key.
		bind.findViewById(R.id.bankcard_bind).performClick();
		toast("您已绑定银行卡，请修改绑定卡");
		assertTrue(bind.isFinishing());
		// The stored refund card is still the seeded one, so the second press changed nothing on
		// the server.
		assertEquals("6222020000001234567", CardJobsTest.refundCard().getString("bankCard"));
	}
}
