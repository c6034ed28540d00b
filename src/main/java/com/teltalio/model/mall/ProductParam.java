package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product parameter (name and value) from a product's "productParam" array.
 */
public class ProductParam implements Serializable {

	private String name;
	private String value;

	/**
	 * A missing Name or Value gives an empty string.
	 */
	public ProductParam(JSONObject json) {
		name = json.optString("Name");
		value = json.optString("Value");
	}

	/**
	 * Returns null for a missing or empty array, like the other product parsers; non-object entries
	 * are skipped.
	 */
	public static List<ProductParam> onParse(JSONArray array) {
		if (array == null || array.length() == 0) {
			return null;
		}
		List<ProductParam> list = new ArrayList<ProductParam>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				list.add(new ProductParam(json));
			}
		}
		return list;
	}

	/**
	 * "name|value"; Product joins the parameters with "&".
	 */
	public String ToUploadString() {
		// Neither part is escaped, so a "|" or "&" inside a name or value goes out as it is.
		return name + "|" + value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
