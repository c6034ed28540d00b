/*
 * Models one purchasable variant of a product: its spec values, price, special price, stock
 * amount, credit and money figures and a sale type, parsed from JSON. Lists of variants come from
 * a JSON array or from an object keyed by variant. Before upload, sortSpec reorders a variant's
 * specs to a given Spec order so toUploadString writes values in that column order.
 */
package com.teltalio.model.mall;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetail implements Serializable {
	private String pid;
	private String detailPid;
	private String prcie;
	private List<ProductSpec> specs;
	private String special;// 特价
	private SaleTypes saleTypes;
	public SaleTypes getSaleTypes() {
		return saleTypes;
	}

	public void setSaleTypes(SaleTypes saleTypes) {
		this.saleTypes = saleTypes;
	}

	private double credit;	// 积分数
	private double money; // 兑换的费用
	public double getCredit() {
		return credit;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	private String amount;

	public ProductDetail() {
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Inner (non-static) class, so each instance holds a reference to its ProductDetail. When the
	 * array has several entries, each one overwrites the fields, so only the last entry's Type and
	 * Value remain.
	 */
	public class SaleTypes implements Serializable {
		private String Type;
		private String Value;
		public SaleTypes(JSONArray jsonArray) {
			super();
			if(jsonArray != null && jsonArray.length() >0){
				for(int i = 0 ; i<jsonArray.length() ;i++ ){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Type = jsonObject.optString("Type");
					Value = jsonObject.optString("Value");
				}
			}
		}
		public String getType() {
			return Type;
		}
		public void setType(String type) {
			Type = type;
		}
		public String getValue() {
			return Value;
		}
		public void setValue(String value) {
			Value = value;
		}
	}
	/**
	 * A null json leaves all fields at their defaults. Credit and Money use optDouble, which gives
	 * NaN when the key is missing. The price comes from MemberPrice when that key exists, else
	 * from Price.
	 */
	public ProductDetail(JSONObject json) {
		if (json != null) {
			credit = json.optDouble("Credit");
			money  = json.optDouble("Money");
			pid = json.optString("PID");
			detailPid = json.optString("DetailPID");
			if (json.has("MemberPrice")) {
				prcie = json.optString("MemberPrice");
			} else {
				prcie = json.optString("Price");
			}
			specs = ProductSpec.onParse(json.optJSONArray("SpecValues"));
			special = json.optString("SpecialPrice");
			// Same cap as Product: a special price that is empty, negative or above the price
			// becomes the price, so "50" over price "40" is stored as "40". Non-numeric text
			// throws NumberFormatException out of the constructor.
			if (StringUtil.isEmpty(special) || StringUtil.isEmpty(prcie)
					|| Double.valueOf(special) < 0
					|| Double.valueOf(special) > Double.valueOf(prcie)) {
				special = prcie;
			}
			// Stock falls back to StorageCount when Amount is absent, which lets both payload
			// shapes fill amount.
			if (json.has("Amount")) {
				amount = json.optString("Amount");
			} else {
				amount = json.optString("StorageCount");
			}
			saleTypes = new SaleTypes(json.optJSONArray("SaleTypes"));
		}
	}

	public boolean selected = false;

	public static List<ProductDetail> onParse(JSONArray jsonArray) {
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				List<ProductDetail> list = new ArrayList<ProductDetail>();
				for (int i = 0; i < len; i++) {
					ProductDetail p = new ProductDetail(
							jsonArray.optJSONObject(i));
					list.add(p);
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * Returns null for a null or empty object. Each value becomes one detail in the order given by
	 * keys(), and a value that is not an object yields a detail with default fields.
	 */
	public static List<ProductDetail> onParse(JSONObject jsonObject) {
		List<ProductDetail> list = null;
		if (jsonObject != null && jsonObject.length() > 0) {
			list = new ArrayList<ProductDetail>();

			Iterator<String> names = jsonObject.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONObject json = jsonObject.optJSONObject(name);
				ProductDetail p = new ProductDetail(json);
				list.add(p);
			}
		}
		return list;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPrcie() {
		return prcie;
	}

	public void setPrcie(String prcie) {
		this.prcie = prcie;
	}

	public List<ProductSpec> getSpecs() {
		return specs;
	}

	public void setSpecs(List<ProductSpec> specs) {
		this.specs = specs;
	}

	public String getDetailPid() {
		return detailPid;
	}

	public void setDetailPid(String detailPid) {
		this.detailPid = detailPid;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}
	
	
	/**
	 * Writes each spec value followed by "|", then amount, the regular price and a literal 0:
	 * specs "red","L" with amount "5" and price "9.9" give "red|L|5|9.9|0". The special price is
	 * not written. Empty or null specs yield "".
	 */
	public String toUploadString() {
		String ret = "";
		if (specs != null && specs.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (ProductSpec ps : specs) {
				sb.append(ps.getSpecValue() + "|");
			}
			sb.append(amount + "|" + prcie + "|0");
			ret = sb.toString();
		}
		return ret;
	}
	
	/**
	 * Reorders specs to match the order of speces by spec id, only when both lists have the same
	 * size. If any id in speces has no match, it returns early and the old order is kept. With
	 * specs [size, color] and speces [color, size] the result is [color, size]. Duplicate ids in
	 * specs keep the last one in the map.
	 */
	public void sortSpec(List<Spec> speces){
		if(speces!=null&&speces.size()>0&&speces.size()==specs.size()){
			Map<String,ProductSpec> map = new HashMap<String,ProductSpec>();			
			for(ProductSpec spec:specs){
				map.put(spec.getSpecId(), spec);
			}
			List<ProductSpec> newSpces = new ArrayList<ProductSpec>();
			for(Spec s:speces){
				if(map.containsKey(s.getSpecId())){
					newSpces.add(map.get(s.getSpecId()));
				}else{
					return;
				}
			}
			specs = newSpces;
		}
	}
	
}
