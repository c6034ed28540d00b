package com.teltalio.union.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.mapapi.BMapManager;
import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.model.MemberSignInfo;
import com.teltalio.model.SystermConfig;
import com.teltalio.thirdapp.P2P;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.LocationAdrress;
import com.teltalio.union.enity.MemberBusinessInfo;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.DataUtil;
import com.teltalio.util.FileServer;
import com.teltalio.util.StringUtil;
import com.teltalio.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Application and its session store: the signed-in member, the chosen business area
 * (商圈) and its settings, the system config, the last location and the new-version record, kept in
 * SharedPreferences; the screen size; and the server addresses, built in onCreate from the string
 * resources.
 */
public class UnionApplication extends Application {

	public static boolean DEBUG = false;

	// ---------------服务器地址 (onCreate)------------
	public static String serverIP;
	public static String baseUrl;
	public static String mallUrl;
	public static String dealUrl;
	public static String promoyionUrl;
	public static String newAdvertisementUrl;
	public static String upgradeUrl;
	public static String baseUrlgetVerify_SMS_Verifier;
	// 免息卡/汇通卡 server: one address per operation
	public static String baseUrlCard;
	public static String baseUrlCard_Authentication_Generalization;
	public static String baseUrlCard_Authentication_With_Real_Name;
	public static String baseUrlCard_Bpraise_For_The_Payment;
	public static String baseUrlCard_Bravo;
	public static String baseUrlCard_Cash_GeneraLizaTion;
	public static String baseUrlCard_Cash_MianXiQiaConsumption;
	public static String baseUrlCard_Cash_Withdrawals;
	public static String baseUrlCard_Cash_jiaoyanzhifumima;
	public static String baseUrlCard_Cash_xiugaifumima;
	public static String baseUrlCard_Identity_Card_Image_Uploaded;
	public static String baseUrlCard_LogisticsMsgDetail;
	public static String baseUrlCard_MianXiQia;
	public static String baseUrlCard_Open_An_Account;
	public static String baseUrlCard_Payment_Password;
	public static String baseUrlCard_Query_Area;
	public static String baseUrlCard_Query_receiving_address_list;
	public static String baseUrlCard_Real_Name_Certification_Fee;
	public static String baseUrlCard_Real_Name_makeMallsOrder;
	public static String baseUrlCard_Related_Bank_Cards;
	public static String baseUrlCard_Resuitls_Page;
	public static String baseUrlCard_addMallsAddrList;
	public static String baseUrlCard_cancelOrdersOrder;
	public static String baseUrlCard_confirmMallsReceiptOrder;
	public static String baseUrlCard_delMallsAddrLis;
	public static String baseUrlCard_getGet_SMS_Verifier;
	public static String baseUrlCard_getGet_tresetpassword;
	public static String baseUrlCard_getorder_for_goods;
	public static String baseUrlCard_getorder_for_goods_info;
	public static String baseUrlCard_getqueryunsettledbill;
	public static String baseUrlCard_queryMallsAddrDetail;
	public static String baseUrlCard_queryRealnameFee;
	public static String baseUrlCard_shuzihuobi;
	public static String baseUrlCard_shuzihuobi_bili;
	public static String baseUrlCard_treatyconfig_query;
	public static String baseUrlCard_treatyconfig_query_info;
	public static String baseUrlCard_updateMallsAddrList;

	// ---------------屏幕------------
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/**
	 * Stays 1 until onCreate reads the real density.
	 */
	public static float DENSITY = 1f;

	/** Request code of the city picker opened from the home screen; 0 is taken by the QR scan. */
	public static int CityNubs = 1;

	public static boolean AdsShowed = false;
	public static boolean AdsShowCompelete = false;
	public static boolean isShop = false;

	/** The build's own fixed business area; empty in this build, where members pick their area. */
	public static String BusinessAreaID = "";

	public static Activity mainActivity = null;
	public static UnionApplication instance = null;
	public static Context mContext = null;

	/**
	 * Built in onCreate from serverIP.
	 */
	public P2P mP2P = null;

	/**
	 * These are the stored key names; renaming one loses the value saved under the old name.
	 */
	private static final String PREFS = "union_session";
	private static final String KEY_USER = "CurrentUser";
	private static final String KEY_BUSINESS_AREA = "BusinessArea";
	private static final String KEY_IS2SELECT = "Is2SelectBusinessArea";
	private static final String KEY_BUSINESS_AREA_SETTING = "BusinessAreaSetting";
	private static final String KEY_SYSTEM_CONFIG = "SystemConfig";
	private static final String PREFS_NEW_VERSION = "NewVersion";

	/**
	 * null means not read yet, so the next getter reads the preferences again.
	 */
	private static User mCurrentUser = null;
	private static BusinessAreaAccount mBusinessArea = null;
	private static BusinessAreaSetting mBusinessAreaSetting = null;
	private static SystermConfig mSystermConfig = null;
	private static LocationAdrress mLocationAdrress = null;
	private static BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = this;
		// a new process reads the session again from the preferences
		mCurrentUser = null;
		mBusinessArea = null;
		mBusinessAreaSetting = null;
		mSystermConfig = null;
		mLocationAdrress = null;
		mainActivity = null;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		DENSITY = dm.density;

		// initUrls must run first, since P2P is given serverIP.
		initUrls();
		mP2P = new P2P(serverIP, this);
	}

	private void initUrls() {
		String ip = getString(R.string.HTTP_IP);
		serverIP = ip;
		// union.http.Api posts to baseUrl as is; UnionApi, MallApi and Pay keep a URL that already
		// names a handler, so both clients reach JoinCustomer.ashx.
		baseUrl = ip + "/JoinCustomer.ashx";
		mallUrl = getString(R.string.mallurl);
		dealUrl = ip + "/Deal.ashx";
		promoyionUrl = ip + "/Deal.ashx";
		newAdvertisementUrl = ip + "/advert";
		upgradeUrl = ip + "/version.json";

		// Each card operation is baseUrlCard plus its own name; an HTTP_IP of X gives
		// X/card/MianXiQia.
		baseUrlCard = ip + "/card";
		// Built on baseUrlCard like the rest, although the name lacks the Card prefix.
		baseUrlgetVerify_SMS_Verifier = baseUrlCard + "/getVerify_SMS_Verifier";
		baseUrlCard_Authentication_Generalization = baseUrlCard + "/Authentication_Generalization";
		baseUrlCard_Authentication_With_Real_Name = baseUrlCard + "/Authentication_With_Real_Name";
		baseUrlCard_Bpraise_For_The_Payment = baseUrlCard + "/Bpraise_For_The_Payment";
		baseUrlCard_Bravo = baseUrlCard + "/Bravo";
		baseUrlCard_Cash_GeneraLizaTion = baseUrlCard + "/Cash_GeneraLizaTion";
		baseUrlCard_Cash_MianXiQiaConsumption = baseUrlCard + "/Cash_MianXiQiaConsumption";
		baseUrlCard_Cash_Withdrawals = baseUrlCard + "/Cash_Withdrawals";
		baseUrlCard_Cash_jiaoyanzhifumima = baseUrlCard + "/Cash_jiaoyanzhifumima";
		baseUrlCard_Cash_xiugaifumima = baseUrlCard + "/Cash_xiugaifumima";
		baseUrlCard_Identity_Card_Image_Uploaded = baseUrlCard + "/Identity_Card_Image_Uploaded";
		baseUrlCard_LogisticsMsgDetail = baseUrlCard + "/LogisticsMsgDetail";
		baseUrlCard_MianXiQia = baseUrlCard + "/MianXiQia";
		baseUrlCard_Open_An_Account = baseUrlCard + "/Open_An_Account";
		baseUrlCard_Payment_Password = baseUrlCard + "/Payment_Password";
		baseUrlCard_Query_Area = baseUrlCard + "/Query_Area";
		baseUrlCard_Query_receiving_address_list = baseUrlCard + "/Query_receiving_address_list";
		baseUrlCard_Real_Name_Certification_Fee = baseUrlCard + "/Real_Name_Certification_Fee";
		baseUrlCard_Real_Name_makeMallsOrder = baseUrlCard + "/Real_Name_makeMallsOrder";
		baseUrlCard_Related_Bank_Cards = baseUrlCard + "/Related_Bank_Cards";
		baseUrlCard_Resuitls_Page = baseUrlCard + "/Resuitls_Page";
		baseUrlCard_addMallsAddrList = baseUrlCard + "/addMallsAddrList";
		baseUrlCard_cancelOrdersOrder = baseUrlCard + "/cancelOrdersOrder";
		baseUrlCard_confirmMallsReceiptOrder = baseUrlCard + "/confirmMallsReceiptOrder";
		baseUrlCard_delMallsAddrLis = baseUrlCard + "/delMallsAddrLis";
		baseUrlCard_getGet_SMS_Verifier = baseUrlCard + "/getGet_SMS_Verifier";
		baseUrlCard_getGet_tresetpassword = baseUrlCard + "/getGet_tresetpassword";
		baseUrlCard_getorder_for_goods = baseUrlCard + "/getorder_for_goods";
		baseUrlCard_getorder_for_goods_info = baseUrlCard + "/getorder_for_goods_info";
		baseUrlCard_getqueryunsettledbill = baseUrlCard + "/getqueryunsettledbill";
		baseUrlCard_queryMallsAddrDetail = baseUrlCard + "/queryMallsAddrDetail";
		baseUrlCard_queryRealnameFee = baseUrlCard + "/queryRealnameFee";
		baseUrlCard_shuzihuobi = baseUrlCard + "/shuzihuobi";
		baseUrlCard_shuzihuobi_bili = baseUrlCard + "/shuzihuobi_bili";
		baseUrlCard_treatyconfig_query = baseUrlCard + "/treatyconfig_query";
		baseUrlCard_treatyconfig_query_info = baseUrlCard + "/treatyconfig_query_info";
		baseUrlCard_updateMallsAddrList = baseUrlCard + "/updateMallsAddrList";
	}

	/**
	 * mContext is set in onCreate, so every preference read before that throws a
	 * NullPointerException.
	 */
	private static SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	// ---------------当前用户------------

	/**
	 * The signed-in member, or null. Parsed once from the login reply kept by onSaveCurrentUser,
	 * then the same object is returned, so setBAInfo and the like on it are seen by every caller.
	 */
	public static User getCurrentUser() {
		// A saved reply that fails to parse leaves null, so the member reads as signed out and the
		// parse is retried on each call.
		if (mCurrentUser == null) {
			String json = getPreferences().getString(KEY_USER, "");
			if (!StringUtil.isEmpty(json)) {
				try {
					mCurrentUser = User.onParseResponse(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mCurrentUser;
	}

	/**
	 * A null json removes the saved reply, but user still stays in memory for this process.
	 */
	public static void onSaveCurrentUser(User user, JSONObject json) {
		mCurrentUser = user;
		SharedPreferences.Editor editor = getPreferences().edit();
		if (json != null) {
			editor.putString(KEY_USER, json.toString());
		} else {
			editor.remove(KEY_USER);
		}
		// commit writes synchronously, so the value is on disk when the call returns.
		editor.commit();
	}

	/** Keeps the member's record in the picked area with the saved login reply, for a new process. */
	public static void onSaveBAInfo(JSONObject info) {
		// This needs a saved login reply; without one, the parse fails and nothing is stored. The
		// cached User keeps its old BAInfo until a new process parses the reply again.
		try {
			JSONObject json = new JSONObject(getPreferences().getString(KEY_USER, ""));
			json.put("BAInfo", info);
			getPreferences().edit().putString(KEY_USER, json.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean isLogin() {
		return getCurrentUser() != null;
	}

	public static String getMemberID() {
		User user = getCurrentUser();
		return user == null ? "" : notNull(user.getMemberID());
	}

	public static String getUserAccount() {
		User user = getCurrentUser();
		return user == null ? "" : notNull(user.getUserAccount());
	}

	/** The signed-in member's record in the current business area, or null. */
	private static MemberBusinessInfo getCurrentBAInfo() {
		User user = getCurrentUser();
		return user == null ? null : user.getBAInfo();
	}

	/**
	 * Signs the member out: the user is forgotten, while the business area, its settings and the
	 * system config stay for the next sign-in.
	 */
	public static void logout() {
		// Only the user key is removed, so getCurrentUser finds nothing and keeps returning null.
		mCurrentUser = null;
		getPreferences().edit().remove(KEY_USER).commit();
	}

	public static void goLogin(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	/** Closes the main screen, which the other screens of the app run above. */
	public static void exit() {
		if (mainActivity != null) {
			mainActivity.finish();
			mainActivity = null;
		}
	}

	// ---------------商圈------------

	private static BusinessAreaAccount getSavedBusinessArea() {
		// Cached like the user: null after a failed parse, and parsed again on the next call.
		if (mBusinessArea == null) {
			String json = getPreferences().getString(KEY_BUSINESS_AREA, "");
			if (!StringUtil.isEmpty(json)) {
				try {
					mBusinessArea = new BusinessAreaAccount(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mBusinessArea;
	}

	public static void onSaveBusinessArea(BusinessAreaAccount account) {
		mBusinessArea = account;
		SharedPreferences.Editor editor = getPreferences().edit();
		if (account == null) {
			editor.remove(KEY_BUSINESS_AREA);
		} else {
			// Only these four fields are saved, so anything else on the account is gone in a new
			// process. If a put fails, the fields already put are still saved.
			JSONObject json = new JSONObject();
			try {
				json.put("BusinessAreaID", account.getBusinessAreaID());
				json.put("AccountID", account.getAccountID());
				json.put("BusinessAreaName", account.getBusinessAreaName());
				json.put("isOpen", account.getIsOpen());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			editor.putString(KEY_BUSINESS_AREA, json.toString());
		}
		editor.commit();
	}

	/**
	 * The chosen business area; without one, the area of the signed-in member's BAInfo; else "".
	 */
	public static String getBusinessAreaID() {
		// A chosen area wins over the member's BAInfo area.
		BusinessAreaAccount area = getSavedBusinessArea();
		if (area != null && !StringUtil.isEmpty(area.getBusinessAreaID())) {
			return area.getBusinessAreaID();
		}
		MemberBusinessInfo info = getCurrentBAInfo();
		if (info != null && !StringUtil.isEmpty(info.getBusinessAreaID())) {
			return info.getBusinessAreaID();
		}
		return "";
	}

	/**
	 * The signed-in member's account in the current business area: from BAInfo when it is for
	 * that area, else from the chosen area's entry of the member's area list; "" when signed out.
	 */
	public static String getBusinessAreaAccountID() {
		if (!isLogin()) {
			return "";
		}
		String areaID = getBusinessAreaID();
		MemberBusinessInfo info = getCurrentBAInfo();
		// BAInfo's account is used only when BAInfo is for the current area. With BAInfo for area
		// A and area B chosen, the account comes from the saved area entry.
		if (info != null && areaID.equals(info.getBusinessAreaID())
				&& !StringUtil.isEmpty(info.getAccountID())) {
			return info.getAccountID();
		}
		BusinessAreaAccount area = getSavedBusinessArea();
		if (area != null && areaID.equals(area.getBusinessAreaID())) {
			return notNull(area.getAccountID());
		}
		return "";
	}

	/** The signed-in member's id within the business area (BAInfo.MemberID), or "". */
	public static String getBusinessAreaMemberID() {
		MemberBusinessInfo info = getCurrentBAInfo();
		return info == null ? "" : notNull(info.getMemberID());
	}

	/** True once the member has settled on a business area; cleared before the area chooser opens. */
	public static boolean is2SelectBusinessArea() {
		// false until a value has been saved.
		return getPreferences().getBoolean(KEY_IS2SELECT, false);
	}

	public static void onSaveIs2SelectBusinessArea(boolean selected) {
		getPreferences().edit().putBoolean(KEY_IS2SELECT, selected).commit();
	}

	/** Never null: the saved setting, or the defaults before any was received. */
	public static BusinessAreaSetting getBusinessAreaSetting() {
		// A setting that fails to parse falls back to the defaults, which stay cached until
		// onSaveBusinessAreaSetting or a new process.
		if (mBusinessAreaSetting == null) {
			String json = getPreferences().getString(KEY_BUSINESS_AREA_SETTING, "");
			if (!StringUtil.isEmpty(json)) {
				try {
					mBusinessAreaSetting = new BusinessAreaSetting(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (mBusinessAreaSetting == null) {
				mBusinessAreaSetting = new BusinessAreaSetting();
			}
		}
		return mBusinessAreaSetting;
	}

	public static void onSaveBusinessAreaSetting(JSONObject json) {
		// A null json is ignored and the old setting stays.
		if (json == null) {
			return;
		}
		mBusinessAreaSetting = new BusinessAreaSetting(json);
		getPreferences().edit().putString(KEY_BUSINESS_AREA_SETTING, json.toString()).commit();
	}

	/** "2" shows the P2P tab. */
	public static String getUnionP2PSetting() {
		return notNull(getBusinessAreaSetting().getUnionP2PSetting());
	}

	/** Keeps the sign-in key under the current area account, where FileServer's readers look. */
	public static void onSaveMemberSignInfo(JSONObject json) {
		if (json == null) {
			return;
		}
		// The account id is read at call time, so with no login or area yet the key is stored
		// under "".
		FileServer.getInstance(mContext).saveMemberSignInfo(getBusinessAreaAccountID(),
				new MemberSignInfo(json));
	}

	// ---------------系统配置------------

	/** The saved config, or null before the first one arrived. The same object on every call. */
	public static SystermConfig getSystemConfig() {
		if (mSystermConfig == null) {
			String json = getPreferences().getString(KEY_SYSTEM_CONFIG, "");
			if (!StringUtil.isEmpty(json)) {
				try {
					mSystermConfig = new SystermConfig(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mSystermConfig;
	}

	public static void saveSystemConfig(SystermConfig config) {
		mSystermConfig = config;
		// null stores "", which getSystemConfig treats as no config. Otherwise the stored text is
		// config.toString(), read back later by new SystermConfig(String).
		getPreferences().edit().putString(KEY_SYSTEM_CONFIG, config == null ? "" : config.toString())
				.commit();
	}

	public static void saveSystemConfig(String config) {
		try {
			// A string that fails to parse is ignored and the old config stays.
			saveSystemConfig(new SystermConfig(config));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onSaveSystemConfig(JSONObject json) {
		if (json == null) {
			return;
		}
		saveSystemConfig(new SystermConfig(json));
	}

	// ---------------位置------------

	public static LocationAdrress onGetLocationAdrress() {
		// The location lives only in memory; a new process starts with an empty LocationAdrress.
		if (mLocationAdrress == null) {
			mLocationAdrress = new LocationAdrress();
		}
		return mLocationAdrress;
	}

	public static void onSaveLocationAdrress(String provice, String city) {
		LocationAdrress location = onGetLocationAdrress();
		location.setProvice(provice);
		location.setCity(city);
	}

	// ---------------新版本------------

	private static String today() {
		// Eight digits, year, month and day, in the device's time zone, so the day changes at
		// local midnight.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** True when the version file was already fetched today, so the daily check is skipped. */
	public static boolean checkNewVersionIsToday() {
		// This uses a separate preferences file, so logout leaves the version record alone.
		return today().equals(mContext.getSharedPreferences(PREFS_NEW_VERSION, Context.MODE_PRIVATE)
				.getString("date", ""));
	}

	/** Keeps the version file's text ({version,url,force}), the day it was fetched and its state. */
	public static void onSaveNewVersion(String content, int state) {
		// Any save stamps today's date, which also stops the daily check until tomorrow.
		mContext.getSharedPreferences(PREFS_NEW_VERSION, Context.MODE_PRIVATE).edit()
				.putString("content", content)
				.putString("date", today())
				.putInt("state", state)
				.commit();
	}

	/** The saved version file's text, or "". */
	public static String getNewVersion() {
		return mContext.getSharedPreferences(PREFS_NEW_VERSION, Context.MODE_PRIVATE)
				.getString("content", "");
	}

	/** The version number from the saved version file, or "". */
	public static String getNewVersionStr() {
		String content = getNewVersion();
		if (StringUtil.isEmpty(content)) {
			return "";
		}
		try {
			// A file without "version" gives "" through optString.
			return new JSONObject(content).optString("version");
		} catch (JSONException e) {
			return "";
		}
	}

	/** The version whose APK the update downloads (and later installs): the saved new version. */
	public static String getLoadVersionAPP() {
		return getNewVersionStr();
	}

	// ---------------屏幕与系统------------

	public static boolean NetWorkIsAlive(Context context) {
		return ApplicationUtil.NetWorkIsAlive(context);
	}

	public static int dip2px(Context context, float dpValue) {
		return DataUtil.dip2px(context, dpValue);
	}

	public static int getStatusHeight(Context context) {
		return ViewUtil.getStatusHeight(context);
	}

	public static boolean hasNavigationBar(Context context) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when the system has no such resource, and the result is then
		// false.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		// Gives 0 when the system defines no such dimension.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * Path piece put between an image folder and a file name to ask for a smaller copy (1 small,
	 * 2 middle, 3 large). The server keeps one copy of each image, so none is added.
	 */
	public static String getImgSize(int size) {
		// Returns "" for every size, so image URLs are just folder plus file name.
		return "";
	}

	/** Path piece put between a photo folder and a file name; the server keeps one copy. */
	public static String addImgStr() {
		return "";
	}

	public static BMapManager getBManager() {
		// Created once per process, with the application context.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(mContext);
		}
		return mBMapManager;
	}
}
