/*
 * Stores image bytes in a local table keyed by a text name. insertOrder stores its userId argument
 * as the byteName next to the BLOB, getBitmapByte reads the bytes back by name, isExist tests
 * whether a name is present, and clean deletes rows by name. Each of these gets a handle from the
 * DBManager and closes it before returning, while creat and drop act on a handle passed in.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.util.LogUtil;

public class ImageByte implements BaseColumns{

	private static final String TABLE_NAME = "imagebytes";

	private static final String DB_FIELD_ID = "_id";

	private static final String DB_FIELD_BYTENAME = "byteName";

	private static final String DB_FIELD_BYTE = "byte";

	private static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ( "
			+ DB_FIELD_ID + " integer primary key, "
			+ DB_FIELD_BYTENAME+ " text, "
			+ DB_FIELD_BYTE+ " BLOB"
			+ " ) ;";
	
	private static final String TAG="ImageByte";
	

	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	private static ContentValues getContentValue(String byteName,byte[] bb) {
		
		ContentValues keyPair = new ContentValues();
		keyPair.put(DB_FIELD_BYTENAME, byteName);
		keyPair.put(DB_FIELD_BYTE, bb);
		return keyPair;
	}

	public static void insertOrder(String userId, byte[] bb,DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();
			// The userId argument fills the byteName column, so later lookups and deletes must
			// pass that same string as the name.
			ContentValues values = getContentValue(userId, bb);
			long result = db.insertWithOnConflict(TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			log("insertByte result:" + result);

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public static byte[] getBitmapByte(String byteName,DBManager dm) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		byte[] bb=null;
		try {
			db = dm.getDb(false);
			String s = " Where " + DB_FIELD_BYTENAME + " = ?";
			cur = db.rawQuery("select * from " + TABLE_NAME + s,
					new String[] { String.valueOf(byteName) });
			// When several rows share the name, the loop keeps overwriting bb, so the last row
			// returned wins; no match leaves bb null.
			if (cur != null && cur.moveToFirst()) {
				do {
					bb= cur.getBlob(cur.getColumnIndex(DB_FIELD_BYTE));
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			log(e.getMessage());
			return null;
		} finally {
			if (cur != null) cur.close();
			if (db != null) db.close();
		}
		return bb;
	}

	public static void clean(String userId,DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		String sql = "delete from " + TABLE_NAME;
		sql += " Where " + DB_FIELD_BYTENAME + " = ?";
		// String.valueOf binds a null name as the text "null", so it matches only rows whose name
		// is literally that text.
		db.execSQL(sql, new Object[] { String.valueOf(userId) });
		db.close();
	}

	private static void log(String msg) {
		LogUtil.log("ImageByte", msg);
	}
	/**
	 * 根据图片url判断数据库中是否已经存储了这张图
	 * @param byetName
	 * @param dm
	 * @return
	 */
	public static boolean isExist(String byetName ,DBManager dm){
    	String dbStr  =null;
    	boolean isExist = false;
		SQLiteDatabase db = dm.getDb(false);
		Cursor cursor = null;
		try {
			// Every row is read and compared in Java with equals rather than in a WHERE clause;
			// the return inside the loop still passes through finally.
			cursor = db.rawQuery("select * from imagebytes", null);
			while(cursor.moveToNext()){
				dbStr = cursor.getString(cursor.getColumnIndex(DB_FIELD_BYTENAME));
				LogUtil.log(TAG, "dbStr:"+dbStr+";url:"+byetName);
				// A row whose byteName is NULL makes dbStr null, so equals throws and the catch
				// reports false.
				if(dbStr.equals(byetName)){ isExist = true; return isExist; }
			}	
		} catch (Exception e) {
			isExist = false;
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
    	return isExist;
    }
}
