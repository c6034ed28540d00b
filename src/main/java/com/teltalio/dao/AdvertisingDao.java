/*
 * Stores advertising entries in a local SQLite table through static helpers. creat and drop manage
 * the table. The insert overloads map each Advertising through getContentValue and insert with
 * conflicts ignored; the list forms do this inside one transaction. The read methods rebuild
 * Advertising objects from the url, target and type columns. The insert, read and clean methods
 * open a database from the DBManager and close it before returning.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.model.Advertising;
import com.teltalio.systemdefine.Define;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingDao implements BaseColumns
{

	private static final String TABLE_NAME = "advertising";
	private static final String DB_FIELD_ID = _ID;
	private static final String DB_FIELD_ACCOUNTID = "account_id";
	private static final String DB_FIELD_TYPE = "type";
	private static final String DB_FIELD_URL = "url";
	private static final String DB_FIELD_TARGET = "target";

	
	/**
	 * Only _ID has a constraint, and the inserts never set it, so SQLite gives each row a new id.
	 * The same ad inserted twice gives two rows.
	 */
	private static final String CREATE_TABLE = "create table "
			+ TABLE_NAME
			+ "( "
			+ DB_FIELD_ID
			+ " integer primary key , "
			+ DB_FIELD_ACCOUNTID + " text, " + DB_FIELD_TYPE + " text, "
			+ DB_FIELD_URL + " text, " + DB_FIELD_TARGET + " text" + "" + " );";

	public static void creat(SQLiteDatabase db)
	{
		LogUtil.log("DBManager", "DBManager------creat Table advertising :"
				+ CREATE_TABLE);
		db.execSQL(CREATE_TABLE);
	}

	public static void drop(SQLiteDatabase db)
	{
		String dropSql = "DROP TABLE IF EXISTS ";
		db.execSQL(dropSql + TABLE_NAME);
	}

    /**
     * The type is stored by its enum name, and getAdvertisings feeds that name back into valueOf.
     * Renaming an AdvertisingType constant makes valueOf throw for rows stored under the old name.
     */
    private static ContentValues getContentValue(String accountId, Advertising ad)
	{
		ContentValues keyPair = new ContentValues();
		keyPair.put(DB_FIELD_ACCOUNTID, accountId);
		keyPair.put(DB_FIELD_TYPE, ad.getType().name());
		keyPair.put(DB_FIELD_TARGET, ad.getTaget());
		keyPair.put(DB_FIELD_URL, ad.getUrl());
		return keyPair;
	}

    /**
     * All inserts run in one transaction, so the batch is committed together. An empty list
     * commits nothing and still closes the database.
     */
    public static void insertAdvertising(String accountId,
			List<Advertising> ads, DBManager dm)
	{
		SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();
		for (Advertising advertising : ads)
		{
			LogUtil.log("AdvertisintDal", "insert ad ....."+advertising.getUrl());
			ContentValues values = getContentValue(accountId, advertising);
			db.insertWithOnConflict(TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}
    	db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
	}

    public static void insertAdvertising(String accountId, Advertising ad,
			DBManager dm)
	{
		SQLiteDatabase db = dm.getDb(true);
		ContentValues values = getContentValue(accountId, ad);
		db.insertWithOnConflict(TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);

		db.close();
	}

    /**
     * Stores rows under an empty account id. The unfiltered read returns them, but a read for a
     * non-empty account does not.
     */
    public static void insertAdvertising(List<Advertising> ads, DBManager dm)
	{
		SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();
		for (Advertising advertising : ads)
		{
			ContentValues values = getContentValue("", advertising);
			db.insertWithOnConflict(TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}
    	db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

    public static void insertAdvertising(Advertising ad, DBManager dm)
	{
		SQLiteDatabase db = dm.getDb(true);
		ContentValues values = getContentValue("", ad);
		db.insertWithOnConflict(TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);

		db.close();
	}

    /**
     * An empty accountId drops the Where clause and returns every row; otherwise the id is bound
     * as a parameter. The list capacity is taken from the cursor's row count.
     */
    public static List<Advertising> getAdvertisings(String accountId, DBManager dm)
	{
		
		SQLiteDatabase db = dm.getDb(false);
		String sql = "select * from " + TABLE_NAME;
		String[] args = null;
		if (!StringUtil.isEmpty(accountId))
		{
			sql += (" Where " + DB_FIELD_ACCOUNTID + " = ?");
			args = new String[] { accountId };
		}
		Cursor cur = db.rawQuery(sql, args);
		List<Advertising> result = new ArrayList<Advertising>(cur.getCount());
		if (cur.moveToFirst())
		{
			do
			{
				String url = cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_URL));
				Advertising ad = new Advertising(url);
				ad.setTaget(cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_TARGET)));
				String type = cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_TYPE));
				// valueOf throws IllegalArgumentException when the stored text is not the name of
				// an AdvertisingType constant.
				ad.setType(Define.AdvertisingType.valueOf(type));
				result.add(ad);
			}
			while (cur.moveToNext());
		}
		cur.close();
		db.close();

		return result;
	}

    public static List<Advertising> getAdvertisings(DBManager dm)
	{
		return getAdvertisings("", dm);
	}

    /**
     * Filters on the type's toString text while inserts store name(); the two match unless
     * AdvertisingType overrides toString. Each result gets its type from the argument, not from
     * the column.
     */
    public static List<Advertising> getAdvertisingsByType(
			Define.AdvertisingType type, DBManager dm)
	{
		SQLiteDatabase db = dm.getDb(false);
		String sql = "select * from " + TABLE_NAME;
		sql += (" Where " + DB_FIELD_TYPE + " = '" + type.toString() + "'");
		LogUtil.log("TABLE_NAME", sql);
		Cursor cur = db.rawQuery(sql, null);
		List<Advertising> result = new ArrayList<Advertising>(cur.getCount());
		if (cur.moveToFirst())
		{
			do
			{
				String url = cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_URL));
				Advertising ad = new Advertising(url);
				ad.setTaget(cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_TARGET)));
				ad.setType(type);
				result.add(ad);
			}
			while (cur.moveToNext());
		}
		cur.close();
		db.close();

		return result;
	}

    /**
     * Deletes every row of the given type for all accounts, matching on toString like the typed
     * read.
     */
    public static void clean(Define.AdvertisingType type, DBManager dm)
	{
		SQLiteDatabase db = dm.getDb(true);
		String sql = "delete  from " + TABLE_NAME;
		sql += (" Where " + DB_FIELD_TYPE + " = '" + type.toString() + "'");
		db.execSQL(sql);
		db.close();

	}

}
