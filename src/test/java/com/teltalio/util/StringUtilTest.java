package com.teltalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The input checks and display formats the screens rely on. */
public class StringUtilTest {

	@Test
	public void numberChecks() {
		assertTrue(StringUtil.isPhoneNumber("13800000000"));
		// A phone number must start with 1.
		assertFalse(StringUtil.isPhoneNumber("23800000000"));
		assertFalse(StringUtil.isPhoneNumber(null));

		// An 18-digit ID with an X as its check character is accepted; 15-digit IDs are accepted
		// too, 16 digits are not.
		assertTrue(StringUtil.isIDs("11010519491231002X"));
		assertFalse("wrong check digit", StringUtil.isIDs("110105194912310021"));
		assertTrue(StringUtil.isIDs("110105491231002"));
		assertFalse(StringUtil.isIDs("1101051949123100"));

		assertTrue(StringUtil.isBankCardNumber("6222000011112222333"));
		// Eleven digits are too short for a card number, and spaces are refused.
		assertFalse(StringUtil.isBankCardNumber("62220000111"));
		assertFalse(StringUtil.isBankCardNumber("6222 0000 1111 2222"));
		assertTrue(StringUtil.isCVV2("123"));
		assertFalse(StringUtil.isCVV2("12a"));
		assertFalse(StringUtil.isCVV2("1234"));
	}

	@Test
	public void loginPasswordRuleThrowsTheTextToShow() throws Exception {
		// The rule reports a refusal by throwing, with the text to show as the message; null is
		// treated like an empty password.
		assertPasswdRefused("", "密码不能为空!");
		assertPasswdRefused(null, "密码不能为空!");
		assertPasswdRefused("12345", "密码须为6-20位字母或数字!");
		assertPasswdRefused("12345!", "密码须为6-20位字母或数字!");
		// Valid passwords return without throwing.
		StringUtil.isUnionLoginPasswd("123456");
		StringUtil.isUnionLoginPasswd("abc12345");
	}

	private static void assertPasswdRefused(String passwd, String message) {
		try {
			StringUtil.isUnionLoginPasswd(passwd);
			fail("accepted " + passwd);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void formats() {
		assertEquals("¥12.50", StringUtil.formatMoney("12.5", 2));
		// 0.125 rounds up to 0.13; empty and null input both show 0.00.
		assertEquals("0.13", StringUtil.formatMoneyNoFlag("0.125", 2));
		assertEquals("0.00", StringUtil.formatMoneyNoFlag("", 2));
		assertEquals("0.00", StringUtil.formatMoneyNoFlag(null, 2));
		// Trailing zeros after the point are dropped, and the point too when nothing is left;
		// "500" has no point, so it is left alone.
		assertEquals("5.5", StringUtil.removeEnd0("5.50"));
		assertEquals("5", StringUtil.removeEnd0("5.00"));
		assertEquals("500", StringUtil.removeEnd0("500"));

		assertEquals("6222 0000 1111 2222 333", StringUtil.formatBankCardNumber("6222000011112222333"));
		// Input that is already grouped comes back unchanged.
		assertEquals("6222 0000 1111 2222", StringUtil.formatBankCardNumber("6222 0000 1111 2222"));
		// Only the last four digits stay visible.
		assertEquals("**** **** **** 2333", StringUtil.formatBankCardNumber4End("6222000011112222333"));

		assertEquals("138****1234", StringUtil.mobilePhoneAddSymbol("13800001234"));
		assertEquals("*******1234", StringUtil.mobilePhoneAddSymbol4("13800001234"));
		assertEquals("110105********002X", StringUtil.IDsAddSymbol("11010519491231002X"));
		// The suffix is inserted before the extension.
		assertEquals("a/bLogo.jpg", StringUtil.stringAddStr("a/b.jpg", "", "Logo"));
	}
}
