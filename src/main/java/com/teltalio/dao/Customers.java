/*
 * Caches a user's customers in the SQLite table customer, one row per customer, tagged with the
 * owning user's account. getContentValues maps a Customer to columns, and getCustomers maps them
 * back field by field, so the two must change together. insertCustomer writes a list in one
 * transaction, getCustomers reads one account's rows, and clean deletes them. Each of these gets
 * its own handle from DBManager and closes it before returning, while creat and drop act on a
 * database the caller passes in.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.model.Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户表 (用来记录客户信息以及用户与客户关系)
 * 
 */
public class Customers implements BaseColumns {
	
	/**
	 * 当前类所对应的数据表名称
	 */
	public static final String TABLE_NAME = "customer";
	
	private static final String DB_FIELD_ID = "_id";
	
	/**
	 * 所属用户登录帐户名
	 */
	private static final String DB_FIELD_USERACCOUNT = "userAccount";
	
	/**
	 * 客户地址
	 */
	private static final String DB_FIELD_ADDR = "addr";
	
	/**
	 * 所在城市
	 */
	private static final String DB_FIELD_CITY = "city";
	
	/**
	 * 营业时间
	 */
	private static final String DB_FIELD_COMMERCIALTIME ="commercialTime";
	
	/**
	 * 优惠券
	 */
	private static final String DB_FIELD_COUPON = "coupon";
	
	/**
	 * 客户ID 
	 */
	public static final String DB_FIELD_CUSTOMERID ="customerId";
	
	/**
	 * 客户姓名 -- 名称
	 */
	private static final String DB_FIELD_CUSTOMERNAME ="customerName";
	
	/**
	 * 客户描述（详细） 
	 */
	private static final String DB_FIELD_DETAIL ="detail";
	
	/**
	 * 和客户距离
	 */
	private static final String DB_FIELD_DISTANCE = "distance";
	
	/**
	 * 客户邮箱
	 */
	private static final String DB_FIELD_EMAIL ="email";
	
	/**
	 * 客户头像 
	 */
	private static final String DB_FIELD_FACEPHOTO ="facePhoto";
	
	/**
	 * 客户介绍（简单）
	 */
	private static final String DB_FIELD_INTRO ="intro";

	/**
	 * 客户标识
	 */
	private static final String DB_FIELD_LOGO ="logo";
	
	/**
	 * 客户类型
	 */
	private static final String DB_FIELD_TYPEID ="typeId";

	/**
	 * 客户所在纬度
	 */
	private static final String DB_FIELD_LATITUDE ="latitude";

	/**
	 * 客户所在经度
	 */
	private static final String DB_FIELD_LONGITUDE = "longitude";
	
	/**
	 * 客户所在省份
	 */
	private static final String DB_FIELD_PROVICE= "provice";
	
	/**
	 * 客户手机
	 */
	private static final String DB_FIELD_MOBILEPHONE = "mobilePhone";

	/**
	 * 客户照片集
	 */
	private static final String DB_FIELD_PHOTOES = "photoes";


	/**
	 * 定义客户返现积分
	 */
	private static final String DB_FIELD_RETURNCREDIT ="returnCredit";

	/**
	 * 现金返现比率
	 */
	private static final String DB_FIELD_RETURNCASHCREDIT ="returnCashCredit";
	/**
	 * 客户电话
	 */
	private static final String DB_FIELD_TEL ="tel";

	/**
	 * Columns are spelled out literally here and must match the DB_FIELD constants used by the
	 * reads and writes. Every column is text, including latitude, longitude and distance, so any
	 * comparison or ordering on them is by string. _id is the only key.
	 */
	private static final String CREATE_TABLE =
		"create table " + TABLE_NAME + " ("
				+ " _id integer primary key , "
				+ "addr text, "
        + "city text, "
        + "commercialTime text, "
        + "coupon text, "
        + "customerId text, "
        + "customerName text, "
        + "detail text, "
        + "distance text, "
        + "email text, "
        + "facePhoto text, "
        + "intro text, "
        + "logo text, "
        + "typeId text, "
        + "latitude text, "
        + "longitude text, "
        + "provice text, "
        + "mobilePhone text, "
				+ "returnCredit text, "
				+ "userAccount text, "
				+ "returnCashCredit text, "
        + "tel text "

		+ ") ;";

	/**
	 * 创建 Customers 表
	 * @param db
	 */
	public static void creat(SQLiteDatabase db) {
		// The statement has no IF NOT EXISTS, so it throws when the table already exists.
		db.execSQL(CREATE_TABLE);

	}

	/**
	 * 删除 Customers 表
	 * @param db
	 */
	public static void drop(SQLiteDatabase db) {
		String dropSql = "DROP TABLE IF EXISTS ";
		db.execSQL(dropSql + TABLE_NAME);
	}

	/**
	 * 功能：将客户信息封装在ContentValues中
	 * @param userAccount 登陆帐户
	 * @param customer 客户信息类
	 * @return ContentValues
	 */
	private static ContentValues getContentValues(String userAccount, Customer customer){
      // The owning account comes from the caller, not from the Customer. _id is omitted so SQLite
      // assigns it.
      ContentValues keyPair=new ContentValues();
      keyPair.put(DB_FIELD_USERACCOUNT, userAccount);
      keyPair.put(DB_FIELD_ADDR, customer.getAddr());
      keyPair.put(DB_FIELD_CITY, customer.getCity());
      keyPair.put(DB_FIELD_COMMERCIALTIME, customer.getCommercialTime());
      keyPair.put(DB_FIELD_COUPON, customer.getCoupon());
      keyPair.put(DB_FIELD_CUSTOMERID, customer.getCustomerId());
      keyPair.put(DB_FIELD_CUSTOMERNAME, customer.getCustomerName());
      keyPair.put(DB_FIELD_DETAIL, customer.getDetail());
      keyPair.put(DB_FIELD_DISTANCE, customer.getDistance());
      keyPair.put(DB_FIELD_EMAIL, customer.getEmail());
      keyPair.put(DB_FIELD_FACEPHOTO, customer.getFacePhoto());
      keyPair.put(DB_FIELD_INTRO, customer.getIntro());
      keyPair.put(DB_FIELD_LOGO, customer.getLogo());
      keyPair.put(DB_FIELD_TYPEID, customer.getTypeId());
	  keyPair.put(DB_FIELD_LATITUDE, customer.getLatitude());
	  keyPair.put(DB_FIELD_LONGITUDE, customer.getLongitude());
	  keyPair.put(DB_FIELD_PROVICE, customer.getProvice());
	  keyPair.put(DB_FIELD_MOBILEPHONE, customer.getMobilePhone());
	  keyPair.put(DB_FIELD_RETURNCREDIT, customer.getReturnCredit());
	  // The returnCashCredit column holds getSoloCreditPercent. getCustomers reads it back through
	  // setSoloCreditPercent, so these two sides must stay paired.
	  keyPair.put(DB_FIELD_RETURNCASHCREDIT, customer.getSoloCreditPercent());
	  keyPair.put(DB_FIELD_TEL, customer.getTel());
      return keyPair;
	}

	/**
	 * 功能：将Customer信息插入客户表
	 * @param userAccount 用户账号
	 * @param customers 客户
	 * @param dm
	 */
	public static void insertCustomer(String userAccount, List<Customer> customers, DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		// All inserts of the list commit together when endTransaction follows
		// setTransactionSuccessful.
		db.beginTransaction();

		for(Customer customer : customers) {
			ContentValues values = getContentValues(userAccount, customer);
			// No column besides _id is unique, so the same customerId inserted twice gives two
			// rows. CONFLICT_IGNORE only skips rows that break a constraint, and the result is not
			// checked.
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		db.setTransactionSuccessful();
	    db.endTransaction();
	    db.close();

	}

	/**
	 * 功能：获取所有客户信息
	 * @param UserAccount 用户登录
	 * @param dm
	 * @return 无记录时返回 null
	 */
	public static List<Customer> getCustomers(String UserAccount, DBManager dm) {

		SQLiteDatabase db = dm.getDb(false);
		String sql = "select * from " + TABLE_NAME;
		sql = sql + " Where " + DB_FIELD_USERACCOUNT + " = ?";
		// String.valueOf turns a null account into the text "null", so a null argument matches
		// only rows stored under that literal.
		Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(UserAccount)});
		List<Customer> result = new ArrayList<Customer>();
		// Zero rows leads to the else branch, which returns null instead of an empty list.
		if (cur.moveToFirst()) {
			do {
				Customer customer = new Customer();
				// Each column below is passed to its matching setter.
				customer.setAddr(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_ADDR)));
				customer.setCity(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CITY)));
				customer.setCommercialTime(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_COMMERCIALTIME)));
				customer.setCoupon(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_COUPON)));
				customer.setCustomerId(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CUSTOMERID)));
				customer.setCustomerName(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CUSTOMERNAME)));
				customer.setDetail(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_DETAIL)));
				customer.setDistance(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_DISTANCE)));
				customer.setEmail(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_EMAIL)));
				customer.setFacePhoto(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_FACEPHOTO)));
				customer.setIntro(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_INTRO)));
				customer.setLogo(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_LOGO)));
				customer.setTypeId(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_TYPEID)));
				customer.setLatitude(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_LATITUDE)));
				customer.setLongitude(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_LONGITUDE)));
				customer.setProvice(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_PROVICE)));
				customer.setMobilePhone(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_MOBILEPHONE)));
				// The stored account is used only as the filter and is not copied back into the
				// Customer.
				customer.setReturnCredit(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_RETURNCREDIT)));
				customer.setSoloCreditPercent(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_RETURNCASHCREDIT)));
				customer.setTel(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_TEL)));
				result.add(customer);
			} while (cur.moveToNext());
			cur.close();
		    db.close();
		} else {
			cur.close();
    	    db.close();
			result = null;
		}
		return result;

	}

	/**
	 * 功能：清除用户的客户信息
	 * @param userAccount 用户登录帐号
	 * @param dm
	 */

	public static void clean(String userAccount, DBManager dm) {

		SQLiteDatabase db = dm.getDb(true);
		String sql = "delete from " + TABLE_NAME;
		sql = sql + " Where " + DB_FIELD_USERACCOUNT + " = ?";
		// Removes every customer row of this account; the other accounts' rows stay.
		db.execSQL(sql, new Object[]{userAccount});
		db.close();

	}
}
