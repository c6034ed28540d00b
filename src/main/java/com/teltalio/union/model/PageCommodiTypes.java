/*
 * Holds one level of a paged commodity-type tree: the types loaded so far, the server total, and
 * child levels keyed by type id. add builds the children recursively from each type's embedded
 * sub-list.
 */
package com.teltalio.union.model;

import com.teltalio.model.mall.CommodiType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageCommodiTypes implements Serializable{

	public int page = 1;
	public int total = 0;
	public Map<String, PageCommodiTypes> subs = new HashMap<String, PageCommodiTypes>();
	public List<CommodiType> types = new ArrayList<CommodiType>();
	public String photo = null;
	public String typeId,parentId,selectTypeId;
	
	
	public boolean hasMore() {
		// Example: 20 loaded with a total of 45 gives true.
		return types != null && types.size() < total;
	}

	public void clear() {
		types.clear();
		subs.clear();
	}

	public void add(String parentId, List<CommodiType> list,int total) {
		types.addAll(list);
		for (int i = 0; i < list.size(); i++) {
			CommodiType m = list.get(i);
			String key = m.getPTypeID();
			PageCommodiTypes mPageCommodiTypes = new PageCommodiTypes();
			mPageCommodiTypes.parentId = parentId;
			mPageCommodiTypes.typeId = key;
			// A repeated type id keeps its first child level, though the type is still appended to
			// types.
			if (!subs.containsKey(key)) {
				subs.put(key, mPageCommodiTypes);
				if(m.getSubTotal() > 0 && m.getSub() != null){
					// Recurses into the sub-list and copies its total so the child's hasMore
					// works.
					mPageCommodiTypes.add(key, m.getSub(), m.getSubTotal());
					mPageCommodiTypes.total = m.getSubTotal();
				}
			}
			
			
		} 
	}
	

}
