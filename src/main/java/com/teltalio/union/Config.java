/*
 * Holds app-wide constants for preference keys and response codes. It also holds mutable static
 * fields for screen metrics, version and user details that other code sets and reads at runtime.
 */
package com.teltalio.union;

/**
 * 项目全局变量
 * 
 */
public final class Config {
	public static final String PRE_ISLOGIN="isLogin";
	public static final String PRE_USERINFO="userinfo";
	public static final String PRE_SETTING="pre_setting";
	
	/**
	 * Response status codes: 0 for failure, 1 for success.
	 */
	public static final int RESPONSE_FAIL = 0;
	public static final int RESPONSE_SUCCESS = 1;
	public static final String PRODCUT_NAME = "weijin";
	public static  String VERSION = "0.0";
	
	public static  int _ScreenWidth;  //屏幕宽度
	public static  int _ScreenHeight; //屏幕高度
	/**
	 * Starts at 240 until other code overwrites it with the real device density.
	 */
	public static  float _Density = 240; //屏幕像素密度(屏幕越大像素密度越高，不同的屏幕像素密度可以换算成不同dpi。如240dpi)
	public static String   Uid = null;
	public static String   Uname = null;
	public static String   PhoneNum = null;
	public static String   Pwd = null;
 
	//存票期限
	public static   int TicketMakDays = 59;
}
