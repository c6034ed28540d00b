/*
 * Stores the list of opened cities as one JSON text in a single-column table and rebuilds it as
 * Province objects holding City objects. insertCities appends the text as a new row, clean deletes
 * all rows, and getCities parses only the first row it reads. Replacing the data therefore means
 * calling clean before insertCities.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenedCities implements BaseColumns {
	private static final String TABLE_NAME = "opendcity";
	private static final String DB_FIELD_ID = "_id";
	private static final String DB_FIELD_CITY = "city";

	private static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ( " + DB_FIELD_ID + " integer primary key , " + DB_FIELD_CITY
			+ " text );";

	public static void creat(SQLiteDatabase db) {
		LogUtil.log("DBManager",
				"DBManager------creat Table " + TABLE_NAME + " :"
						+ CREATE_TABLE);
		db.execSQL(CREATE_TABLE);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	private static ContentValues getContentValues(String cities) {
		ContentValues keyPair = new ContentValues();
		keyPair.put(DB_FIELD_CITY, cities);
		return keyPair;
	}

	public static void insertCities(String cities, DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();
		ContentValues values = getContentValues(cities);
		// No _id is given, so each call appends another row next to any earlier ones.
		db.insertWithOnConflict(TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public static List<Province> getCities(DBManager dm) {
		LogUtil.log("DBManager",
				"DBManager------getCities table" + TABLE_NAME + " :"
						+ CREATE_TABLE);
		SQLiteDatabase db = dm.getDb(false);
		String sql = "select * from " + TABLE_NAME;
		Cursor cur = db.rawQuery(sql, null);
		// Stays null when the table is empty, so callers get null rather than an empty list.
		List<Province> ps = null;
		try {
			if (null != cur) {
				// the whole province/city map is stored as JSON in the first row
				if (cur.moveToFirst()) {
					String result = cur.getString(cur
							.getColumnIndexOrThrow(DB_FIELD_CITY));
					// Only this JSONObject constructor can throw JSONException here; when it does,
					// ps is still null and null is returned. Example: {"A":["x","y"]} gives one
					// Province A holding Cities x and y.
					JSONObject json = new JSONObject(result);
					Iterator<String> it = json.keys();
					ps = new ArrayList<Province>();
					while (it.hasNext()) {
						String key = it.next();
						Province p = new Province();
						p.setName(key);
						List<Object> cities = new ArrayList<Object>();
						// Each value must be a JSON array, because optJSONArray returns null for
						// anything else and cits.length() is then called on it.
						JSONArray cits = json.optJSONArray(key);
						for (int i = 0; i < cits.length(); i++) {
							City c = new City();
							c.setName(cits.optString(i));
							cities.add(c);
						}
						p.setCities(cities);
						ps.add(p);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cur.close();
			db.close();
		}

		return ps;
	}

	public static void clean(DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		String sql = "delete from " + TABLE_NAME;
		db.execSQL(sql);
		db.close();
	}

}
