/*
 * Turns the home market JSON into list sections. Each entry of "List" becomes a HomeData with a
 * type, photo path and array, plus a section model: AdvertManager for type 0 and
 * HomePromotionProduct otherwise. The adapter-style methods walk the models in order, subtracting
 * each one's row count until the position falls inside a model. A row's global view type is its
 * class's start index plus the model's local type. put rebuilds the sections when page is 1, while
 * parse(JSONObject) appends a later page.
 */
package com.teltalio.union.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketProcess {

	/**
	 * page decides whether put clears first; hasMore is true only when "HasMore" is 1.
	 */
	public int page = 1;
	public boolean hasMore = true;

	List<HomeData> mHomeDatas = null;
	List<ListViewDataModel> models = null;
	Context mContext;
	private int nowTypeIndex = 0;
	private Map<String, Integer> typeCaches = new HashMap<String, Integer>();

	public MarketProcess(Context context) {
		mHomeDatas = new ArrayList<HomeData>();
		models = new ArrayList<ListViewDataModel>();
		mContext = context;
	}

	/**
	 * Each class name gets its own block of type ids, sized by the first instance's type list.
	 * Example: a class with 2 types gets 0, a 1-type class next gets 2, and a later new class
	 * starts at 3. Instances of the same class share one block.
	 */
	private int getTypeStartIndex(ListViewDataModel model) {
		String keyType = model.getClass().getName();
		int type = 0;
		if (typeCaches.containsKey(keyType)) {
			type = typeCaches.get(keyType);
		} else {
			typeCaches.put(keyType, nowTypeIndex);
			type = nowTypeIndex;
			nowTypeIndex = nowTypeIndex + model.getViewTypes().size();
		}
		return type;
	}

	private ListViewDataModel createDataModel(MarketProcess.HomeData mHomeData) {
		ListViewDataModel model;
		if (mHomeData.type == 0) {
			model = new AdvertManager(mContext, mHomeData.PhotoPath, mHomeData.jsonArray);
		} else {
			model = new HomePromotionProduct(mContext,mHomeData.PhotoPath, mHomeData.jsonArray);
		}
		return model;
	}

	void clear() {
		mHomeDatas.clear();
		models.clear();
	}

	public void put(List<HomeData> datas) {

		// On pages after the first, put appends instead of replacing.
		if(page == 1){
			clear();
		}
		
		try {
			if (datas != null && datas.size() > 0) {
				HomeData m = datas.get(0);
				// Makes sure the list starts with an advert section by inserting an empty type-0
				// entry at the front of the caller's list.
				if (m.type != 0) {
					m = new HomeData();
					m.type = 0;
					m.jsonArray = new JSONArray();
					datas.add(0, m);
				}
				if (m.jsonArray == null) {
					m.jsonArray = new JSONArray();
				}

				// Makes the first advert object carry ADKey "0005", prepending one if it is
				// missing; element 0 must be a JSONObject.
				if (m.jsonArray.length() <= 0 || !((JSONObject) m.jsonArray.opt(0)).optString("ADKey").equals("0005")) {
					JSONObject json = new JSONObject();
					json.put("ADKey", "0005");
					JSONArray newJsonArray = new JSONArray();
					newJsonArray.put(json);
					for (int i = 0; i < m.jsonArray.length(); i++) {
						newJsonArray.put(m.jsonArray.opt(i));
					}
					m.jsonArray = newJsonArray;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		add(datas);
	}

	public void put(JSONObject json) {
		hasMore = json.optInt("HasMore", 0) == 1;
		JSONArray array = json.optJSONArray("List");
		List<HomeData> datas = parse(array);
		put(datas);
	}

	public void add(List<HomeData> datas) {
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				HomeData m = datas.get(i);
				mHomeDatas.add(m);
				models.add(createDataModel(datas.get(i)));
			}
		}
	}

	public boolean parse(JSONObject json) {

		hasMore = json.optInt("HasMore", 0) == 1;
		JSONArray array = json.optJSONArray("List");
		List<HomeData> datas = parse(array);
		if (datas != null && datas.size() > 0) {
			// If the new page starts with the same type as the last section, its items go into
			// both the stored array and that section's model. The entry is then dropped so no
			// duplicate section is built. At least one section must already exist.
			HomeData last = mHomeDatas.get(mHomeDatas.size()-1);
			HomeData first = datas.get(0);
			boolean needAppend = last.type == first.type;
			if (needAppend) {
				for (int i = 0; first.jsonArray != null && i < first.jsonArray.length(); i++) {
					last.jsonArray.put(first.jsonArray.opt(i));
				}
				models.get(models.size() - 1).appendData(first.jsonArray);
				datas.remove(first);
			}
			add(datas);
		} else {
			// hasMore is already updated even when the page is empty.
			return false;
		}
		return true;
	}

	List<HomeData> parse(JSONArray jsonArray) {

		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				List<HomeData> list = new ArrayList<HomeData>();
				for (int i = 0; i < len; i++) {
					JSONObject json = jsonArray.optJSONObject(i);
					list.add(new HomeData(json));
				}
				return list;
			}
		}
		// Returns null instead of an empty list for a missing or empty array; callers check for
		// this.
		return null;
	}

	public int getViewTypeCount() {
		// ListView needs at least one view type, so 1 is returned when there are no models.
		int count = 1;
		if (models != null && models.size() > 0) {
			List<Integer> allTypes = new ArrayList<Integer>();
			for (int i = 0; i < models.size(); i++) {
				ListViewDataModel model = models.get(i);
				List<Integer> types = model.getViewTypes();
				for (int c = 0; c < types.size(); c++) {
					// Calling getTypeStartIndex here also registers classes in the order their
					// sections appear.
					int type = getTypeStartIndex(model) + types.get(c);
					if (!allTypes.contains(type)) {
						allTypes.add(type);
					}
				}
			}
			count = allTypes.size();
		}
		return count;
	}

	public int getItemCount() {
		int count = 0;
		if (models == null || models.size() <= 0) {

		} else {
			for (int i = 0; i < models.size(); i++) {
				ListViewDataModel model = models.get(i);
				count += model.getItemCount();
			}
		}
		return count;
	}

	public View getView(int position) {

		View view = null;
		if (models == null || models.size() <= 0) {
			return view;
		} else {
			int pos = position;
			for (int i = 0; i < models.size(); i++) {
				ListViewDataModel model = models.get(i);
				int count = model.getItemCount();
				// Example: with row counts [3,4], position 5 is not below 3, so it becomes row 2
				// of the second model.
				if (pos < count) {
					return model.getItemView(pos);
				} else {
					pos = pos - count;
				}
			}
		}
		return view;
	}
	
	public Object getItem(int position) {

		Object obj = null;
		if (models == null || models.size() <= 0) {
			return obj;
		} else {
			int pos = position;
			for (int i = 0; i < models.size(); i++) {
				ListViewDataModel model = models.get(i);
				int count = model.getItemCount();
				if (pos < count) {
					return model.getItem(pos);
				} else {
					pos = pos - count;
				}
			}
		}
		return obj;
	}

	public int getViewType(int position) {
		// Stays -1 when no model owns the position.
		int type = -1;

		if (models == null || models.size() <= 0) {
			return type;
		} else {
			int pos = position;
			for (int i = 0; i < models.size(); i++) {
				ListViewDataModel model = models.get(i);
				int count = model.getItemCount();
				if (pos < count) {
					int _type = 0;
					_type = model.getViewType(pos);
					type = getTypeStartIndex(model) + _type;
					break;
				} else {
					pos = pos - count;
				}
			}
		}
		return type;
	}

	public void fillData(View view, int position) {
		if (models == null || models.size() <= 0) {
			return;
		} else {
			int pos = position;
			for (int i = 0; i < models.size(); i++) {
				ListViewDataModel model = models.get(i);
				int count = model.getItemCount();
				if (pos < count) {
					model.fillData(view, pos);
					break;
				} else {
					pos = pos - count;
				}
			}
		}
	}

	class HomeData {
		HomeData() {
		}
		HomeData(JSONObject json) {
			// optInt defaults to 0, so an entry without "Type" becomes an advert section.
			type = json.optInt("Type");
			PhotoPath = json.optString("PhotoPath");
			jsonArray = json.optJSONArray("List");
		}
		int type;
		String PhotoPath;
		JSONArray jsonArray;
	}
}
