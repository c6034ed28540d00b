/*
 * Records settlement entries in the SQLite table dailysettlement, keyed by a time text written to
 * both EntryTime and Time. insertOrder stores one entry, built by getContentValue from an id, any
 * object and the time. getMaxOrderId reads back the rows whose EntryTime equals its argument,
 * converting them through cursorToModle, and clean deletes rows whose Time equals its argument.
 * Because insertOrder writes the same time to both columns, a time passed to getMaxOrderId and to
 * clean refers to the same rows. Each of these gets its own handle from DBManager and closes it
 * before returning.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.model.SettlementOrder;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DailySettlementDao implements BaseColumns {
	private static final String TABLE_NAME = "dailysettlement";
	
	private static final String DB_FIELD_ID = "_id";
	private static final String DB_FIELD_OID = "OID";
	private static final String DB_FIELD_OName = "OName";
	private static final String DB_FIELD_EntryTime = "EntryTime";
	private static final String DB_FIELD_Money = "Money";
	private static final String DB_FIELD_ReceiveableMoney = "ReceiveableMoney";
	private static final String DB_FIELD_Time = "Time";
	
	
	/**
	 * Money and ReceiveableMoney are text columns, but cursorToModle reads them with getDouble, so
	 * they need numeric text to read back as numbers.
	 */
	private static final String CREATE_TABLE =
	"create table " + TABLE_NAME + " ("
			+ " _id integer primary key, "
			+ DB_FIELD_OID + " text, "
			+ DB_FIELD_OName + " text, "
			+ DB_FIELD_EntryTime + " text, "
			+ DB_FIELD_Money + " text, "
			+ DB_FIELD_ReceiveableMoney + " text, "
			+ DB_FIELD_Time + " text "
	+ ") ;";
	
	/**
	 * 创建 dailysettlement 表
	 * @param db
	 */
	public static void creat(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}
	/**
	 * 删除 dailysettlement 表
	 * @param db
	 */
	public static void drop(SQLiteDatabase db) {
		String dropSql = "DROP TABLE IF EXISTS ";
		db.execSQL(dropSql + TABLE_NAME);
	}
	
	/**
	 * 功能：将结算信息封装在ContentValues中
	 * @param userId 用户ID
	 * @param orders 结算内容
	 * @param time 时间
	 * @return ContentValues
	 */
	private static ContentValues getContentValue(String userId, Object orders, String time){
		// Only userId, orders and time are written; of the settlement model only the amounts are
		// read.
		ContentValues keyPair=new ContentValues();
		// The OID column receives userId, and OName receives orders.toString(), so orders must not
		// be null.
		keyPair.put(DB_FIELD_OID, userId);
		keyPair.put(DB_FIELD_OName, orders.toString());
		keyPair.put(DB_FIELD_EntryTime, time);
		// Money and ReceiveableMoney take the amounts of a SettlementOrder; other contents leave
		// them empty.
		if (orders instanceof SettlementOrder) {
			keyPair.put(DB_FIELD_Money, ((SettlementOrder) orders).getMoney());
			keyPair.put(DB_FIELD_ReceiveableMoney, ((SettlementOrder) orders).getReceiveableMoney());
		}
		// Time receives the same value as EntryTime.
		keyPair.put(DB_FIELD_Time, time);
		return keyPair;
	}
	
	/**
	 * 功能：将结算信息插入表
	 * @param userId 用户ID
	 * @param orders 结算内容
	 * @param dm
	 * @param time 时间
	 */
	public static void insertOrder(String userId, Object orders, DBManager dm,String time) {
		SQLiteDatabase db = dm.getDb(true);
		db.beginTransaction();
		ContentValues values = getContentValue(userId, orders, time);
		// The row id, or -1 when the row was not inserted, is only logged.
		long result = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		log("insertOrder result:" + result);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * 功能：按 EntryTime 获取结算信息
	 * @param UserAccount 查询的 EntryTime 值
	 * @param dm
	 * @return 结算实体列表，出错时返回 null
	 */
	public static  List<SettlementOrder> getMaxOrderId(String UserAccount,DBManager dm){
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			// The argument is compared with EntryTime. No match gives an empty list, an exception
			// is logged and gives null, and finally closes the cursor and database on both paths.
			db = dm.getDb(false);
			StringBuilder s = new StringBuilder();
			s.append(" Where ");
			s.append(DB_FIELD_EntryTime + " = ?");
			String sql = "select * from " + TABLE_NAME + s.toString();
			cur = db.rawQuery(sql, new String[]{String.valueOf(UserAccount)});
			List<SettlementOrder> list = new ArrayList<SettlementOrder>(cur.getCount());
			
			if (cur != null && cur.moveToFirst()) {
				do {
					list.add(cursorToModle(cur));
				} while (cur.moveToNext());
					
			}
			return list;
		} catch (Exception e) {
			log(e.getMessage());
			return null;
		} finally{
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	private static SettlementOrder cursorToModle(Cursor cur){
		SettlementOrder order = new SettlementOrder();
		order.setOID(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_OID)));
		// The amounts are read as doubles from text columns.
		order.setMoney(cur.getDouble(cur.getColumnIndexOrThrow(DB_FIELD_Money)));
		order.setOName(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_OName)));
		order.setEntryTime(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_EntryTime)));
		order.setReceiveableMoney(cur.getDouble(cur.getColumnIndexOrThrow(DB_FIELD_ReceiveableMoney)));
		order.setTime((cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_Time))));
		return order;
	}
	/**
	 * 
	 * 功能：按 Time 清除结算记录
	 * @param userId 要清除的 Time 值
	 * @param dm 
	 */
	public static void clean(String userId, DBManager dm) {
		// The value named userId is matched against the Time column, and all rows with that time
		// are deleted.
		SQLiteDatabase db = dm.getDb(true);
		String sql = "delete from " + TABLE_NAME;
		sql = sql + " Where " + DB_FIELD_Time + " = ?";
		db.execSQL(sql, new Object[]{userId});
		db.close();
	}
	
	/**
	 * Every message of this class goes to LogUtil under the tag Orders.
	 */
	private static void log(String msg) {
		LogUtil.log("Orders", msg);
	}
	
}
