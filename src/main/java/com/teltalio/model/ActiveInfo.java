/*
 * Holds a money amount, a status code, a support flag and a list of ActiveOrder entries, all read
 * from one JSON object in the constructor. The order list is built by ActiveOrder.getList. If the
 * JSON object is null, every field keeps its default: 0, 0, false and a null list.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ActiveInfo implements Serializable {
	private float activeMoney;
	private int activeStatus;
	private boolean systemIsSupportActive = false;
	private List<ActiveOrder> orders;

	public ActiveInfo(JSONObject jo) {
		if (jo != null) {
			// ActiveMoney is read as text and then parsed, so a missing key or text such as "abc"
			// makes the parse throw, and the amount falls back to 0 instead of failing
			// construction.
			String activeMoneyString = jo.optString("ActiveMoney");
			try {
				activeMoney = Float.parseFloat(activeMoneyString);
			} catch (Exception e) {
				activeMoney = 0;
			}
			activeStatus = jo.optInt("ActiveStatus");
			// An absent key yields false rather than an error.
			systemIsSupportActive = jo.optBoolean("SystemIsSupportActive",false);
			// getList returns null, not an empty list, when the array is absent or has no
			// elements, so callers must null-check getOrders().
			orders = ActiveOrder.getList(jo.optJSONArray("ActiveOrders"));
		}
	}

	public float getActiveMoney() {
		return activeMoney;
	}

	public void setActiveMoney(float activeMoney) {
		this.activeMoney = activeMoney;
	}

	public int getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(int activeStatus) {
		this.activeStatus = activeStatus;
	}

	public boolean isSystemIsSupportActive() {
		return systemIsSupportActive;
	}

	public void setSystemIsSupportActive(boolean systemIsSupportActive) {
		this.systemIsSupportActive = systemIsSupportActive;
	}

	public List<ActiveOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<ActiveOrder> orders) {
		this.orders = orders;
	}

}
