/*
 * Models one chosen specification value of an order, carrying the spec's ID and name along with
 * the value's ID and text. onParses turns a JSON array into a list of them, and
 * ShoppingMyOrderBean uses it for an order's "SpecValues" array.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecValues implements Serializable
{
	String ID;
	String SpecID;
	String SpecName;
	String SpecValueID;
	String Value;
	/**
	 * Not filled by either constructor; only the setter assigns it.
	 */
	List<SpecValues> specValues;

	public List<SpecValues> getSpecValues() {
		return specValues;
	}

	public void setSpecValues(List<SpecValues> specValues) {
		this.specValues = specValues;
	}
	public SpecValues(){}

	/**
	 * There is no null check, so the object must be non-null; a null argument throws a
	 * NullPointerException on the first optString call.
	 */
	public SpecValues (JSONObject json)
	{

		this.ID = json.optString("ID");
		this.SpecID = json.optString("SpecID");
		this.SpecName = json.optString("SpecName");
		this.SpecValueID = json.optString("SpecValueID");
		this.Value = json.optString("Value");

	}


	/**
	 * Returns null for a null or empty array. optJSONObject returns null for an entry that is not
	 * an object, and the constructor dereferences it, so such an entry makes onParses throw.
	 */
	public static List<SpecValues> onParses(JSONArray jsonArray)
	{
		if(jsonArray != null)
		{
			int len = jsonArray.length();
			if(len > 0)
			{
				List<SpecValues> lists = new ArrayList<SpecValues>();
				for(int i = 0;i < len;i++)
				{
					SpecValues p = new SpecValues(jsonArray.optJSONObject(i));
					lists.add(p);
				}
				return lists;
			}
		}
		return null;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getSpecID() {
		return SpecID;
	}

	public void setSpecID(String specID) {
		SpecID = specID;
	}

	public String getSpecName() {
		return SpecName;
	}

	public void setSpecName(String specName) {
		SpecName = specName;
	}

	public String getSpecValueID() {
		return SpecValueID;
	}

	public void setSpecValueID(String specValueID) {
		SpecValueID = specValueID;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
