/*
 * Stores customer categories, each an ID and a name, in the SQLite table customertype. insertType
 * writes a list in one transaction and getType reads every row back. clean deletes by the
 * category's ID. Each of these gets its own handle from DBManager and closes it before returning,
 * while creat and drop use a database the caller passes in.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.model.CustomerType;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类类型表
 * 
 */
public class CustomerTypes implements BaseColumns {

	/**
	 * 当前类所对应的数据表名称
	 */
	private static final String TABLE_NAME = "customertype";

	private static final String DB_FIELD_ID = "_id";

	/**
	 * 分类ID
	 */
	private static final String DB_FIELD_TYPEID = "typeID";

	/**
	 * 分类名称
	 */
	private static final String DB_FIELD_TYPENAME = "typeName";

	/**
	 * typeID is plain text with no unique constraint, so inserting the same category twice stores
	 * two rows.
	 */
	private static final String CREATE_TABLE =
		"create table " + TABLE_NAME + " ("
				+ " _id integer primary key, "
				+ DB_FIELD_TYPEID + " text, "
				+ DB_FIELD_TYPENAME + " text "
		+ ");";

	/**
	 * 创建 customertype 表
	 * @param db
	 */
	public static void creat(SQLiteDatabase db) {
		// The statement has no IF NOT EXISTS, so it throws when the table already exists.
		db.execSQL(CREATE_TABLE);

	}

	/**
	 * 删除 customertype 表
	 * @param db
	 */
	public static void drop(SQLiteDatabase db) {
		String dropSql = "DROP TABLE IF EXISTS ";
		db.execSQL(dropSql + TABLE_NAME);
	}

	/**
	 * 功能：将CustomerType信息封装在ContentValues中
	 * @param customerType 客户类型信息类
	 * @return ContentValues
	 */
	private static ContentValues getContentValue(CustomerType customerType){
      ContentValues keyPair=new ContentValues();
      // _id is not put, so SQLite assigns it.
      keyPair.put(DB_FIELD_TYPEID, customerType.getTypeID());
      keyPair.put(DB_FIELD_TYPENAME, customerType.getTypeName());
      return keyPair;
	}

	/**
	 * 功能：将CustomerType信息插入类型表
	 * @param types 客户类型
	 * @param dm
	 */
	public static void insertType(List<CustomerType> types, DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		// All categories of the list commit together once setTransactionSuccessful is followed by
		// endTransaction.
		db.beginTransaction();

		for(CustomerType customerType : types) {
			ContentValues values = getContentValue(customerType);
			// A row that violates a constraint is skipped rather than stopping the loop.
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		db.setTransactionSuccessful();
	    db.endTransaction();
	    db.close();

	}

	/**
	 * 功能：获取类型表信息
	 * @param dm
	 * @return 无记录时返回 null
	 */
	public static List<CustomerType> getType(DBManager dm) {

		SQLiteDatabase db = dm.getDb(true);
		String sql = "select * from " + TABLE_NAME;
		Cursor cur = db.rawQuery(sql, null);
		List<CustomerType> result = new ArrayList<CustomerType>();
		// With no rows the method returns null, not an empty list, so callers must check for null.
		if (cur != null && cur.moveToFirst()) {
			do {
				String typeID = cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_TYPEID));
				String typeName = cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_TYPENAME));
				// The setters store the same two values the constructor was given.
				CustomerType customerType = new CustomerType(typeID, typeName);
				customerType.setTypeID(typeID);
				customerType.setTypeName(typeName);
				result.add(customerType);
			} while (cur.moveToNext());
			cur.close();
		    db.close();
		} else {
			cur.close();
    	    db.close();
			result = null;
		}
		return result;
	}

	/**
	 *
     * 功能：清除分类信息
	 * @param type 分类
	 * @param dm
	 */
	public static void clean(CustomerType type, DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		String sql = "delete from " + TABLE_NAME;
		sql = sql + " Where "
				+ DB_FIELD_TYPEID + " = ?";
		// Both type and its typeID must be non-null, because toString is called on the ID. Every
		// row carrying that ID is removed.
		db.execSQL(sql, new Object[]{type.getTypeID().toString()});
		db.close();

	}
}
