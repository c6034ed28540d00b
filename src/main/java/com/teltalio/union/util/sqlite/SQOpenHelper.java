/*
 * Opens android.db at schema version 2 and creates the Person table on first use. On an upgrade
 * from an older version it drops and recreates the table, so any stored rows are lost.
 */
package com.teltalio.union.util.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * Description: 初始化数据库,创建删除改变数据库表结构;
 * </p>
 */
public class SQOpenHelper extends SQLiteOpenHelper {

	public static final String DBNAME = "android.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * the table.
	 */
	public static final int VERSION = 2;

	/**
	 * id is stored as text and age as an integer. Neither column has a key or uniqueness
	 * constraint.
	 */
	private static final String CREATETABLE = "create table " + Person.TABLENAME + "(id string, name string, gender int, age int)";

	public SQOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * 首次安装,创建所有的表, db升级也会调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATETABLE);
	}

	/**
	 * 数据库升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop must come before onCreate, or the create statement would fail on the existing
		// table.
		deleteDB(db);
		onCreate(db);
	}

	/**
	 * 删除数据库,慎重调用
	 */
	private void deleteDB(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + Person.TABLENAME);
	}

}
