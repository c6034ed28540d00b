/*
 * Persists payment configuration in the private "system_config" SharedPreferences file through one
 * shared instance. It stores IC certificate lists with a used marker, working keys, per-customer
 * CanBindWX values, cached last-deal data and a deal counter. needDownLoadICConfig reports whether
 * IC data is still missing, and usedICPublicCertificates later marks it used. Last-deal data is
 * merged in by onSaveLastDealData and taken out once by usedLastDealData. Every write is committed
 * synchronously, and clearConfig wipes all keys.
 */
package com.teltalio.pay.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.teltalio.util.LogUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileServer {

	private static FileServer instance;
	private SharedPreferences mPreferences;
	private String SYSTEM_CONFIG = "system_config";
	private final String WORKINGKEY = "WORKINGKEY";
	private final String LASTDEALDATA = "LASTDEALDATA";
	private final String TERMINAL_DEAL_NUMBER = "TERMINAL_DEAL_NUMBER";
	private final String ICCONFIG = "ICCONFIG";
	private final String ICCA = "CAS";
	private final String ICAID = "AIDS";
	private final String CANBINDWX = "canBindWx";
	private String TAG = FileServer.class.getSimpleName();


	private Context context;

	private FileServer(Context context) {
		this.context = context;
		mPreferences = context.getSharedPreferences(SYSTEM_CONFIG, Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's Context creates the instance; later calls return it and ignore their
	 * argument.
	 */
	public static FileServer getInstance(Context context) {
		if (instance == null) {
			instance = new FileServer(context);
		}
		return instance;
	}

	/**
	 * Both arguments are unused; the result is simply whether IC configuration still has to be
	 * downloaded.
	 */
	public boolean dealSignInfo(JSONObject data, String CustomerID) {

		return needDownLoadICConfig();
	}

	/**
	 * 保存
	 * @param aids
	 * @param cas
	 */
	public void saveICPublicCertificates(JSONArray aids, JSONArray cas) {
		// Wraps both arrays with used set to false; a null array makes the log line throw, the
		// exception is swallowed and nothing is stored.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ICCA, cas);
			jsonObject.put(ICAID, aids);
			jsonObject.put("used", false);
			LogUtil.log(TAG,"ICCA:" + cas.toString() + ",ICAID:" + aids.toString());
			saveICPublicCertificates(jsonObject);
		}catch (Exception e){

		}
	}

	/**
	 * 保存
	 * @param cas
	 */
	public void saveWorkingKey(JSONArray cas) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ICCA, cas);
			jsonObject.put("used", false);
			LogUtil.log(TAG,"ICCA:" + cas.length());
			saveWorkingKey(jsonObject);
		}catch (Exception e){

		}
	}

	/**
	 * Rewrites the stored IC configuration with used set to true; when none is stored or it is not
	 * valid JSON, nothing changes.
	 */
	public void usedICPublicCertificates(){

		try {
			String cfg = getICPublicCertificates();
			if (cfg != null && cfg.length() > 0) {
				JSONObject jsonObject = new JSONObject(cfg);
				jsonObject.put("used",true);
				saveICPublicCertificates(jsonObject);
			}
		}catch (Exception e){

		}
	}


	public void saveICPublicCertificates(JSONObject data) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(ICCONFIG, data.toString());
		mEditor.commit();
	}

	/**
	 * 保存工作密钥
	 * @param data
	 */
	public void saveWorkingKey(JSONObject data) {
		// Writes to WORKINGKEY, apart from the IC certificates; getWorkingKey falls back to it
		// when no per-customer value is stored.
		Editor mEditor = mPreferences.edit();
		mEditor.putString(WORKINGKEY, data.toString());
		mEditor.commit();
	}

	public void saveCanBindWX(JSONObject data,String CustomerID){
		String canBind = data.optString("CanBindWX");
		Editor mEditor = mPreferences.edit();
		mEditor.putString(CANBINDWX + CustomerID,canBind);
		mEditor.commit();
	}

	public String getICPublicCertificates() {
		return mPreferences.getString(ICCONFIG, "");
	}

	/**
	 * Tries the per-customer key first, e.g. "WORKINGKEY42" for customer "42", then the shared
	 * WORKINGKEY value, then an empty string.
	 */
	public String getWorkingKey(String CustomerID) {
		return mPreferences.getString(WORKINGKEY + CustomerID, mPreferences.getString(WORKINGKEY, ""));
	}

	public String getCanBidWx(String CustomerID){
		return mPreferences.getString(CANBINDWX + CustomerID, "");
	}

	public boolean ICConfigIsUsed(){
		String cfg = getICPublicCertificates();
		if(cfg != null && cfg.length() > 0){
			try {
				JSONObject jsonObject = new JSONObject(cfg);
				if(jsonObject.has("used")){
					return jsonObject.optBoolean("used");
				}
			}catch (Exception e){
			}
		}
		return false;
	}

	/**
	 * Yields null when no configuration is stored, when it is invalid, or when the CAS array is
	 * missing, since the null array's toString throws and the exception is caught.
	 */
	public String getICCA() {
		try {
			String cfg = getICPublicCertificates();
			if(cfg != null && cfg.length() > 0){
				JSONObject jsonObject = new JSONObject(cfg);
				return jsonObject.optJSONArray(ICCA).toString();
			}
		}catch (Exception e){

		}
		return null;
	}

	public String getICAID() {
		try {
			String cfg = getICPublicCertificates();
			if(cfg != null && cfg.length() > 0){
				JSONObject jsonObject = new JSONObject(cfg);
				return jsonObject.optJSONArray(ICAID).toString();
			}
		}catch (Exception e){

		}
		return null;
	}

	/**
	 * Only emptiness is checked, so any stored value, even one marked used, means no download is
	 * needed until clearConfig runs.
	 */
	public boolean needDownLoadICConfig() {
		String data = getICPublicCertificates();
		if (data.isEmpty()) {
			return true;
		}
		return false;

	}

	public void onSaveLastDealData(Map<String, String> lastDealMap) {
		String cacheData = mPreferences.getString(LASTDEALDATA, "");
		JSONObject datas;
		try {
			// An empty cache string is not valid JSON, so a save with nothing cached goes through
			// the catch branch and builds the object from the map alone; otherwise map entries
			// overwrite same-named cached keys.
			datas = new JSONObject(cacheData);
			Iterator<String> iterator = lastDealMap.keySet().iterator();
			String key;
			String value;
			while (iterator.hasNext()) {
				key = iterator.next();
				value = lastDealMap.get(key);
				datas.put(key, value);
			}

		} catch (Exception e) {
			datas = new JSONObject();
			Iterator<String> iterator = lastDealMap.keySet().iterator();
			String key;
			String value;
			while (iterator.hasNext()) {
				key = iterator.next();
				value = lastDealMap.get(key);
				try {
					datas.put(key, value);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		Editor mEditor = mPreferences.edit();
		mEditor.putString(LASTDEALDATA, datas == null ? "" : datas.toString());
		mEditor.commit();
		LogUtil.log("FileSercer", "LASTDEALDATA " + datas.toString());
	}

	/**
	 * Read-and-clear: returns the cached data, or an empty string, and blanks the key so a second
	 * call returns an empty string.
	 */
	public String usedLastDealData() {
		String data = mPreferences.getString(LASTDEALDATA, "");
		Editor mEditor = mPreferences.edit();
		mEditor.putString(LASTDEALDATA, "");
		mEditor.commit();
		return data;
	}

	/**
	 * 获取流水
	 *
	 * @return
	 */
	public int getDealNumber() {
		// The counter starts at 100 when nothing has been saved, including after clearConfig.
		return mPreferences.getInt(TERMINAL_DEAL_NUMBER, 100);
	}

	public void saveDealNumber(int number) {
		Editor mEditor = mPreferences.edit();
		mEditor.putInt(TERMINAL_DEAL_NUMBER, number);
		mEditor.commit();
	}

	public void clearConfig(){
		Editor mEditor = mPreferences.edit();
		mEditor.clear();
		mEditor.commit();
	}
}
