/*
 * Lists recommended stores as one header row followed by one row per store, parsed by
 * HomeRecommendStore.getList. The row count and view types are cached in the base fields and reset
 * by appendData. Every store row shares one click listener, which opens that store's customer info
 * screen.
 */
package com.teltalio.union.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.teltalio.model.HomeRecommendStore;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.ui.customer.CustomerItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PromotionCustomer extends ListViewDataModel {
	
	private List<HomeRecommendStore> datas = null;

	@Override
	public boolean appendData(JSONArray jsonArray) {
		// A null first parse is replaced by the new page; a null later page changes nothing.
		List<HomeRecommendStore> temp = HomeRecommendStore.getList(jsonArray);
		if (datas == null) {
			datas = temp;
		} else {
			if (temp == null) {
				return true;
			} else
				datas.addAll(temp);
		}

		this.itemCount = -1;
		// Both caches are cleared before recomputing, and the type ids stay the same because keys
		// "0" and "1" are already cached.
		this.types = null;
		this.getItemCount();
		this.getViewTypes();
		return true;
	}

	public PromotionCustomer(Context mContext,String photoPath,JSONArray jsonArray) {
		super(mContext,photoPath,jsonArray);
		this.datas = HomeRecommendStore.getList(jsonArray);
	}

	@Override
	public List<Integer> getViewTypes(){
		if(types != null){
			return types;
		}else{
			types = new ArrayList<Integer>();
			types.add(getType("0"));
			types.add(getType("1"));
			return types;
		}
	}
	
	@Override
	public int getViewType(int pos){
		
		return pos> 0 ? getViewTypes().get(1) : getViewTypes().get(0);
	}
	
	@Override
	public View getItemView(int pos){
		int type = getViewType(pos);
		String key = getTypeKey(type);
		if(type == -1 || TextUtils.isEmpty(key)){
			return null;
		}
		
		View view = null;
		if(key.equals("0")){
			view = mInflater.inflate(R.layout.content_item_three, null);
			// The padding scales with screen width, 20 per 750: a 1080-px width gives 21600/750,
			// which truncates to 28 px.
			int topPadding = (UnionApplication.SCREEN_WIDTH * 20/750);
			view.setPadding(0, topPadding, 0, 0);
		}else{
			view =CustomerItemView.getItemView(mContext,false,onClickListener);
		}
		
		return view;
	}
	
	@Override
	public int getItemCount(){
		if(itemCount != -1){
			return itemCount;
		}
		
		// Example: 3 stores gives 4 rows. An empty list returns 0 uncached, so it is recounted on
		// each call.
		int count = 0;
		if(datas != null){
			count = datas.size();
			if(count > 0){
				itemCount = count;
				itemCount = itemCount + 1;
				count = itemCount;
			}
		}
		return count;
	}
	
	@Override
	public Object getItem(int pos){
		
		if(pos > 0){
			// Row 1 maps to store 0.
			pos -= 1; 
			if(pos >= 0 && pos < datas.size()){				
				return datas.get(pos);
			}
		}else
			return "";
		return null;
	}
	
	@Override
	public void fillData(View view,int pos){
		int type = getViewType(pos);
		if(type == -1){
			return;
		}
		String key = getTypeKey(type);
		if(!TextUtils.isEmpty(key) && key.equals("1")){
			HomeRecommendStore m = (HomeRecommendStore)getItem(pos);
			CustomerItemView.ViewHolder holder = (CustomerItemView.ViewHolder)view.getTag();
			CustomerItemView.putData(mContext, holder, photoPath, m);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The clicked view's tag must be a ViewHolder whose imgico tag holds the store.
			CustomerItemView.ViewHolder holder = (CustomerItemView.ViewHolder) v.getTag();			
			HomeRecommendStore m = (HomeRecommendStore) (holder.imgico.getTag());
			
			CustomerInfoActivity.launch(mContext,m.getCustomerID());
		}
	};
	
}
