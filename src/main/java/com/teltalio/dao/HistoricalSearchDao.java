/*
 * Keeps a local table of past searches, each row holding an OID text and an OSearch text under an
 * auto-assigned _id. creat and drop manage the table through a database handle passed in by the
 * caller. insertOrder, getHistorcalSreach and clean each take a DBManager, get a handle from it
 * and close that handle before returning.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.teltalio.db.DBManager;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoricalSearchDao implements BaseColumns {
	private static final String TABLE_NAME = "historicalsearch";
	private static final String DB_FIELD_ID = "_id";
	private static final String DB_FIELD_OID = "OID";
	private static final String DB_FIELD_OName = "OSearch";

	/**
	 * _id is the only key, so inserting the same OID and OSearch twice stores two separate rows.
	 */
	private static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ( "
			+ DB_FIELD_ID + " integer primary key, " + DB_FIELD_OID + " text, "
			+ DB_FIELD_OName + " text" + " ) ;";

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	private static ContentValues getContentValue(String OID, String OSearch) {
		ContentValues keyPair = new ContentValues();
		 keyPair.put(DB_FIELD_OID, OID);
		keyPair.put(DB_FIELD_OName, OSearch);
		return keyPair;
	}

	public static void insertOrder(String OID, String OSearch,DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();
			ContentValues values = getContentValue(OID, OSearch);
			// No _id is supplied, so SQLite assigns a new row id; the logged result is that id, or
			// -1 when the insert fails.
			long result = db.insertWithOnConflict(TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			log("insertOrder result:" + result);

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public static List<Map<String,String>> getHistorcalSreach(DBManager dm) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = dm.getDb(false);
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append(TABLE_NAME);
			cur = db.rawQuery(sb.toString(), null);
			List<Map<String,String>> list = new ArrayList<Map<String,String>>(
					cur.getCount());
			if (cur != null && cur.moveToFirst()) {
				do {
					Map<String,String> map= new HashMap<String, String>();
					// Concatenating with an empty string turns a null column value into the text
					// "null" rather than leaving the map entry null.
					map.put(HistoricalSearchDao.DB_FIELD_OID, ""+cur.getString(cur
							.getColumnIndex(HistoricalSearchDao.DB_FIELD_OID)));
					Log.i("aasd","cur.getString(cur.getColumnIndex(\"OSearch\")="+cur.getString(cur.getColumnIndex(HistoricalSearchDao.DB_FIELD_OName)));
					map.put(HistoricalSearchDao.DB_FIELD_OName, ""+cur.getString(cur
							.getColumnIndex(HistoricalSearchDao.DB_FIELD_OName)));
					list.add(map);
				} while (cur.moveToNext());
			}
			return list;
		} catch (Exception e) {
			log(e.getMessage());
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public static void clean(DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		// Deletes every row, with no filter by OID.
		String sql = "delete from " + TABLE_NAME;
		db.execSQL(sql);
		db.close();
	}

	private static void log(String msg) {
		LogUtil.log("Orders", msg);
	}
}
