/*
 * Wraps one page of a product list response: its page and row counts, the shared cover-photo path
 * and the parsed products. Product.onParse does the item parsing and also copies the cover-photo
 * path onto each Product.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ProductAll implements Serializable {

	String PageCount;
	String RowCount;
	String FacePhotoPath;
	ArrayList<Product> products;
	/**
	 * jsonObject must be non-null. products is null when the payload's list is missing or empty;
	 * the cast holds because Product.onParse builds an ArrayList.
	 */
	public static ProductAll onpuse(JSONObject jsonObject) {
		ProductAll all = new ProductAll();
		all.PageCount = jsonObject.optString("PageCount");
		all.RowCount = jsonObject.optString("RowCount");
		all.FacePhotoPath = jsonObject.optString("FacePhotoPath");
		all.products = (ArrayList<Product>) Product.onParse(jsonObject);
		return all;
	}
	public String getFacePhotoPath() {
		return FacePhotoPath;
	}
	
	public void setFacePhotoPath(String facePhotoPath) {
		FacePhotoPath = facePhotoPath;
	}
	public String getPageCount() {
		return PageCount;
	}
	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}
	public String getRowCount() {
		return RowCount;
	}
	public void setRowCount(String rowCount) {
		RowCount = rowCount;
	}
	public ArrayList<Product> getProducts() {
		return products;
	}
	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}
	
	
	
	
}
