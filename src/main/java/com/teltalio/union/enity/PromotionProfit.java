package com.teltalio.union.enity;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//分润月报: one day of the month ("Date" as MM-dd, e.g. "05-07") with the profit earned that day
public class PromotionProfit implements Serializable {

	private String Date;
	private String Profit;

	public PromotionProfit() {
	}

	public PromotionProfit(JSONObject json) {
		this.Date = json.optString("Date");
		this.Profit = json.optString("Profit");
	}

	/**
	 * Reads data.List of the reply text. Never returns null: a parse error or a missing entry gives
	 * an empty list.
	 */
	public static List<PromotionProfit> getPromotionProfitList(String res) {
		List<PromotionProfit> list = new ArrayList<PromotionProfit>();
		if (!StringUtil.isEmpty(res)) {
			try {
				// A reply whose "data" is absent or not an object gives an empty list, not an
				// error.
				JSONObject data = new JSONObject(res).optJSONObject("data");
				JSONArray array = data == null ? null : data.optJSONArray("List");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws on a non-object entry. The catch below then ends
						// the loop, so only the entries read before it remain.
						list.add(new PromotionProfit(array.getJSONObject(i)));
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getProfit() {
		return Profit;
	}
}
