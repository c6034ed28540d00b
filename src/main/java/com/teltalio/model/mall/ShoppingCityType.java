package com.teltalio.model.mall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An area of the current city with the number of its products (getcitysbyprove).
 */
public class ShoppingCityType {

	private String id;
	private String name;
	private String level;
	private String parentID;
	private String value;
	/**
	 * Kept as the text the server sends; it is not parsed.
	 */
	private String count;

	public ShoppingCityType() {
	}

	/**
	 * Missing keys give empty strings.
	 */
	public ShoppingCityType(JSONObject json) {
		id = json.optString("ID");
		name = json.optString("Name");
		level = json.optString("Level");
		parentID = json.optString("ParentID");
		value = json.optString("Value");
		count = json.optString("Count");
	}

	/**
	 * Never returns null; non-object entries are skipped.
	 */
	public static List<ShoppingCityType> onPuse(JSONArray array) {
		// A null array gives an empty list, unlike Subs.onParse.
		List<ShoppingCityType> list = new ArrayList<ShoppingCityType>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					list.add(new ShoppingCityType(json));
				}
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	/** The district name the product list filters by. */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
