/*
 * Base for the section models that MarketProcess chains into one list. Subclasses report their row
 * count and each row's local view type, create and bind the row views, and return row items.
 * itemCount uses -1 to mean not yet computed. getType numbers string keys in the order they are
 * first requested, and getTypeKey maps a number back to its key.
 */
package com.teltalio.union.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class ListViewDataModel {

	protected Context mContext;
	protected int itemCount = -1;
	protected String photoPath;
	protected List<Integer> types;
	protected LayoutInflater mInflater = null;
	
	private int nowTypes = 0;
	private Map<String, Integer> typeCaches = new HashMap<String, Integer>();
	
	/**
	 * jsonArray is not used here; subclasses parse it themselves.
	 */
	public ListViewDataModel(Context mContext, String photoPath,JSONArray jsonArray) {
		this.mContext = mContext;
		this.photoPath = photoPath;
			mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Example: "0" first gives 0, then "1" gives 1, and "0" asked again gives 0.
	 */
	protected int getType(String key){
		int type = 0;
		if(typeCaches.containsKey(key)){
			type = typeCaches.get(key);
		}else{
			typeCaches.put(key, nowTypes);
			type = nowTypes;
			nowTypes++;
		}
		return type;
	}
	/**
	 * A linear scan of the cache; returns null when no key holds that number.
	 */
	protected String getTypeKey(int type){
		if(typeCaches == null || typeCaches.isEmpty()){
			return null;
		}
		for(String s : typeCaches.keySet()){
			if(typeCaches.get(s) == type){
				return s;
			}
		}
		return null;
	}
		
	/**
	 * false means this model cannot merge more data.
	 */
	public boolean appendData(JSONArray jsonArray){
		return false;
	}
	
	public abstract List<Integer> getViewTypes();
	public abstract int getViewType(int pos);
	public abstract View getItemView(int pos);
	public abstract int getItemCount();
	public abstract Object getItem(int pos);
	public abstract void fillData(View view,int pos);
	
	
	
}
