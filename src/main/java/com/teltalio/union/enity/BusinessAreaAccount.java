/*
 * Models a business-area account parsed from JSON, holding the area id, the account id, the area
 * name and an open flag. The constructor derives a boolean from the "isOpen" string. getList
 * builds one object per array element and keeps those that have a non-empty area name. Parsing
 * never sets the selected flag or BusinessAreaAccountSize, so both are left to callers.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商圈账户
 */
public class BusinessAreaAccount implements Serializable {

	private String BusinessAreaID;
	private String AccountID;
	private String BusinessAreaName;
	private String isOpen;
	private boolean isOpenBussinessArea;
	private int BusinessAreaAccountSize ;
	/**
	 * Public mutable flag that stays false until a caller changes it; parsing never touches it.
	 */
	public boolean selected = false;

	public BusinessAreaAccount(JSONObject rsp) {
		if (rsp != null) {
			BusinessAreaID = rsp.optString("BusinessAreaID");
			AccountID = rsp.optString("AccountID");
			BusinessAreaName = rsp.optString("BusinessAreaName");
			isOpen = rsp.optString("isOpen");
			// Only the exact string "1" marks the area open; "0", "true" or a missing key (which
			// gives "") all leave the flag false.
			if(isOpen.equals("1")){
				isOpenBussinessArea = true;
			}else{
				isOpenBussinessArea = false;
			}
		}
	}

	/**
	 * Returns null for a null or empty array; an element that is not an object gets a null name
	 * and is dropped.
	 */
	public static List<BusinessAreaAccount> getList(JSONArray areas) {
		if (areas != null && areas.length() > 0) {
			List<BusinessAreaAccount> accounts = new ArrayList<BusinessAreaAccount>();
			BusinessAreaAccount account;
			for (int i = 0; i < areas.length(); i++) {
				account = new BusinessAreaAccount(areas.optJSONObject(i));
				if (account.getBusinessAreaName() != null
						&& account.getBusinessAreaName().length() > 0) {
					accounts.add(account);
				}
			}
			return accounts;
		}
		return null;
	}

	/**
	 * 商圈Id
	 */
	public String getBusinessAreaID() {
		return BusinessAreaID;
	}

	public void setBusinessAreaID(String BusinessAreaID) {
		this.BusinessAreaID = BusinessAreaID;
	}

	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String AccountID) {
		this.AccountID = AccountID;
	}

	/**
	 * 商圈名称
	 */
	public String getBusinessAreaName() {
		return BusinessAreaName;
	}

	/**
	 * 商圈名称
	 */
	public void setBusinessAreaName(String BusinessAreaName) {
		this.BusinessAreaName = BusinessAreaName;
	}

	public boolean isOpenBussinessArea() {
		return isOpenBussinessArea;
	}

	public void setIsOpenBussinessArea(boolean isOpenBussinessArea) {
		this.isOpenBussinessArea = isOpenBussinessArea;
	}

	public int getBusinessAreaAccountSize() {
		return BusinessAreaAccountSize;
	}

	public void setBusinessAreaAccountSize(int businessAreaAccountSize) {
		BusinessAreaAccountSize = businessAreaAccountSize;
}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
}
