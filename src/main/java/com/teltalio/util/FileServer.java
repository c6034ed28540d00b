/*
 * Persists terminal state as strings: sign-in records keyed by AID, pending reversal data and a
 * transaction serial number. Values go to a private, multi-process SharedPreferences file named
 * "system_config", or through pc whenever pc is non-null. Sign-in getters check an in-memory map
 * first and fall back to parsing stored JSON. One instance is shared through getInstance until
 * release is called.
 */
package com.teltalio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teltalio.model.CustomerSignInfo;
import com.teltalio.model.MemberSignInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于文件存储管理
 * 
 */

public class FileServer {
	private String SYSTEM_CONFIG = "system_config";
	private String SIGNINFO = "SIGNINFO";
	private Context context;
	// 用于存储交易参数数据
	private final String LASTDEALDATA = "LASTDEALDATA";
	private final String TERMINAL_DEAL_NUMBER ="TERMINAL_DEAL_NUMBER";
	private static FileServer instance = null;
	private SharedPreferences mPreferences;
	private PropertiesConfig pc;
	private String TAG = "FileServer";
	// 获取单实例
	public static FileServer getInstance(Context ctx) {
		// Lazily created and not synchronized; only the Context from the first call is kept, and
		// later ctx arguments are ignored.
		if (instance == null) {
			instance = new FileServer(ctx);
		}
		return instance;
	}

	public static void release() {
		// Dropping the reference makes the next getInstance build a fresh object with empty
		// sign-info maps and the Context it is then given.
		if (instance != null) {
			instance = null;
		}
	}

	private FileServer(Context context) {
		this.context = context;
		mPreferences = context.getSharedPreferences(SYSTEM_CONFIG,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		mCustomerSignInfos = new HashMap<String, CustomerSignInfo>();
		mMemberSignInfos = new HashMap<String, MemberSignInfo>();
	}


	// ---------------以下为 签到数据保存 和 获取------------
	// 置顶用户签到信息 签到秘钥 签退抵消使用
	public Map<String, CustomerSignInfo> mCustomerSignInfos = null;

	public void saveCustomerSignInfo(String AID,
			CustomerSignInfo mCustomerSignInfo) {
		// The stored text is toString output that the getter parses back with JSONObject, so
		// toString must yield JSON.
		saveToCache(SIGNINFO+ "_" +AID, mCustomerSignInfo.toString());
		// Clearing before put keeps at most one AID in memory; any other AID is re-read from
		// storage on demand.
		mCustomerSignInfos.clear();
		mCustomerSignInfos.put(AID,mCustomerSignInfo);
	}

	public CustomerSignInfo getCustomerSignInfo(String AID) {
		CustomerSignInfo csi =null;
		if (mCustomerSignInfos!=null&&mCustomerSignInfos.containsKey(AID)) {
			csi = mCustomerSignInfos.get(AID);
		} else {
			// For AID "A0001" the key is "SIGNINFO_A0001", the same key the member sign-info
			// methods use, so customer and member saves overwrite each other.
			String str = getStringFromCache(SIGNINFO + "_" +AID);
			if (!TextUtils.isEmpty(str)) {
				try {
					csi = new CustomerSignInfo(
							new JSONObject(str));
					if (!mCustomerSignInfos.containsKey(AID)) {
						mCustomerSignInfos.put(AID,csi);
					}
				} catch (Exception e) {
					// On a parse failure the method returns null and caches nothing.
					e.printStackTrace();
				}
			}
		}
		return csi;
	}

	/**
	 * 保存冲正数据
	 * @param params
	 */
	public void onSaveLastDealData(Map<String, String> params) {
		JSONObject json;
		String content = getStringFromCache(LASTDEALDATA);
		try {
			// When nothing is stored, content is "" and the JSONObject constructor throws, so the
			// catch builds the object from params alone. Otherwise params merge in, e.g. stored
			// {"a":"1"} with params {b=2} gives {"a":"1","b":"2"}, and keys already present are
			// overwritten.
			json  = new JSONObject(content);
			for(String key : params.keySet()) {
				String value = params.get(key);
				json.put(key, value);
			}
		}catch(Exception ex) { 
			json = new JSONObject();
			for(String key : params.keySet()) {
				String value = params.get(key);
				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		} 		
		saveToCache(LASTDEALDATA, json == null?"":json.toString());
		
		LogUtil.log("FileSercer", "LASTDEALDATA " + json.toString());
	}

	/**
	 * Read-once: the stored reversal data is returned and then blanked, so a second call returns
	 * "".
	 */
	public String usedLastDealData() { 
		String result = getStringFromCache(LASTDEALDATA);
		saveToCache(LASTDEALDATA, ""); 
		return result;
	}
	
	/****************交易流水号规则******************/
	public int getDealNumber(){
		String v = getStringFromCache(TERMINAL_DEAL_NUMBER);
		if(!TextUtils.isEmpty(v)){
			try{
				return Integer.parseInt(v);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// 100 is returned when no number is stored or the stored text does not parse as an int.
		return 100; 
	}
	
	public void saveDealNumber(int dealNumber){
		saveToCache(TERMINAL_DEAL_NUMBER, ""+ dealNumber);		
	} 
/*********************************************/ 

	/**
	 * 清除设备配置信息
	 */
	public void clearConfig(){
		// Removes every key in the store, including the deal number, so the next getDealNumber
		// returns 100.
		clearCache();
		mCustomerSignInfos.clear();
		mMemberSignInfos.clear();
	}
	
	/**
	 * 从SharedPreferences中获取字符串
	 * @param key
	 * @return
	 */
	private String getStringFromCache(String key) {
		// A missing key yields "" in both branches, which callers test with TextUtils.isEmpty.
		String result = "";
		if(pc == null){
			result = mPreferences.getString(key, "");
		}else{
			Object v = pc.get(key);
			result = v == null? "":v.toString();
		}
		return result;
	}
	
	/**
	 * 保存字符串到SharedPreferences之中
	 * @param key
	 * @param content
	 */
	private void saveToCache(String key, String content) {
		if(pc != null){
			pc.put(key, content);
		}else{
			SharedPreferences.Editor mEditor = mPreferences.edit();
			mEditor.putString(key, content);
			mEditor.apply();
			mEditor.commit();
		}
	}  

	
	//---------------以下为 签到数据保存 和 获取------------  
	public Map<String, MemberSignInfo> mMemberSignInfos = null;
			
	public void saveMemberSignInfo(String AID,MemberSignInfo mMemberSignInfo){
		saveToCache(SIGNINFO + "_" + AID, mMemberSignInfo.toString());
		mMemberSignInfos.clear();
		mMemberSignInfos.put(AID,mMemberSignInfo);		
	}
	
	public MemberSignInfo getMemberSignInfos(String AID){
		MemberSignInfo memberSignInfo = null;
		if (mMemberSignInfos!=null&&mMemberSignInfos.containsKey(AID)) {
			memberSignInfo = mMemberSignInfos.get(AID);
		} else {
			String str = getStringFromCache(SIGNINFO + "_" +AID);
			if (!TextUtils.isEmpty(str)) {
				try {
					// Unlike getCustomerSignInfo, a parsed result is not put into
					// mMemberSignInfos, so each miss parses the stored JSON again.
					memberSignInfo = new MemberSignInfo(
							new JSONObject(str));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return memberSignInfo;
	}
	
	/**
	 * 清空数据
	 */ 
	private void clearCache(){
		if(pc == null){
			SharedPreferences.Editor mEditor = mPreferences.edit();
			mEditor.clear();
			mEditor.commit();
		}else{
			pc.clear();
		}
		
	}
 
}
