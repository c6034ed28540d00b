/*
 * Turns a cart response into Shopping entries, one per item rather than one per top-level record.
 * onParse walks the "list" array. For each record that has an "items" array, it builds a new JSON
 * object holding the item's ID and Amount, the record itself as "customer" and the item as
 * "product", and passes that to the constructor. The constructor then splits it into customer,
 * product, product detail and amount. The top-level FacePhotoPath is copied into every entry.
 */
package com.teltalio.model.mall;

import com.teltalio.model.Customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class Shopping implements Serializable{

	/**
	 * Taken from the item's "ID" key, not from the enclosing record.
	 */
	private String	id;
	
	private Product	mProduct;
	private Customer mCustomer;
	private ProductDetail mProductDetail;
	private String FacePhotoPath;
	private int      amount;

	public Shopping(){

	}

	public Shopping(JSONObject json,String FacePhotoPath){
		if (json != null){
			this.FacePhotoPath = FacePhotoPath;
			this.mCustomer=Customer.onParseResponse(json.optJSONObject("customer"));
			this.mProduct=new Product(json.optJSONObject("product"));
			// Product and ProductDetail are both built from the same item object.
			this.mProductDetail=new ProductDetail(json.optJSONObject("product"));
			this.id = json.optString("id");
			// A missing or non-numeric amount makes parseInt throw; the exception is swallowed and
			// amount stays 0.
			String amountString=json.optString("amount");
			try {
				this.amount=Integer.parseInt(amountString);
			} catch (Exception e) {
			}
		}
	}

	

	public static List<Shopping> onParse(JSONObject jsonObject){
		if (jsonObject == null){
			return null;
		}
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		String FacePhotoPath=jsonObject.optString("FacePhotoPath");
		List<Shopping> list = null;
		if (jsonArray != null){
			int len = jsonArray.length();
			if (len > 0){
				try{
					list = new ArrayList<Shopping>();


					for (int i = 0; i < len; i++){
						// One result object is created per record and refilled for each of that
						// record's items.
						JSONObject result=new JSONObject();
						JSONObject json = jsonArray.optJSONObject(i);
						// Records with no "items", or an empty one, add nothing, so a list whose
						// records have no items yields an empty list rather than null.
						if(json.has("items")){
							JSONArray ja=json.optJSONArray("items");
							if(ja!=null && ja.length()>0){
								for (int j=0;j< ja.length();j++){
									JSONObject jo=ja.optJSONObject(j);
									result.put("id",jo.opt("ID"));
									result.put("amount",jo.opt("Amount"));
									// "items" is removed before the record is stored as
									// "customer", so the customer object carries only the record's
									// own fields.
									json.remove("items");
									result.put("customer",json);
									result.put("product", jo);
									list.add(new Shopping(result,FacePhotoPath));
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					// Any exception, such as a null entry in the array, discards everything parsed
					// so far and returns null.
					return null;
				}
			}
		}
		// Null when "list" is missing or empty.
		return list;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}

	public Product getmProduct() {
		return mProduct;
	}

	public void setmProduct(Product mProduct) {
		this.mProduct = mProduct;
	}

	public Customer getmCustomer() {
		return mCustomer;
	}

	public void setmCustomer(Customer mCustomer) {
		this.mCustomer = mCustomer;
	}

	public ProductDetail getmProductDetail() {
		return mProductDetail;
	}

	public void setmProductDetail(ProductDetail mProductDetail) {
		this.mProductDetail = mProductDetail;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getFacePhotoPath() {
		return FacePhotoPath;
	}

	public void setFacePhotoPath(String facePhotoPath) {
		FacePhotoPath = facePhotoPath;
	}
}
