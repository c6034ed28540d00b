package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A merchant's activity (活动): title, text, picture and the time it runs.
 */
public class Message implements Serializable {

	/**
	 * Field names are the reply keys exactly as the server sends them.
	 */
	private String CustomerID;
	private String CustomerName;
	private String Title;
	private String Content;
	private String Photo;
	private String StartTime;
	private String EndTime;

	/**
	 * optString turns an absent key into "" rather than null.
	 */
	public Message(JSONObject json) {
		CustomerID = json.optString("CustomerID");
		CustomerName = json.optString("CustomerName");
		Title = json.optString("Title");
		Content = json.optString("Content");
		Photo = json.optString("Photo");
		StartTime = json.optString("StartTime");
		EndTime = json.optString("EndTime");
	}

	/**
	 * Never returns null; a null array gives an empty list and non-object entries are skipped.
	 */
	public static List<Message> onParseResponse(JSONArray array) {
		// Entries keep the order they have in the array.
		List<Message> list = new ArrayList<Message>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					list.add(new Message(json));
				}
			}
		}
		return list;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}
}
