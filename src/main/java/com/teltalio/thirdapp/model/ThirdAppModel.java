package com.teltalio.thirdapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One third-party app row of the person centre, read from an item of the string array thirdapps.
 * Each item is a JSON object:
 * {"type":"0","name":"…","icon":"drawable field name","desc":"…","appurl":"download page",
 *  "action":{"pname":"package","launcherClass":"optional activity class"}}.
 * type "0" is an app on the device (AppProcess opens it, or its appurl when it is not installed).
 */
public class ThirdAppModel {
	/**
	 * Every field starts as "" so a getter never returns null, even for an item without that key.
	 */
	private String type = "";
	private String name = "";
	private String icon = "";
	private String desc = "";
	private String appurl = "";
	/**
	 * Always present, so getAction() is never null; pname and launcherClass stay "" when the item
	 * has no "action" object.
	 */
	private ActivityAction action = new ActivityAction();

	/** The package and optional launcher class that open the app. */
	public static class ActivityAction {
		private String pname = "";
		private String launcherClass = "";

		public String getPname() {
			return pname;
		}

		public String getLauncherClass() {
			return launcherClass;
		}
	}

	/** Parses every item of the array; an item that is not such a JSON object is left out. */
	public static List<ThirdAppModel> getThirdAPPInfoList(String[] items) {
		List<ThirdAppModel> list = new ArrayList<ThirdAppModel>();
		// A null array gives an empty list, never null.
		if (items == null) {
			return list;
		}
		for (String item : items) {
			try {
				// Text that is not a JSON object throws here, and the catch below drops just this
				// item before the loop goes on.
				JSONObject json = new JSONObject(item);
				ThirdAppModel model = new ThirdAppModel();
				model.type = json.optString("type");
				model.name = json.optString("name");
				model.icon = json.optString("icon");
				model.desc = json.optString("desc");
				model.appurl = json.optString("appurl");
				// A missing or non-object "action" leaves the empty ActivityAction in place.
				JSONObject action = json.optJSONObject("action");
				if (action != null) {
					model.action.pname = action.optString("pname");
					model.action.launcherClass = action.optString("launcherClass");
				}
				list.add(model);
			} catch (Exception e) {
				// not a third-app entry
			}
		}
		return list;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}

	public String getAppurl() {
		return appurl;
	}

	public ActivityAction getAction() {
		return action;
	}
}
