/*
 * Persists a user's credit records in the SQLite table credits and reads them back one page at a
 * time. creat and drop run DDL on a database the caller passes in. insertCredit, getCredits and
 * clean each get their own handle from DBManager.getDb, run their statements and close that handle
 * before returning. insertCredit maps each Credit through getContentValue and writes the whole
 * batch in one transaction. getCredits builds a parameterised select filtered by user, optional
 * entry-time bounds and type, and pages it with Limit/Offset; clean deletes every row of one user.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.model.Credit;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易积分表
 * 
 */
public class Credits implements BaseColumns {

	/**
	 * 当前类所对应的数据表名称
	 */
	private static final String TABLE_NAME = "credits";

	private static final String DB_FIELD_ID = "_id";

	/**
	 * 所属用户登录帐户名
	 */
	private static final String DB_FIELD_USERID = "userId";

	/**
	 * 流水编号
	 */
	private static final String DB_FIELD_FLOWID = "flowID";

	/**
	 * 积分
	 */
	private static final String DB_FIELD_CREDIT = "credit";

	/**
	 * 类型（收入，支出）
	 */
	private static final String DB_FIELD_TYPE = "type";
	/**
	 * 类型名称
	 */
	private static final String DB_FIELD_TYPENAME = "typeName";
	/**
	 * 状态
	 */
	private static final String DB_FIELD_STATUS = "status";
	/**
	 * 积分产生时间
	 */
	private static final String DB_FIELD_ENTRYTIME = "entryTime";

		/**
		 * Every column except _id is text, so the entryTime bounds in getCredits compare strings.
		 * _id is the only key, and inserts never set it, so SQLite assigns it and a repeated
		 * flowID is stored as another row.
		 */
		private static final String CREATE_TABLE =
		"create table " + TABLE_NAME + " ("
				+ " _id integer primary key, "
				+ DB_FIELD_USERID + " text, "
				+ DB_FIELD_FLOWID + " text, "
				+ DB_FIELD_CREDIT + " text, "
				+ DB_FIELD_TYPE + " text, "
				+ DB_FIELD_TYPENAME + " text, "
				+ DB_FIELD_STATUS + " text, "
				+ DB_FIELD_ENTRYTIME + " text "
		+ ") ;";

	/**
	 * 创建 积分表
	 * @param db
	 */
	public static void creat(SQLiteDatabase db) {
		// The statement has no IF NOT EXISTS, so it throws if the table is already there.
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * 删除 积分表
	 * @param db
	 */
	public static void drop(SQLiteDatabase db) {
		String dropSql = "DROP TABLE IF EXISTS ";
		db.execSQL(dropSql + TABLE_NAME);
	}

	/**
	 * 功能：将Credit信息封装在ContentValues中
	 * @param userId 用户登录帐号
	 * @param credit 积分信息类
	 * @return ContentValues
	 */
	private static ContentValues getContentValue(String userId, Credit credit){
      // The owner comes from the userId argument, not from the Credit. _id is left out so SQLite
      // assigns it.
      ContentValues keyPair=new ContentValues();
      keyPair.put(DB_FIELD_USERID, userId);
      keyPair.put(DB_FIELD_FLOWID, credit.getFlowID());
      keyPair.put(DB_FIELD_CREDIT, credit.getCredit());
      keyPair.put(DB_FIELD_TYPE, credit.getType());
      keyPair.put(DB_FIELD_TYPENAME, credit.getTypeName());
      keyPair.put(DB_FIELD_STATUS, credit.getStatus());
      keyPair.put(DB_FIELD_ENTRYTIME, credit.getEntryTime());
      return keyPair;
	}

	/**
	 * 功能：将Credit信息插入库表
	 * @param userId 用户登录帐号
	 * @param credits 积分转账
	 * @param dm
	 */
	public static void insertCredit(String userId, List<Credit> credits, DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		// All inserts of the list commit together when endTransaction runs after
		// setTransactionSuccessful.
		db.beginTransaction();

		for(Credit credit : credits) {
			ContentValues values = getContentValue(userId, credit);
			// CONFLICT_IGNORE skips a row that breaks a constraint instead of failing the batch.
			// The returned row id is not checked.
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		db.setTransactionSuccessful();
	    db.endTransaction();
	    db.close();

	}

	/**
	 * 功能：获取积分转账信息
	 * @param UserAccount 登录帐号
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param type 类型（1 收入 3支出）
	 * @param page
	 * @param PageSize
	 * @param dm
	 * @return 无记录时返回 null
	 */
	public static List<Credit> getCredits(String UserAccount, String startTime, String endTime, String type, int page,
			int PageSize, DBManager dm) {
		// page is 1-based: page 3 with PageSize 20 gives Limit 20 Offset 40, and page 1 gives
		// Offset 0.
		int pageIndex = page - 1;
		SQLiteDatabase db = dm.getDb(false);
		StringBuilder sb = new StringBuilder();
		List<String> args = new ArrayList<String>();
		sb.append("select * from " + TABLE_NAME);
		sb.append(" Where " + DB_FIELD_USERID + " = ?");
		// Values in args must follow the order of the ? placeholders. String.valueOf turns a null
		// account into the text "null", which then matches only rows stored under that literal.
		args.add(String.valueOf(UserAccount));
		// The bounds compare entryTime as text, so they must use the same format as the stored
		// times.
		if (!StringUtil.isEmpty(startTime)) {
			sb.append(" and " + DB_FIELD_ENTRYTIME + " >= ?");
			args.add(startTime);
		}
		if (!StringUtil.isEmpty(endTime)) {
			sb.append(" and " + DB_FIELD_ENTRYTIME + " <= ?");
			args.add(endTime);
		}
		// type must not be null, since equals is called on it. "3" selects 支出 rows, "1" selects 收入
		// rows, and any other value adds no type filter.
		if(type.equals("3"))
		{
			sb.append(" and " + DB_FIELD_TYPE + " = '支出'");
		}
		if(type.equals("1"))
		{
			sb.append(" and " + DB_FIELD_TYPE + " = '收入'");
		}
		// There is no ORDER BY, so which rows land on a page follows SQLite's row order.
		sb.append(" Limit " + String.valueOf(PageSize) + " Offset "
				+ String.valueOf(pageIndex * PageSize));
		Cursor cur = db.rawQuery(sb.toString(), args.toArray(new String[0]));
		List<Credit> result = new ArrayList<Credit>(cur.getCount());
		// An empty result, including a page past the end, returns null rather than an empty list.
		if (cur != null && cur.moveToFirst()) {

			do {
				Credit credit = new Credit();
				// userId is filtered on but not copied back into the Credit.
				credit.setFlowID(cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_FLOWID)));
				credit.setCredit(cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_CREDIT)));
				credit.setType(cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_TYPE)));
				credit.setTypeName(cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_TYPENAME)));
				credit.setStatus(cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_STATUS)));
				credit.setEntryTime(cur.getString(cur
						.getColumnIndexOrThrow(DB_FIELD_ENTRYTIME)));
				result.add(credit);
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
     * 功能：清除积分转账
	 * @param userId 用户登录帐号
	 * @param dm
	 */
	public static void clean(String userId, DBManager dm) {
		SQLiteDatabase db = dm.getDb(true);
		String sql = "delete from " + TABLE_NAME;
		sql = sql + " Where " + DB_FIELD_USERID + " = ?";
		db.execSQL(sql, new Object[]{userId});
		db.close();

	}

}
