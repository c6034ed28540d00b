package com.teltalio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks and display formats for the texts the app handles: phone numbers, passwords, ID and bank
 * card numbers, money.
 */
public final class StringUtil {

	/**
	 * Exactly 11 ASCII digits. Spaces or a country prefix fail.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/**
	 * Only ASCII letters and digits, with a length from 6 to 20 inclusive.
	 */
	private static final Pattern LOGIN_PASSWD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
	private static final Pattern PAY_PASSWD = Pattern.compile("^\\d{6}$");
	private static final Pattern BANK_CARD = Pattern.compile("^\\d{12,19}$");
	private static final Pattern CVV2 = Pattern.compile("^\\d{3}$");
	/**
	 * The 15-digit form is accepted without any check character.
	 */
	private static final Pattern IDS_15 = Pattern.compile("^\\d{15}$");
	private static final Pattern IDS_18 = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final int[] IDS_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/**
	 * The weighted sum modulo 11 indexes this table: a remainder of 0 needs '1', and 2 needs 'X'.
	 */
	private static final char[] IDS_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
	// 特殊字符: punctuation and symbols, ASCII and full-width
	private static final Pattern SPECIAL_CHAR = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"_\\-～！＠＃￥％…＆＊（）—＋｜｛｝【】‘；：”“’。，、？《》·]");

	private StringUtil() {
	}

	/** True for null, "" and text of spaces only. */
	public static boolean isEmpty(String s) {
		// trim drops every character up to the space, so tabs and newlines alone also count as
		// empty.
		return s == null || s.trim().length() == 0;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/**
	 * Login password rule, also applied to SMS codes and to the 6-digit pay passwords: 6 to 20
	 * letters or digits. Throws with the text to show when the rule is not met.
	 */
	public static void isUnionLoginPasswd(String passwd) throws Exception {
		// Blank text gets the first message. A space inside otherwise valid text fails the
		// pattern.
		if (isEmpty(passwd)) {
			throw new Exception("密码不能为空!");
		}
		if (!LOGIN_PASSWD.matcher(passwd).matches()) {
			throw new Exception("密码须为6-20位字母或数字!");
		}
	}

	/** A pay password is 6 digits. */
	public static boolean isPayPasswd(String passwd) {
		return passwd != null && PAY_PASSWD.matcher(passwd).matches();
	}

	/**
	 * A resident ID number: 15 digits, or 17 digits and a check character (digit or X) that
	 * matches the weighted sum of the first 17.
	 */
	public static boolean isIDs(String ids) {
		if (ids == null) {
			return false;
		}
		if (IDS_15.matcher(ids).matches()) {
			return true;
		}
		if (!IDS_18.matcher(ids).matches()) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The pattern has already made the first 17 characters digits. Each term is at most
			// 90, so the sum stays small.
			sum += (ids.charAt(i) - '0') * IDS_WEIGHTS[i];
		}
		return Character.toUpperCase(ids.charAt(17)) == IDS_CHECK[sum % 11];
	}

	public static boolean isBankCardNumber(String number) {
		return number != null && BANK_CARD.matcher(number).matches();
	}

	public static boolean isCVV2(String cvv2) {
		return cvv2 != null && CVV2.matcher(cvv2).matches();
	}

	/** "¥" and the amount with the given decimals, e.g. "¥12.50". */
	public static String formatMoney(String money, int scale) {
		return "¥" + formatMoneyNoFlag(money, scale);
	}

	/**
	 * The amount rounded half-up to the given decimals, e.g. ("12.5", 2) gives "12.50". Empty or
	 * non-numeric text counts as 0.
	 */
	public static String formatMoneyNoFlag(String money, int scale) {
		BigDecimal value;
		try {
			// A null amount throws inside the try and so also becomes 0. Exponent text such as
			// "1e3" with scale 2 gives "1000.00".
			value = new BigDecimal(money.trim());
		} catch (Exception e) {
			value = BigDecimal.ZERO;
		}
		// Half-up rounds "2.345" to "2.35". toPlainString never uses an exponent.
		return value.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Drops trailing zeros of a decimal, e.g. "5.50" gives "5.5" and "5.00" gives "5". */
	public static String removeEnd0(String s) {
		// Only text with a decimal point is touched, so "500" keeps its zeros.
		if (isEmpty(s) || s.indexOf('.') < 0) {
			return s;
		}
		// The text is trimmed first; otherwise trailing spaces would hide the zeros before them.
		String result = s.trim().replaceAll("0+$", "");
		if (result.endsWith(".")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/** Digits in groups of four, e.g. "6222 0000 1111 2222 333". */
	public static String formatBankCardNumber(String number) {
		if (number == null) {
			return "";
		}
		// Only spaces are removed. Other separators such as '-' stay and are grouped like digits.
		String digits = number.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/** Only the last four digits shown: "**** **** **** 2333". */
	public static String formatBankCardNumber4End(String number) {
		if (number == null) {
			return "";
		}
		String digits = number.replace(" ", "");
		// Text of four characters or fewer is shown whole after the mask.
		String end = digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
		return "**** **** **** " + end;
	}

	/** Middle four digits hidden: "138****1234". Shorter text comes back as it is. */
	public static String mobilePhoneAddSymbol(String phone) {
		if (phone == null) {
			return "";
		}
		// Text of 11 characters or more keeps everything from index 7 on, so 12 characters show 5
		// at the end.
		if (phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** All but the last four digits hidden: "*******1234". */
	public static String mobilePhoneAddSymbol4(String phone) {
		if (phone == null) {
			return "";
		}
		if (phone.length() <= 4) {
			return phone;
		}
		// The mask keeps the original length: 11 digits give 7 stars and 4 digits.
		return leftPad("*", mobilePhoneEnd4(phone), phone.length());
	}

	/** The last four digits. */
	public static String mobilePhoneEnd4(String phone) {
		if (phone == null) {
			return "";
		}
		return phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
	}

	/** First six and last four characters of an ID number kept, the rest hidden. */
	public static String IDsAddSymbol(String ids) {
		if (ids == null) {
			return "";
		}
		// Text of up to 10 characters is returned unmasked, since keeping 6 and 4 would hide
		// nothing.
		if (ids.length() <= 10) {
			return ids;
		}
		// An 18-character number gives 6 characters, 8 stars and 4 characters.
		return rightPad("*", ids.substring(0, 6), ids.length() - 4) + ids.substring(ids.length() - 4);
	}

	/**
	 * Puts before and after around the file name of a path, ahead of its extension:
	 * ("a/b.jpg", "", "Logo") gives "a/bLogo.jpg".
	 */
	public static String stringAddStr(String path, String before, String after) {
		if (isEmpty(path)) {
			return path;
		}
		int start = path.lastIndexOf('/') + 1;
		int dot = path.lastIndexOf('.');
		// A dot before the last '/' is not an extension, so "a.b/c" gives "a.b/" + before + "c" +
		// after.
		if (dot < start) {
			dot = path.length();
		}
		return path.substring(0, start) + before + path.substring(start, dot) + after
				+ path.substring(dot);
	}

	/** Prefixes pad until the text is len characters long, e.g. ("0", "12", 4) gives "0012". */
	public static String leftPad(String pad, String s, int len) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < len) {
			// A pad of several characters can overshoot len: ("ab", "x", 4) gives "ababx".
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	/** Appends pad until the text is len characters long, e.g. ("F", "0612", 6) gives "0612FF". */
	public static String rightPad(String pad, String s, int len) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < len) {
			sb.append(pad);
		}
		return sb.toString();
	}

	/** Stops punctuation and symbols from being typed into the field. */
	public static void setEditTextInhibitInputSpeChat(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// The whole inserted chunk is dropped if any character in it matches, so a paste
				// with one comma is lost entirely. Returning null keeps the input as typed.
				if (SPECIAL_CHAR.matcher(source.subSequence(start, end)).find()) {
					return "";
				}
				return null;
			}
		};
		// This replaces every filter already on the field, including a length limit set in the
		// layout.
		editText.setFilters(new InputFilter[]{filter});
	}

	/** Stops punctuation, symbols and digits from being typed into the field (a person's name). */
	public static void setEditTextInhibitInputSpeChatNumber(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				CharSequence input = source.subSequence(start, end);
				// \d matches only ASCII digits here, so full-width digits still get through.
				if (SPECIAL_CHAR.matcher(input).find() || input.toString().matches(".*\\d.*")) {
					return "";
				}
				return null;
			}
		};
		editText.setFilters(new InputFilter[]{filter});
	}

	/** True when the package's data folder exists, i.e. the app is installed. */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/** True when the package manager lists the package as installed. */
	public static boolean isAvilible(Context context, String packageName) {
		// Flag 0 asks only for basic package info.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				if (packages.get(i).packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
