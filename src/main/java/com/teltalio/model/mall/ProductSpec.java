/*
 * Holds one spec id, name and chosen value of a product variant, parsed from JSON objects singly
 * or from an array.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSpec implements Serializable {
	private String specId;
	private String specName;
	private String specValue;

	public ProductSpec() {
	}

	/**
	 * json must be non-null; the value is read from the "Value" key, not "SpecValue".
	 */
	public ProductSpec(JSONObject json) {
		specId = json.optString("SpecID");
		specName = json.optString("SpecName");
		specValue = json.optString("Value");
	}

	/**
	 * Returns null, not an empty list, for a missing or empty array.
	 */
	public static List<ProductSpec> onParse(JSONArray jsonArray) {
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				List<ProductSpec> list = new ArrayList<ProductSpec>();
				for (int i = 0; i < len; i++) {
					ProductSpec p = new ProductSpec(jsonArray.optJSONObject(i));
					list.add(p);
				}
				return list;
			}
		}
		return null;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getSpecValue() {
		return specValue;
	}

	public void setSpecValue(String specValue) {
		this.specValue = specValue;
	}

}
