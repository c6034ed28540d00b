/*
 * Models a single selectable value of a specification. Two parse methods turn a JSON array into
 * values. The overload that takes a Spec also stamps each value with that spec's ID, while the
 * other leaves SpecId null.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecValue implements Serializable{
	private String SpecId;
	
	/**
	 * Starts false and is not set by parsing.
	 */
	public boolean flag=false;
	private String valueId;
	private String value;
	
	public SpecValue(){}

	/**
	 * A null object leaves valueId and value null.
	 */
	public SpecValue (JSONObject json){
		if (json != null){
			this.valueId = json.optString("SpecValueID");
			this.value = json.optString("Value");
		}
	}
	 
	public void setSpecId(String specId) {
		SpecId = specId;
	}
	
	public String getSpecId() {
		return SpecId;
	}
	 
	
	/**
	 * spec must be non-null whenever the array has entries, since its ID is read for each value;
	 * returns null for a null or empty array.
	 */
	public static List<SpecValue> onParse(Spec spec,JSONArray jsonArray){
		if (jsonArray != null){
			int len = jsonArray.length();
			if (len > 0){
				List<SpecValue> list = new ArrayList<SpecValue>();
				for (int i = 0; i < len; i++){
					SpecValue p = new SpecValue(jsonArray.optJSONObject(i));
					list.add(p);
					// Setting SpecId after adding still affects the listed value, because the list
					// holds the same object.
					p.setSpecId(spec.getSpecId());
				}
				return list;
			}
		}
		return null;
	}
	
	/**
	 * For use when there is no owning spec; each value's SpecId stays null.
	 */
	public static List<SpecValue> onParse(JSONArray jsonArray){
		if (jsonArray != null){
			int len = jsonArray.length();
			if (len > 0){
				List<SpecValue> list = new ArrayList<SpecValue>();
				for (int i = 0; i < len; i++){
					SpecValue p = new SpecValue(jsonArray.optJSONObject(i));
					list.add(p);
				}
				return list;
			}
		}
		return null;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	
}
