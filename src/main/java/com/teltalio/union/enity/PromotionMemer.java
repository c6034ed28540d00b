package com.teltalio.union.enity;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//推广人员月报: one day of the month ("Date" is the day number, e.g. "7") with the count of members
//invited that day
public class PromotionMemer implements Serializable {

	private String Date;
	private String Total;

	public PromotionMemer() {
	}

	public PromotionMemer(JSONObject json) {
		this.Date = json.optString("Date");
		this.Total = json.optString("Total");
	}

	/**
	 * Reads data.List of the reply text. Never returns null: a parse error or a missing entry gives
	 * an empty list.
	 */
	public static List<PromotionMemer> getPromotionMemerList(String res) {
		List<PromotionMemer> list = new ArrayList<PromotionMemer>();
		if (!StringUtil.isEmpty(res)) {
			try {
				// A reply whose "data" is absent or not an object gives an empty list, not an
				// error.
				JSONObject data = new JSONObject(res).optJSONObject("data");
				JSONArray array = data == null ? null : data.optJSONArray("List");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws on a non-object entry. The catch below then ends
						// the loop, so the list keeps only the entries read before it.
						list.add(new PromotionMemer(array.getJSONObject(i)));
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

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}
}
