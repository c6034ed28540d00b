/*
 * Shows promoted products as one header row followed by rows of two products each, parsed from a
 * JSON array by Product.onParse. The row count and the view-type list are cached in the base class
 * fields. appendData resets both caches after merging a later page. fillData binds each pair into
 * the holder array stored on the row view's tag and opens the product detail screen when a product
 * image is tapped.
 */
package com.teltalio.union.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.teltalio.model.mall.Product;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.Shopping.view.ProductViewHolder;
import com.teltalio.union.Shopping.view.ShoppingListViewItem;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomePromotionProduct extends ListViewDataModel {
	
	private List<Product> datas = null;
	
	@Override
	public boolean appendData(JSONArray jsonArray){
		// If the constructor parsed nothing, the new page becomes the list as is; a null later
		// page leaves the existing products untouched.
		List<Product> temp = Product.onParse(jsonArray, "");
		if(datas == null){
			datas = temp;
		}else{
			if(temp == null){
				return true;
			}else{
				datas.addAll(temp);
			}
		}
		
		// Clearing the caches forces a recount. The rebuilt types reuse the numbers already cached
		// for keys "0" and "1", so view-type ids stay stable across pages.
		this.itemCount = -1;
		getItemCount();
		this.types = null;
		getViewTypes();
		return true;
	}

	public HomePromotionProduct(Context mContext, String photoPath, JSONArray jsonArray) {
		super(mContext, photoPath, jsonArray);
		datas = Product.onParse(jsonArray, "");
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
		
		// The header layout is used only when products exist; otherwise row 0 also gets a product
		// item view.
		if(key.equals("0") && datas.size() > 0){
			return mInflater.inflate(R.layout.market_content_item_product_title, null);
		}else{
			return ShoppingListViewItem.getProductItemView(mContext,UnionApplication.SCREEN_WIDTH, 2);
		}
		
	}
	
	@Override
	public int getItemCount(){
		if(itemCount != -1){
			return itemCount;
		}
		
		// Example: 5 products gives 5/2=2, rounded up to 3 for the odd count, plus 1 header, so 4
		// rows. With no products, 0 is returned and not cached, so it is recomputed on every call.
		int count = 0;
		if(datas != null){
			count = datas.size();
			if(count > 0){
				boolean isJiShu = count % 2 != 0;
				count = count/2;
				if(isJiShu){
					count++;
				}
				itemCount = count;
				itemCount++;
				count = itemCount;
			}
		}
		return count;
	}
	
	@Override
	public Object getItem(int pos){
		
		if(pos <= 0){
			return "";
		}else{
			// After skipping the header, row r holds products 2r and 2r+1. Example: with 5
			// products, pos 3 becomes r=2, which holds product 4 with item[1] left null.
			pos -= 1; 
			if(pos >= 0 && pos < datas.size()){
				Product[] item = new Product[2];
				item[0] = datas.get(pos * 2);
				if( pos * 2 + 1 < datas.size()){
					item[1] = datas.get(pos * 2 + 1);
				}
				return item;
			}
		}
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
			Object row = getItem(pos);
			// The row view's tag must be a ProductViewHolder array. The second slot of an odd last
			// row is passed to putData as null.
			ProductViewHolder[] holders = (ProductViewHolder[])view.getTag();
			Product[] pds = (Product[]) row;
			for(int i=0;i<holders.length;i++){
				ShoppingListViewItem.putData(mContext,holders[i], photoPath, pds[i]);
				holders[i].facePhoto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The Product is read from the tapped image's own tag, and a null tag
						// makes the tap do nothing.
						Product p = (Product) view.getTag();
						if(p != null){
							ProductDetailActivity.lanuch(mContext, p.getPid());
						}
					}
				});
			}
		}
	}
}
