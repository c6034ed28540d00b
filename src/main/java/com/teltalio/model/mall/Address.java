package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A receiving address of the mall (收货地址). The JSON keys are the ones MallApi sends with
 * addressadd/addressupd; IsDefault is "1" for the default address.
 */
public class Address implements Serializable {

	/**
	 * Serializable so an address can go into an Intent or Bundle.
	 */
	private String id;
	private String name;
	private String contactName;
	private String contactPhone;
	private String area;
	private String street;
	private String address;
	private String postCode;
	private boolean isDefault;

	public Address() {
	}

	/**
	 * Phone, area and address use the keys ReceiGoods..., the others ReceiveGoods...; every key
	 * must match the server's spelling exactly. Missing keys give empty strings.
	 */
	public Address(JSONObject json) {
		id = json.optString("ReceiveGoodsID");
		name = json.optString("ReceiveGoodsNickName");
		contactName = json.optString("ReceiveGoodsName");
		contactPhone = json.optString("ReceiGoodsPhone");
		area = json.optString("ReceiGoodsArea");
		street = json.optString("ReceiveGoodsStreet");
		address = json.optString("ReceiGoodsAddress");
		postCode = json.optString("ReceiveGoodsPostCode");
		// Any value but "1", a missing key included, means the address is not the default.
		isDefault = "1".equals(json.optString("IsDefault"));
	}

	/**
	 * Returns an ArrayList (callers cast to it), empty for a null array; non-object entries are
	 * skipped.
	 */
	public static List<Address> onParse(JSONArray array) {
		// Always a new ArrayList, so the callers' cast holds even for a null array.
		List<Address> list = new ArrayList<Address>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					list.add(new Address(json));
				}
			}
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The address's own label (ReceiveGoodsNickName). */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
