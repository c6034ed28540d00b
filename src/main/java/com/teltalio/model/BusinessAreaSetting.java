/*
 * Carries area-wide settings read from one JSON object: promotion and P2P switches, several Red*
 * values, WeChat app ids and keys, and a credit percent. Every field except WXZAppKey is static,
 * so all instances share one copy. Constructing any instance from JSON overwrites that shared
 * state, and a setter called on any instance changes what every other instance returns. Getters
 * therefore report whatever the most recent JSON construction or setter call stored.
 */
package com.teltalio.model;

import com.teltalio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务区域设置
 */
public class BusinessAreaSetting {
	/**
	 * These static defaults hold only until a JSON-based constructor or a setter runs.
	 */
	private static String ForcePromotion = "0";
	private static String UnionP2PSetting = "0";
	private static String RedGoLogo = "";
	private static String RedGo = "";
	/**
	 * The only per-instance field. A default-constructed instance keeps its own empty value even
	 * after another instance has loaded JSON.
	 */
	private String WXZAppKey = "";
	private static String RedUrl = "";
	private static String WXAppID = "";
	private static String WXAppKey = "";
	private static String WXZAppID = "";
	private static String RedGoProdocol = "";
	/**
	 * Defaults to 1, and parse failures in the constructor also fall back to 1.
	 */
	private static float SoloCreditPercent = 1f;

	public String getForcePromotion() {
		return ForcePromotion;
	}
	public void setForcePromotion(String forcePromotion) {
		ForcePromotion = forcePromotion;
	}
	public String getUnionP2PSetting() {
		return UnionP2PSetting;
	}
	public void setUnionP2PSetting(String unionP2PSetting) {
		UnionP2PSetting = unionP2PSetting;
	}
	public String getRedGoLogo() {
		return RedGoLogo;
	}
	public void setRedGoLogo(String redGoLogo) {
		RedGoLogo = redGoLogo;
	}
	public String getRedGo() {
		return RedGo;
	}
	public void setRedGo(String redGo) {
		RedGo = redGo;
	}
	public String getRedUrl() {
		return RedUrl;
	}
	public void setRedUrl(String redUrl) {
		RedUrl = redUrl;
	}
	public String getRedGoProdocol() {
		return RedGoProdocol;
	}
	public void setRedGoProdocol(String redGoProdocol) {
		RedGoProdocol = redGoProdocol;
	}
	public float getSoloCreditPercent() {
		return SoloCreditPercent;
	}
	public void setSoloCreditPercent(float soloCreditPercent) {
		SoloCreditPercent = soloCreditPercent;
	}
	public String getWXAppID() {
		return WXAppID;
	}
	public void setWXAppID(String wXAppID) {
		WXAppID = wXAppID;
	}
	public String getWXAppKey() {
		return WXAppKey;
	}
	public void setWXAppKey(String wXAppKey) {
		WXAppKey = wXAppKey;
	}
	public String getWXZAppID() {
		return WXZAppID;
	}
	public void setWXZAppID(String wXZAppID) {
		WXZAppID = wXZAppID;
	}
	public String getWXZAppKey() {
		return WXZAppKey;
	}
	public void setWXZAppKey(String wXZAppKey) {
		WXZAppKey = wXZAppKey;
	}
	public BusinessAreaSetting() {
		super();
	}

	/**
	 * Throws JSONException when the text is not a valid JSON object.
	 */
	public BusinessAreaSetting(String string) throws JSONException {
		this(new JSONObject(string));
	}
	/**
	 * Needs a non-null object. Each optString call stores empty text for a missing key,
	 * overwriting any earlier shared value.
	 */
	public BusinessAreaSetting(JSONObject jsonObject) {
		super();
		ForcePromotion = jsonObject.optString("ForcePromotion");
   	    UnionP2PSetting = jsonObject.optString("UnionP2PSetting");
	    RedGoLogo = jsonObject.optString("RedGoLogo");
	    RedGo = jsonObject.optString("RedGo");
	    RedUrl = jsonObject.optString("RedUrl");
	    WXAppID = jsonObject.optString("WXAppID");
	    WXAppKey = jsonObject.optString("WXAppKey");
	    WXZAppID = jsonObject.optString("WXZAppID");
	    WXZAppKey = jsonObject.optString("WXZAppKey");
        RedGoProdocol = jsonObject.optString("RedGoProdocol");
        // The percent changes only when StringUtil.isEmpty reports the text as non-empty. For
        // example "0.5" sets 0.5, "abc" sets 1, and an absent key keeps the previous value.
        String soloCreditPercentString = jsonObject.optString("SoloCreditPercent");
		if(!StringUtil.isEmpty(soloCreditPercentString)){
			try {
				SoloCreditPercent = Float.parseFloat(soloCreditPercentString);
			} catch (Exception e) {
				SoloCreditPercent = 1f;
			}

		}
	}
}
