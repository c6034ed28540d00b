package com.teltalio.lshq.file.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers how much of each download is already on disk, so FileDownloader can go on from there
 * after a pause, an error or a restart of the app. One row per download url, in its own
 * database "download.db".
 */
public class FileService {

	private static final String DB_NAME = "download.db";
	private static final int VERSION = 1;
	private static final String TABLE = "filedownlog";

	private final OpenHelper helper;

	public FileService(Context context) {
		helper = new OpenHelper(context);
	}

	/**
	 * Bytes of url already saved to savePath, or 0 when there is no record for that file.
	 */
	public synchronized long getDownLength(String url, String savePath) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// url and savePath must both match, so a record for the same url saved to another file
		// reads as 0.
		Cursor cursor = db.rawQuery("select downlength from " + TABLE + " where downpath=? and savepath=?",
				new String[]{url, savePath});
		try {
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}

	/** Records that downLength bytes of url are saved in savePath. */
	public synchronized void save(String url, String savePath, long downLength) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("downpath", url);
		values.put("savepath", savePath);
		values.put("downlength", downLength);
		// downpath is the primary key, so saving the same url again replaces its row, savepath
		// included.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Forgets url, once its download is finished or given up. */
	public synchronized void delete(String url) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches on the url only, whatever the savepath.
		db.delete(TABLE, "downpath=?", new String[]{url});
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (downpath varchar(500) primary key, savepath varchar(500), downlength INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every progress record, so all downloads start again from 0.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
