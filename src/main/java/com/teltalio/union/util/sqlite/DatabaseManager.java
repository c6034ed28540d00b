/*
 * Runs insert, delete, update and query on the Person table through SQOpenHelper. Each write gets
 * the writable database, runs one statement inside a transaction and returns 1 when the statement
 * completes or 0 when it throws. The database is closed once the statement completes. The query
 * returns every row, or only the rows matching an id, as Person objects.
 */
package com.teltalio.union.util.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * <p>
 * Description: 操作数据库, 包含增，删，改，查;
 * </p>
 */
public class DatabaseManager {

	/**
	 * Shared by all calls. Each method obtains its own database from it and closes that database
	 * at the end.
	 */
	private SQOpenHelper dbHelper;

	public DatabaseManager(Context context) {
		dbHelper = new SQOpenHelper(context);
	}

	public int insert(Person person) {
		int result = 1;
		Log.e("SQLite", "----insert----");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		try {
			// Values are bound by position with no column list, so their order must match the
			// table's column order: id, name, gender, age.
			db.execSQL("insert into " + Person.TABLENAME + " values(?, ?, ?, ?)",
					new Object[] { person.id, person.name, person.gender, person.age });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return 0;
		} finally {
			db.endTransaction();
		}
		db.close();
		return result;
	}

	/**
	 * Returns 1 whenever the statement runs, even if no row had that id, because execSQL reports
	 * no row count.
	 */
	public int delete(Person person) {
		int result = 1;
		Log.e("SQLite", "----delete----");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		try {
			db.execSQL("delete from " + Person.TABLENAME + " where id = ?", new Object[] { person.id });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return 0;
		} finally {
			db.endTransaction();
		}
		db.close();
		return result;
	}

	/**
	 * Matches by id and overwrites name, gender and age. A missing id still returns 1.
	 */
	public int update(Person person) {
		int result = 1;
		Log.e("SQLite", "----update----");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		try {
			db.execSQL("update " + Person.TABLENAME + " set name=?, gender=?, age=? where id=?",
					new Object[] { person.name, person.gender, person.age, person.id });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return 0;
		} finally {
			db.endTransaction();
		}
		db.close();
		return result;
	}

	public ArrayList<Person> query(String id) {
		Log.e("SQLite", "----query----");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Person> list = new ArrayList<Person>();
		Cursor c = null;
		// A null or empty id selects the whole table. Otherwise only rows with that id are
		// returned, and there can be several, since id is not declared unique.
		if (id != null && !id.equals("")) {
			c = db.rawQuery("select * from " + Person.TABLENAME + " where id=?", new String[] { id });
		} else {
			c = db.rawQuery("select * from "+Person.TABLENAME,null);
		}

		while (c.moveToNext()) {
			Person person = new Person();
			// Columns are looked up by name, so the result does not depend on the order of columns
			// in the table.
			person.id = c.getString(c.getColumnIndex("id"));
			person.name = c.getString(c.getColumnIndex("name"));
			person.gender = c.getString(c.getColumnIndex("gender"));
			person.age = c.getInt(c.getColumnIndex("age"));
			Log.e("SQLite", person.toString());
			list.add(person);
		}
		c.close();
		db.close();
		if (list.size() == 0) {
			Log.e("SQLite", "****表中无数据****");
		}
		return list;
	}
	
}
