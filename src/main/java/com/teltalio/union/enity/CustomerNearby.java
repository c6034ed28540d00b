/*
 * Maps nearby-merchant JSON into CustomerNearby beans and formats their distance for display.
 * onParse hands the wrapper object to onResponse, which reads the wrapper's "list" array. It runs
 * each element through onParseResponse and then stamps every bean with the wrapper's own
 * "LogoAndFacePhotoPath". Most fields are copied as strings, a few have fallback keys, and the
 * photo array becomes a list shared by two fields. Distance is stored raw and converted to
 * kilometres only when read through getDistance.
 */
package com.teltalio.union.enity;

import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerNearby implements Serializable {

	private String customerId;
	private String Discount;
	private String TypeName;
	private String customerName;
	private String addr;
	private String city;
	private String commercialTime;
	private String coupon;
	private String detail;
	/**
	 * Holds the raw "Distance" value, which getDistance treats as metres and divides by 1000 for
	 * display.
	 */
	private String distance;
	private String email;
	private String facePhoto;
	private String intro;
	private String latitude;
	private String logo;
	private String longitude;
	private String mobilePhone;
	private String provice;
	/**
	 * Filled with optInt, so a missing or non-numeric "ShowType" gives 0.
	 */
	private int showType;
	private String tel;
	private String typeId;
	private String returnCredit;
	/**
	 * After parsing, photoes and listPhoto point to the same list, so changing one changes what
	 * the other getter returns.
	 */
	private List<String> photoes;
	private String userId;

	private String SoloCreditPercent;

	private String PhotoPath;

	private List<String> listPhoto;

	/**
	 * Set from the item JSON during parsing, then replaced by the wrapper's value in onResponse.
	 */
	private String LogoAndFacePhotoPath;

	private String LogoAndFacePath;

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public List<String> getListPhoto() {
		return listPhoto;
	}

	public void setListPhoto(List<String> listPhoto) {
		this.listPhoto = listPhoto;
	}

	/**
	 * Returns null for null input; missing string keys become "".
	 */
	public static CustomerNearby onParseResponse(JSONObject json) {
		if (json == null)
			return null;

		CustomerNearby customer = new CustomerNearby();
		customer.addr = json.optString("Addr");
		customer.city = json.optString("City");
		customer.commercialTime = json.optString("CommercialTime");
		customer.coupon = json.optString("Coupon");
		customer.customerId = json.optString("CustomerID");
		// "DisplayName" wins whenever the key exists, even with an empty value; "CustomerName" is
		// read only when that key is absent.
		if (json.has("DisplayName")) {
			customer.customerName = json.optString("DisplayName");
		} else {
			customer.customerName = json.optString("CustomerName");
		}

		customer.detail = json.optString("Detail");
		customer.distance = json.optString("Distance");
		customer.email = json.optString("Email");
		customer.facePhoto = json.optString("FacePhoto");
		customer.intro = json.optString("Intro");
		customer.logo = json.optString("Logo");
		customer.typeId = json.optString("TypeID");
		customer.latitude = json.optString("Latitude");
		customer.longitude = json.optString("Longitude");
		customer.provice = json.optString("Provice");
		customer.showType = json.optInt("ShowType");
		customer.mobilePhone = json.optString("MobilePhone");
		// Follows the same presence rule: "CashCreditPercent" fills the field only when
		// "ReturnCredit" is absent.
		if (json.has("ReturnCredit")) {
			customer.returnCredit = json.optString("ReturnCredit");
		} else {
			customer.returnCredit = json.optString("CashCreditPercent");
		}
		if (json.has("SoloCreditPercent")) {
			customer.SoloCreditPercent = json.optString("SoloCreditPercent");
		} else {
			customer.SoloCreditPercent = json.optString("SoloCreditPercent");
		}
		customer.tel = json.optString("Tel");
		customer.TypeName = json.optString("TypeName");
		customer.Discount = json.optString("Discount");
		customer.PhotoPath = json.optString("PhotoPath");
		// On a freshly created bean this field is still null, so the item's own
		// "LogoAndFacePhotoPath" is always read here.
		if (customer.LogoAndFacePhotoPath == null
				|| customer.LogoAndFacePhotoPath.length() <= 0) {
			customer.LogoAndFacePhotoPath = json
					.optString("LogoAndFacePhotoPath");
		}

		JSONArray jsonArrayPhotoes = json.optJSONArray("Photoes");

		// Without a "Photoes" array both photo fields stay null rather than empty; each element
		// that is present is taken through optString(i).
		if (jsonArrayPhotoes != null) {
			customer.photoes = new ArrayList<String>();
			for (int i = 0; i < jsonArrayPhotoes.length(); i++) {

				customer.photoes.add(jsonArrayPhotoes.optString(i));
			}
		}
		customer.setListPhoto(customer.photoes);

		return customer;
	}

	public static List<CustomerNearby> onParse(JSONObject jsonObject) {

		return onResponse(jsonObject);

	}

	/**
	 * Returns null when "list" is missing or empty, so callers get null instead of an empty list.
	 */
	public static List<CustomerNearby> onResponse(JSONObject jsonObject) {
		List<CustomerNearby> customers = null;
		CustomerNearby customer = null;
		JSONObject jsonObject1 = null;

		JSONArray jsonArray = jsonObject.optJSONArray("list");
		if (null == jsonArray || jsonArray.length() <= 0)
			return null;

		customers = new ArrayList<CustomerNearby>();

		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject1 = jsonArray.optJSONObject(i);
			customer = onParseResponse(jsonObject1);
			if (customer != null) {
				// Overwrites the per-item path read in onParseResponse with the wrapper's value;
				// if the wrapper lacks the key, every bean gets "".
				customer.setLogoAndFacePhotoPath(jsonObject
						.optString("LogoAndFacePhotoPath"));
				customers.add(customer);
			}
		}
		return customers;
	}

	public String getSoloCreditPercent() {
		return SoloCreditPercent;
	}

	public void setSoloCreditPercent(String soloCreditPercent) {
		SoloCreditPercent = soloCreditPercent;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPhotoes(List<String> photoes) {
		this.photoes = photoes;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getProvice() {
		return provice;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * "1500" becomes 1.5 and shows as "1.50km". "500" becomes 0.5, which "###.00" prints as ".50",
	 * so the "0" prefix makes it "0.50km". A non-numeric value such as "abc" gives the fixed
	 * placeholder text. An empty string passes isNumeric and is returned as "".
	 */
	public String getDistance() {
		String string;

		if (!isNumeric(distance)) {
			string = "未知";
		} else if (distance == null || "".equals(distance)) {
			LogUtil.log("abs", distance + "   ");
			string = distance;
		} else {
			java.text.DecimalFormat df = new java.text.DecimalFormat("###.00");
			double km = Double.parseDouble(distance) / 1000;
			if (km < 1) {
				string = "0" + df.format(km) + "km";
			} else {
				string = df.format(km) + "km";
			}
		}

		return string;

	}

	/**
	 * Returns true when the string is all digits, including the empty string, or when it contains
	 * a dot anywhere, so "12.5" passes and "12a" does not.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			if (!str.contains(".")) {
				return false;
			}
		}
		return true;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getReturnCredit() {
		return returnCredit;
	}

	public void setReturnCredit(String returnCredit) {
		this.returnCredit = returnCredit;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCommercialTime() {
		return commercialTime;
	}

	public void setCommercialTime(String commercialTime) {
		this.commercialTime = commercialTime;
	}

	public String getFacePhoto() {
		return facePhoto;
	}

	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<String> getPhotoes() {
		return photoes;
	}

	public String getLogoAndFacePhotoPath() {
		return LogoAndFacePhotoPath;
	}

	public void setLogoAndFacePhotoPath(String logoAndFacePhotoPath) {
		LogoAndFacePhotoPath = logoAndFacePhotoPath;
	}

	public String getLogoAndFacePath() {
		return LogoAndFacePath;
	}

	public void setLogoAndFacePath(String logoAndFacePath) {
		LogoAndFacePath = logoAndFacePath;
	}

}
