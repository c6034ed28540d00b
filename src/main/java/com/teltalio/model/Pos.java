/*
 * Holds a POS device's serial, SN, model and type, built from either of two JSON layouts: parse
 * for general device data and parseForLogin for the device block in a login reply. Both return
 * null for null input and log the raw JSON before reading it.
 */
package com.teltalio.model;

import com.teltalio.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Pos implements Serializable {

	private String posSerial;//POS编号
	private String sn;//SN
	private String model;//设备型号
	private String posType;

	public String getPosSerial() {
		return posSerial;
	}

	public void setPosSerial(String posSerial) {
		this.posSerial = posSerial;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPosType() {
		return posType;
	}

	public void setPosType(String posType) {
		this.posType = posType;
	}

	public static Pos parse(JSONObject jsonObject){
		Pos mPos = null;
		if(jsonObject != null){
			mPos = new Pos();
			LogUtil.log("Pos","Pos:"+jsonObject.toString());
			mPos.model = jsonObject.optString("DeviceModel");
			mPos.posSerial = jsonObject.optString("POSSerial");//POS编号
			mPos.sn = jsonObject.optString("SN");
			// Stores the SN in upper case, so "ab12" becomes "AB12".
			mPos.sn = mPos.sn == null?"":mPos.sn.toUpperCase();
			mPos.posType = jsonObject.optString("POSType");
		}
		return  mPos;
	}

	/**
	 * 用于登录返回的POS设备信息解析
	 * @param jsonObject
	 * @return
	 */
	public static Pos parseForLogin(JSONObject jsonObject){
		// Reads the serial from SNID and the type from PosType, spelled with a lower-case "os",
		// unlike parse; the SN field is not set here and stays null.
		Pos mPos = null;
		if(jsonObject != null){
			mPos = new Pos();
			LogUtil.log("Pos","Pos:"+jsonObject.toString());
			mPos.model = jsonObject.optString("DeviceModel");
			mPos.posSerial = jsonObject.optString("SNID");//POS编号
			mPos.model = jsonObject.optString("DeviceModel");
			mPos.posType = jsonObject.optString("PosType");
		}
		return  mPos;
	}


}
