/*
 * Caches pictures in a local table where each row pairs a text name, passed in as a URL, with the
 * picture bytes. insertNearlyTypePicture adds a row, getPicture returns the bytes for a URL,
 * isExist checks for a URL, and clean removes the rows for one URL. Each of these gets a handle
 * from the DBManager and closes it before returning, while creat and drop work on a database
 * handed in by the caller.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.util.LogUtil;

public class NearlyTypePicture implements BaseColumns {
        
        private static final String TABLE_NAME = "nearlytypepicture";

        private static final String DB_FIELD_ID = "_id";
        //名称字段
        private static final String DB_FIELD_PICTURENAME = "picturename";
        //图片数据字段
        private static final String DB_FIELD_PICTUREBYTE = "pictureurl";

        /**
         * The pictureurl column is declared BLOB and receives the bytes, while the URL string goes
         * into picturename.
         */
        private static final String CREATE_TABLE = "create table " + TABLE_NAME
                        + " ( "
                        + DB_FIELD_ID + " integer primary key, "
                        + DB_FIELD_PICTURENAME+ " text, "
                        + DB_FIELD_PICTUREBYTE+ " BLOB"
                        + " ) ;";
        
        private static final String TAG="NearlyTypePicture";
        

        public static void creat(SQLiteDatabase db) {
                db.execSQL(CREATE_TABLE);
        }

        public static void drop(SQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        private static ContentValues getContentValue(byte[] picturebyte,String url) {
                
                ContentValues keyPair = new ContentValues();
                keyPair.put(DB_FIELD_PICTUREBYTE, picturebyte);
                keyPair.put(DB_FIELD_PICTURENAME, url);
                return keyPair;
        }

        public static void insertNearlyTypePicture(byte[] picturebyte,String url,DBManager dm) {
                SQLiteDatabase db = dm.getDb(true);
                db.beginTransaction();
                ContentValues values = getContentValue(picturebyte,url);
                // Rows have no unique constraint besides _id, so inserting the same URL again adds
                // a second row instead of being ignored; result is the new row id or -1 on
                // failure.
                long result = db.insertWithOnConflict(TABLE_NAME, null, values,SQLiteDatabase.CONFLICT_IGNORE);
                log("insertOrder result:" + result);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
        }

        public static byte[] getPicture(String url,DBManager dm) {
                SQLiteDatabase db = null;
                Cursor cur = null;
                byte[] picturebyte=null;
                try {
                        db = dm.getDb(false);
                        String s = " Where " + DB_FIELD_PICTURENAME + " = ?";
                        cur = db.rawQuery("select * from " + TABLE_NAME + s,
                                        new String[] { String.valueOf(url) });
                        // With duplicate URLs the last row read overwrites picturebyte; with no
                        // match, null is returned, the same as on an exception.
                        if (cur != null && cur.moveToFirst()) {
                                do {
                                	picturebyte = cur.getBlob(cur.getColumnIndex(DB_FIELD_PICTUREBYTE));
                                } while (cur.moveToNext());
                        }
                } catch (Exception e) {
                        log(e.getMessage());
                        return null;
                } finally {
                        if (cur != null) cur.close();
                        if (db != null) db.close();
                }
                return picturebyte;
        }

        public static void clean(String url ,DBManager dm) {
                SQLiteDatabase db = dm.getDb(true);
                String sql = "delete from " + TABLE_NAME;
                sql += " Where " + DB_FIELD_PICTURENAME + " = ?";
                // Removes every row whose picturename equals url, duplicates included; a null url
                // is bound as the text "null".
                db.execSQL(sql, new Object[] { String.valueOf(url) });
                db.close();
        }

        private static void log(String msg) {
                LogUtil.log(TAG, msg);
        }
        /**
         * 根据图片url判断数据库中是否已经存储了这张图
         * @param url
         * @param dm
         * @return
         */
		public static boolean isExist(String url, DBManager dm) {
			 String dbStr  =null;
	    	 boolean isExist = false;
			SQLiteDatabase db = dm.getDb(false);
			Cursor cursor = null;
			try {
				// The whole table is scanned and names are compared with equals in Java; a NULL
				// picturename makes dbStr null, the equals call throws, and the catch returns
				// false.
				cursor = db.rawQuery("select * from nearlytypepicture", null);
				while(cursor.moveToNext()){
					dbStr = cursor.getString(cursor.getColumnIndex(DB_FIELD_PICTURENAME));
				    LogUtil.log(TAG, "dbStr:"+dbStr+";url:"+url);
					// The early return still runs the finally block, so the cursor and
					// database are closed on a match.
					if(dbStr.equals(url)){ isExist = true; return isExist; }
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
