/*
 * Models a product specification parsed from JSON: its name, ID, owner ID and selectable values.
 * The constructor reads the spec's own fields, then parses the "Values" array through
 * SpecValue.onParse, passing itself so each value records this spec's ID.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Spec implements Serializable
{
	private String specId;

	/**
	 * Starts false and is not set by parsing.
	 */
	public	boolean flag=false;
	private String name;
	private List<SpecValue> values;
	private String ownerID;


	public Spec(){}

	public Spec (JSONObject json)
	{
		if(json!=null) {
			this.name = json.optString("Name");
			// specId must be set before the values are parsed, because SpecValue.onParse copies it
			// from this spec into every value.
			this.specId = json.optString("SpecID");
			this.ownerID=json.optString("OwnerID");
			this.values = SpecValue.onParse(this,json.optJSONArray("Values"));
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty array; an entry that is not an object
	 * yields a Spec with null fields.
	 */
	public static List<Spec> onParse(JSONArray jsonArray)
	{
		if(jsonArray != null)
		{
			int len = jsonArray.length();
			if(len > 0)
			{
				List<Spec> list = new ArrayList<Spec>();
				for(int i = 0;i < len;i++)
				{
					Spec p = new Spec(jsonArray.optJSONObject(i));
					list.add(p);
				}
				return list;
			}
		}
		return null;
	}

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SpecValue> getValues() {
		return values;
	}

	public void setValues(List<SpecValue> values) {
		this.values = values;
	}

}
