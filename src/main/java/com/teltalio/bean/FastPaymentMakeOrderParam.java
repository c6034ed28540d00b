/*
 * Holds the card and payer fields for a fast-payment order, and isCompelete decides whether they
 * are enough to send. With a bindId set, no field is checked. Without one, the card number, bank
 * code and name, holder, ids and phone must be present, and credit cards also need a valid CVV2
 * and a yyMM expiry.
 */
package com.teltalio.bean;

import com.teltalio.systemdefine.Define;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;

public class FastPaymentMakeOrderParam {
	public String bankCode;
	public String bankName;
	public String cardNumber;
	public String cardHolder;
	public String mobilePhone;
	public String ids;
	public Define.BankCardType cardType;
	public Define.AccountType accountType;
	public String cvv2;
	public String validate;
	public String bindId;
	public String verfyCode;

	public boolean isCompelete() {
		boolean value = true;
		if (StringUtil.isEmpty(bindId)) {
			value = value && StringUtil.isBankCardNumber(cardNumber);
			value = value && !StringUtil.isEmpty(bankCode);
			value = value && !StringUtil.isEmpty(bankName);
			value = value && !StringUtil.isEmpty(cardHolder);
			value = value && !StringUtil.isEmpty(ids);
			value = value && !StringUtil.isEmpty(mobilePhone);
			if (value && cardType == Define.BankCardType.CREDIT) {
				// A null or unparseable validate throws inside parse; the exception is caught and
				// leaves isValidate false.
				SimpleDateFormat sf = new SimpleDateFormat("yyMM");
				boolean isValidate = false;
				try {
					sf.parse(validate);
					isValidate = true;
				} catch (Exception e) {
				}
				value = value && StringUtil.isCVV2(cvv2);
				value = value && isValidate;
			}
		}

		return value;
	}
}
