/*
 * Keeps customer name and ID pairs in the table customernames, and also serves as the row object,
 * with a selected flag that callers can use. Each static method gets its own handle from
 * DBManager, runs one statement and closes it. insert and delete return 1 or 0 for success or
 * failure. isExist and query read the whole table.
 */
package com.teltalio.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.teltalio.db.DBManager;

import java.util.ArrayList;

public class CustomerName implements BaseColumns{
	private static final String TABLE_NAME = "customernames";
	/**
	 * The column order _id, customerName, customerID matters, because insert writes positional
	 * values.
	 */
	public static final String CREATE_TABLE =
			"create table " + TABLE_NAME + " ("
					+ " _id integer primary key, "
					+ "customerName text,  "
					+ "customerID  text"
					+ ") ;";
	public String customerName;
	public String customerID;
	/**
	 * selected has no column, and query leaves it false.
	 */
	public boolean selected = false;

	public CustomerName(){}

	public CustomerName(String name,String id){
		customerName = name;
		customerID = id;
	}

	/**
	 * 创建 customernames 表
	 * @param db
	 */
	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}
	/**
	 * 删除 customernames 表
	 * @param db
	 */
	public static void drop(SQLiteDatabase db) {
		String dropSql = "DROP TABLE IF EXISTS ";
		db.execSQL(dropSql + TABLE_NAME);
	}

	public static int insert(String customerName,String customerID,DBManager dm){
		Log.e("SQLite","----insert----");
		SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();

		try{
			// null for _id lets SQLite assign the row id. The two ? bind the name and then the ID,
			// in column order.
			db.execSQL("insert into customernames values(null,?, ?)", new Object[] {customerName,customerID});

			db.setTransactionSuccessful();
			Log.e("SQLite","----insertSuccess----");
		}catch(Exception e){
			// The finally block still ends the transaction, and because it was never marked
			// successful the insert is rolled back.
			return 0;
		}finally{
			db.endTransaction();
		}
		db.close();
		return 1;
	}
	public static int delete(String customername,DBManager dm){
		Log.e("SQLite","----delete----");
		SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();
		try{
			// Every row with this exact name is deleted. 1 is returned even when no row matched.
			db.execSQL("delete from customernames where customerName = ?", new Object[]{customername});

			db.setTransactionSuccessful();
		}catch(Exception e){
			return 0;
		}finally{
			db.endTransaction();
		}
		db.close();
		return 1;
	}
	/**
	 * Scans every row and compares names in Java with case-sensitive equals, stopping at the first
	 * match. A stored null name makes equals throw; the exception is caught and reported as false.
	 */
	public static boolean isExist(String customername,DBManager dm){
		boolean isNumber = false;
		SQLiteDatabase db = dm.getDb(false);
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select * from customernames", null);
			CustomerName name = null;
			while(cursor.moveToNext()){
				name = new CustomerName();
				name.customerName = cursor.getString(cursor.getColumnIndex("customerName"));
				if(name.customerName.equals(customername)){
					isNumber = true;
					break;
				}
			}
		}catch(Exception e){
			isNumber = false;
			cursor.close();
			db.close();
		}
		return isNumber;
	}
	/**
	 * An empty table gives an empty list, not null.
	 */
	public static ArrayList<CustomerName> query(DBManager dm){
		Log.e("SQLite", "----query----");
		SQLiteDatabase db = dm.getDb(false);
		ArrayList<CustomerName> list = new ArrayList<CustomerName>();
		Cursor cursor = db.rawQuery("select * from customernames", null);
		CustomerName name = null;
		while(cursor.moveToNext()){
			name = new CustomerName();
			name.customerName = cursor.getString(cursor.getColumnIndex("customerName"));
			name.customerID = cursor.getString(cursor.getColumnIndex("customerID"));
			Log.e("SQLite", name.toString());
			list.add(name);
		}
		cursor.close();
		db.close();
		Log.e("SQLite", "****查询成功****");
		if(list.size()==0){
			Log.e("SQLite", "****表中无数据****");
		}
		return list;
	}
}
