/*
 * Caches coupon lists in a local SQLite table, keyed by user account, province and city, through
 * static helpers that take a DBManager. insertCoupons writes a batch in one transaction,
 * getCoupons reads back the rows that match all three keys, and clean deletes the rows that match
 * whichever keys are non-empty. Each of these three opens a database from the DBManager and closes
 * it before returning.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.model.Coupon;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Coupons implements BaseColumns
{
	public static final String TABLE_NAME = "coupons";
	
	private static final String DB_FIELD_ID = _ID;

	private static final String DB_FIELD_USERACCOUNT = "userAccount";
	private static final String DB_FIELD_PROVINCE = "Province";
	private static final String DB_FIELD_CITY = "City";
	
	private static final String DB_FIELD_CODE = "Code";
	public static final String DB_FIELD_COUPONID = "CouponID";
	private static final String DB_FIELD_COUPONNAME = "CouponName";
	private static final String DB_FIELD_CUSTOMERID = "CustomerID";
	private static final String DB_FIELD_CUSTOMERNAME = "CustomerName";
	private static final String DB_FIELD_DISTANCE = "Distance";
	private static final String DB_FIELD_ENTRYTIME = "EntryTime";
	private static final String DB_FIELD_FACEMONEY = "FaceMoney";
	private static final String DB_FIELD_PRICE = "Price";
	private static final String DB_FIELD_RELEASETIME = "ReleaseTime";
	private static final String DB_FIELD_STATUS = "Status";
	private static final String DB_FIELD_CUSTOMERLOGO = "CustomerLogo";

	/**
	 * Every column has text affinity, and getCoupons reads every one with getString. Only _ID is a
	 * key and inserts leave it unset, so inserting the same batch twice stores every coupon twice.
	 */
	private static final String CREATE_TABLE = "create table "
			+ TABLE_NAME
			+ " ( "
			+ DB_FIELD_ID + " integer primary key, "
			+ DB_FIELD_PROVINCE + " text, "
			+ DB_FIELD_CITY + " text, "
			+ DB_FIELD_CODE + " text, "
			+ DB_FIELD_COUPONID + " text, "
			+ DB_FIELD_COUPONNAME + " text, "
			+ DB_FIELD_CUSTOMERID + " text, "
			+ DB_FIELD_CUSTOMERNAME + " text, "
			+ DB_FIELD_DISTANCE + " text, "
			+ DB_FIELD_ENTRYTIME + " text, "
			+ DB_FIELD_FACEMONEY + " text, "
			+ DB_FIELD_PRICE + " text, "
			+ DB_FIELD_RELEASETIME + " text, "
			+ DB_FIELD_USERACCOUNT + " text, "
			+ DB_FIELD_STATUS + " text, "
			+ DB_FIELD_CUSTOMERLOGO + " text"
			+ "" + " ) ;";

	public static void creat(SQLiteDatabase db)
	{
		db.execSQL(CREATE_TABLE);
	}

	public static void drop(SQLiteDatabase db)
	{
		String dropSql = "DROP TABLE IF EXISTS ";
		db.execSQL(dropSql + TABLE_NAME);
	}

    /**
     * Puts the three lookup keys and every Coupon field into one row. The column constants used
     * here must match the ones getCoupons reads back.
     */
    private static ContentValues getContentValue(String userAccount,String province, String city, Coupon cp)
	{
		ContentValues keyPair = new ContentValues();
    	
		keyPair.put(DB_FIELD_USERACCOUNT, userAccount);
		keyPair.put(DB_FIELD_PROVINCE, province);
		keyPair.put(DB_FIELD_CITY, city);
		keyPair.put(DB_FIELD_CODE, cp.getCode());
		keyPair.put(DB_FIELD_COUPONID, cp.getCouponID());
		keyPair.put(DB_FIELD_COUPONNAME, cp.getCouponName());
		keyPair.put(DB_FIELD_CUSTOMERID, cp.getCustomerID());
		keyPair.put(DB_FIELD_CUSTOMERNAME, cp.getCustomerName());
		keyPair.put(DB_FIELD_DISTANCE, cp.getDistance());
		keyPair.put(DB_FIELD_ENTRYTIME, cp.getEntryTime());
		keyPair.put(DB_FIELD_FACEMONEY, cp.getFaceMoney());
		keyPair.put(DB_FIELD_PRICE, cp.getPrice());
		keyPair.put(DB_FIELD_RELEASETIME, cp.getReleaseTime());
		keyPair.put(DB_FIELD_STATUS, cp.getStatus());
		keyPair.put(DB_FIELD_CUSTOMERLOGO, cp.getCustomerLogo());
		return keyPair;
	}

    /**
     * The single transaction around the loop commits the whole list together. An empty list
     * commits nothing.
     */
    public static void insertCoupons(String userAccount, String province, String city, List<Coupon> cps, DBManager dm)
	{
    	SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();
		
		for (Coupon cp : cps)
		{
			ContentValues values = getContentValue(userAccount, province,city,cp);
			db.insertWithOnConflict(TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}
    	db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

    /**
     * All three keys must match exactly, and each is bound as a parameter rather than spliced into
     * the SQL. When nothing matches, the method returns null instead of an empty list, so callers
     * have to check for null.
     */
    public static List<Coupon> getCoupons(String userAccount, String province, String city, DBManager dm)
	{
		SQLiteDatabase db = dm.getDb(false);
		String sql = "select * from " + TABLE_NAME;
		sql += (" Where " + DB_FIELD_USERACCOUNT + " = ?");
		sql += (" and " + DB_FIELD_PROVINCE + " = ?");
		sql += (" and " + DB_FIELD_CITY + " = ?");
		// null values are matched as the text "null", as before
		String[] args = new String[] { String.valueOf(userAccount),
				String.valueOf(province), String.valueOf(city) };
		Cursor cur = db.rawQuery(sql, args);
		List<Coupon> result = new ArrayList<Coupon>();
		// The cursor and database are closed on both branches before the method returns.
		if (cur!= null && cur.moveToFirst())
		{
			do
			{
				Coupon coupon = new Coupon();
				coupon.setCode(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CODE)));
				coupon.setCouponID(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_COUPONID)));
				coupon.setCouponName(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_COUPONNAME)));
				coupon.setCustomerID(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CUSTOMERID)));
				coupon.setCustomerName(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CUSTOMERNAME)));
				coupon.setDistance(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_DISTANCE)));
				coupon.setEntryTime(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_ENTRYTIME)));
				coupon.setFaceMoney(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_FACEMONEY)));
				coupon.setPrice(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_PRICE)));
				coupon.setReleaseTime(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_RELEASETIME)));
				coupon.setStatus(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_STATUS)));
				coupon.setCustomerLogo(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CUSTOMERLOGO)));
				
				result.add(coupon);
			}
			while (cur.moveToNext());
			cur.close();
			db.close();
		}
		else
		{
			cur.close();
			db.close();
			// For example, a city with no cached coupons for this account and province gives null
			// here, not an empty list.
			result = null;
		}
		return result;
	}

    /**
     * The query starts from "Where 1 = 1" so each optional condition can be added with " and". A
     * key that StringUtil.isEmpty reports as empty is left out of the filter, and when all three
     * are empty every row is deleted. For example, giving only city X deletes that city's rows for
     * every account and province.
     */
    public static void clean(String userAccount, String province, String city,DBManager dm)
	{
		SQLiteDatabase db = dm.getDb(true);
		StringBuilder sb = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		sb.append("delete from " + TABLE_NAME);
		sb.append(" Where 1 = 1 ");
		if (!StringUtil.isEmpty(userAccount))
		{
			sb.append(" and " + DB_FIELD_USERACCOUNT + " = ?");
			args.add(userAccount);
		}
		if (!StringUtil.isEmpty(city))
		{
			sb.append(" and " + DB_FIELD_CITY + " = ?");
			args.add(city);
		}
		if (!StringUtil.isEmpty(province))
		{
			sb.append(" and " + DB_FIELD_PROVINCE + " = ?");
			args.add(province);
		}
		// The argument order matches the placeholder order because each value is added right after
		// its clause.
		db.execSQL(sb.toString(), args.toArray());
		db.close();
	}
}
