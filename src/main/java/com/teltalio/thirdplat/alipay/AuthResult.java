package com.teltalio.thirdplat.alipay;

import java.util.Map;

/**
 * The map Alipay's AuthTask.authV2 returns: resultStatus, memo and result, where result is a
 * query string such as success=true&result_code=200&auth_code=... .
 * With removeBrackets the quotes around each value ("200") are dropped.
 */
public class AuthResult {

	private String resultStatus;
	private String result;
	private String memo;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		// A null map leaves every field null.
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
		// Without a result string, resultCode and authCode stay null.
		if (result == null) {
			return;
		}
		// "success=true&result_code=200&auth_code=abc" gives resultCode "200" and authCode "abc";
		// other names are ignored, and a repeated name keeps the last value.
		for (String value : result.split("&")) {
			int eq = value.indexOf('=');
			// Skips pairs with no '=' and pairs with an empty name, such as "=x".
			if (eq <= 0) {
				continue;
			}
			String name = value.substring(0, eq);
			String val = value.substring(eq + 1);
			if (removeBrackets) {
				val = removeBrackets(val);
			}
			if ("auth_code".equals(name)) {
				authCode = val;
			} else if ("result_code".equals(name)) {
				resultCode = val;
			}
		}
	}

	/**
	 * Strips at most one quote at each end: "\"200\"" becomes "200", and a lone "\"" becomes "".
	 */
	private String removeBrackets(String str) {
		if (str.startsWith("\"")) {
			str = str.substring(1);
		}
		if (str.endsWith("\"")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	@Override
	public String toString() {
		return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
