package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sub-category of a CustomerType, parsed from its "Subs" array with the same keys as the parent.
 */
public class Subs {

	private String typeID;
	private String typeName;
	private String bound;
	private int Count;

	public Subs() {
	}

	/**
	 * Missing keys give empty strings, and Count 0.
	 */
	public Subs(JSONObject json) {
		typeID = json.optString("TypeID");
		typeName = json.optString("TypeName");
		// "bound" is read in lower case, unlike the other keys.
		bound = json.optString("bound");
		Count = json.optInt("Count");
	}

	/**
	 * Returns null for a missing or empty array; entries that are not objects are skipped.
	 */
	public static List<Subs> onParse(JSONArray array) {
		// Callers must check for null; Address.onParse returns an empty list instead.
		if (array == null || array.length() == 0) {
			return null;
		}
		List<Subs> list = new ArrayList<Subs>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				list.add(new Subs(json));
			}
		}
		return list;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getBound() {
		return bound;
	}
}
