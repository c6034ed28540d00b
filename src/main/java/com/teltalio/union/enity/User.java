package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in member, parsed from the data of login, regist and the member-info replies. BAInfo
 * holds the member's account in the current business area; a promoter's invited members come in
 * "SubUsers" (BAInfo keeps its own "Subs", as in MemberBusinessInfo).
 */
public class User implements Serializable {

	private String UserAccount;
	private String MemberID;
	private String BusinessAreaID;
	private String Name;
	private String MobilePhone;
	private String HeadPhoto;
	private String Credit;
	private String SoloCredit;
	private String Sex;
	private String IDs;
	private String Birthday;
	private String PromotionID;
	private boolean IsPromotion;
	private String P2PAccountID;
	private MemberBusinessInfo BAInfo;
	/**
	 * This stays null unless the reply is a promoter's and holds a "SubUsers" array.
	 */
	private List<User> subUsers;

	/**
	 * Leaves every field null and IsPromotion false.
	 */
	public User() {
	}

	/**
	 * Null in, null out. Missing string keys become "".
	 */
	public static User onParseResponse(JSONObject json) {
		// This also ends the recursion for sub-users: a missing or non-object entry returns null
		// and is dropped below.
		if (json == null) {
			return null;
		}
		User user = new User();
		user.UserAccount = json.optString("UserAccount");
		user.MemberID = json.optString("MemberID");
		user.BusinessAreaID = json.optString("BusinessAreaID");
		user.Name = json.optString("Name");
		user.MobilePhone = json.optString("MobilePhone");
		user.HeadPhoto = json.optString("HeadPhoto");
		user.Credit = json.optString("Credit");
		user.SoloCredit = json.optString("SoloCredit");
		user.Sex = json.optString("Sex");
		user.IDs = json.optString("IDs");
		user.Birthday = json.optString("Birthday");
		user.PromotionID = json.optString("PromotionID");
		user.P2PAccountID = json.optString("P2PAccountID");
		// optJSONObject gives null when "BAInfo" is absent or not an object, and that null is
		// passed on as is.
		user.BAInfo = MemberBusinessInfo.onParseResponse(json.optJSONObject("BAInfo"));
		// Only "1" marks a promoter, whose invited members are read from "SubUsers".
		user.IsPromotion = "1".equals(json.optString("IsPromotion"));
		if (user.IsPromotion) {
			// A non-promoter's "SubUsers" is never read, even when the reply has one.
			JSONArray array = json.optJSONArray("SubUsers");
			if (array != null) {
				// The list exists only when the array does. An empty array gives an empty list,
				// and no array leaves it null.
				user.subUsers = new ArrayList<User>();
				for (int i = 0; i < array.length(); i++) {
					// Sub-users are parsed by this same method, so a sub-user marked "1" carries
					// its own "SubUsers" list too.
					User sub = onParseResponse(array.optJSONObject(i));
					if (sub != null) {
						user.subUsers.add(sub);
					}
				}
			}
		}
		return user;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public String getMemberID() {
		return MemberID;
	}

	public String getBusinessAreaID() {
		return BusinessAreaID;
	}

	public String getName() {
		return Name;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public String getCredit() {
		return Credit;
	}

	public void setCredit(String credit) {
		Credit = credit;
	}

	public String getSoloCredit() {
		return SoloCredit;
	}

	public String getSex() {
		return Sex;
	}

	public String getIds() {
		return IDs;
	}

	public String getBirthday() {
		return Birthday;
	}

	public String getPromotionID() {
		return PromotionID;
	}

	public boolean isPromotion() {
		return IsPromotion;
	}

	public String getP2PAccountID() {
		return P2PAccountID;
	}

	public void setP2PAccountID(String p2pAccountID) {
		P2PAccountID = p2pAccountID;
	}

	public MemberBusinessInfo getBAInfo() {
		return BAInfo;
	}

	public void setBAInfo(MemberBusinessInfo bAInfo) {
		BAInfo = bAInfo;
	}

	/**
	 * Null when the member is no promoter or the reply has no "SubUsers".
	 */
	public List<User> getSubUsers() {
		return subUsers;
	}
}
