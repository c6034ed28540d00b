/*
 * Caches a user's orders in a local table, with one text column per Order property plus the owning
 * user id. insertOrder writes a list of orders in one transaction, getMaxOrderId and getOrders
 * read rows back through cursorToModle, and clean deletes one user's rows. The read and write
 * methods each obtain a handle from the DBManager and close it before returning, while creat and
 * drop act on a handle passed in.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.teltalio.db.DBManager;
import com.teltalio.model.Order;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Orders implements BaseColumns {
    private static final String TABLE_NAME = "orders";

    private static final String DB_FIELD_ID = "_id";
    private static final String DB_FIELD_USERID = "userId";
    private static final String DB_FIELD_ORDERID = "OrderID";
    private static final String DB_FIELD_MONEY = "Money";
    private static final String DB_FIELD_FEE = "Fee";
    private static final String DB_FIELD_ORDERTIME = "OrderTime";
    private static final String DB_FIELD_ORDERNAME = "OrderName";
    private static final String DB_FIELD_CODESTR = "CodeStr";
    private static final String DB_FIELD_STATESTR = "StateStr";
    private static final String DB_FIELD_STATE = "State";
    private static final String DB_FIELD_CODE = "Code";

    private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( "
            + DB_FIELD_ID + " integer primary key, "
            + DB_FIELD_USERID + " text, "
            + DB_FIELD_ORDERID + " text, "
            + DB_FIELD_MONEY + " text, "
            + DB_FIELD_FEE + " text, "
            + DB_FIELD_ORDERTIME + " text, "
            + DB_FIELD_ORDERNAME + " text, "
            + DB_FIELD_CODESTR + " text, "
            + DB_FIELD_STATESTR + " text, "
            + DB_FIELD_STATE + " text, "
            + DB_FIELD_CODE + " text "
            + ") ;";

    /**
     * Formats only the day part; getOrders appends fixed time digits to build 14-digit bounds for
     * OrderTime.
     */
    private static final SimpleDateFormat orderTimeFormat = new SimpleDateFormat("yyyyMMdd");

    public static void creat(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private static ContentValues getContentValue(String userId, Order order) {
        ContentValues keyPair = new ContentValues();
        keyPair.put(DB_FIELD_USERID, userId);
        keyPair.put(DB_FIELD_ORDERID, order.getOrderID());
        keyPair.put(DB_FIELD_MONEY, order.getMoney());
        keyPair.put(DB_FIELD_FEE, order.getFee());
        keyPair.put(DB_FIELD_ORDERTIME, order.getOrderTime());
        keyPair.put(DB_FIELD_ORDERNAME, order.getOrderName());
        keyPair.put(DB_FIELD_STATE, order.getState());
        keyPair.put(DB_FIELD_CODE, order.getCode());
        keyPair.put(DB_FIELD_CODESTR, order.getCodeStr());
        keyPair.put(DB_FIELD_STATESTR, order.getStateStr());
        return keyPair;
    }

    public static void insertOrder(String userId, List<Order> orders,DBManager dm) {
        SQLiteDatabase db = dm.getDb(true);
        db.beginTransaction();
        // All inserts share one transaction, so they are committed together; an empty list inserts
        // nothing.
        for (Order order : orders) {
            ContentValues values = getContentValue(userId, order);
            long result = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            log("insertOrder result:" + result);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public static Order getMaxOrderId(String UserAccount,DBManager dm) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        Order order = null;
        try {
            db = dm.getDb(false);
            String s = " Where " + DB_FIELD_USERID + " = ?";
            // OrderTime is text, so DESC picks the latest order only while all times use the same
            // fixed-width digit layout; no match, or any exception, returns null.
            cur = db.rawQuery("select * from " + TABLE_NAME + s + " Order By OrderTime DESC Limit 1",
                    new String[] { String.valueOf(UserAccount) });
            if (cur.moveToFirst()) {
                return cursorToModle(cur);
            }
        } catch (Exception e) {
            log(e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return order;
    }

    public static List<Order> getOrders(String UserAccount, String minID, String maxID, Date date, int count,DBManager dm) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = dm.getDb(false);
            StringBuilder sb = new StringBuilder();
            List<String> args = new ArrayList<String>();
            sb.append("select * from ").append(TABLE_NAME);
            sb.append(" Where " + DB_FIELD_USERID + " = ?");
            args.add(String.valueOf(UserAccount));
            // minID takes precedence, and maxID is used only when minID is empty. OrderID is text,
            // so these are text comparisons, in which "9" is greater than "10".
            if (!StringUtil.isEmpty(minID)) {
                sb.append(" and " + DB_FIELD_ORDERID + " > ?");
                args.add(minID);
            } else if (!StringUtil.isEmpty(maxID)) {
                sb.append(" and " + DB_FIELD_ORDERID + " < ?");
                args.add(maxID);
            }
            if (date != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Moves to the 1st of the date's month; adding one month and then subtracting one
                // day reaches that month's last day, so a date in a 30-day month yields bounds
                // ending in 01000000 and 30235959.
                c.set(date.getYear() + 1900, date.getMonth(), 1);
                String fristDay = orderTimeFormat.format(c.getTime()) + "000000";
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, -1);
                String lastDay = orderTimeFormat.format(c.getTime()) + "235959";

                // The bounds are built only from formatted digits and are inlined as literals,
                // while the user and ID values stay bound through args, whose order matches the
                // placeholders.
                sb.append(" and " + DB_FIELD_ORDERTIME + " between '" + fristDay + "' and '" + lastDay + "'");
            }
            // count caps the rows: 0 returns an empty list, and a negative value means no limit in
            // SQLite.
            sb.append(" Limit " + String.valueOf(count));
            cur = db.rawQuery(sb.toString(), args.toArray(new String[args.size()]));
            List<Order> list = new ArrayList<Order>(cur.getCount());
            if (cur != null && cur.moveToFirst()) {
                do {
                    list.add(cursorToModle(cur));
                } while (cur.moveToNext());
            }
            return list;
        } catch (Exception e) {
            log(e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Copies nine of the columns into an Order; the userId and _id columns are not set, and a
     * missing column makes getColumnIndexOrThrow throw.
     */
    private static Order cursorToModle(Cursor cur) {
        Order order = new Order();
        order.setOrderID(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_ORDERID)));
        order.setMoney(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_MONEY)));
        order.setFee(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_FEE)));
        order.setOrderTime(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_ORDERTIME)));
        order.setOrderName(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_ORDERNAME)));
        order.setState(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_STATE)));
        order.setCode(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CODE)));
        order.setCodeStr(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_CODESTR)));
        order.setStateStr(cur.getString(cur.getColumnIndexOrThrow(DB_FIELD_STATESTR)));
        return order;
    }

    public static void clean(String userId, DBManager dm) {
        SQLiteDatabase db = dm.getDb(true);
        String sql = "delete from " + TABLE_NAME;
        sql += " Where " + DB_FIELD_USERID + " = ?";
        // Deletes only the given user's orders; a null userId is bound as the text "null".
        db.execSQL(sql, new Object[] { String.valueOf(userId) });
        db.close();
    }

    private static void log(String msg) {
        LogUtil.log("Orders", msg);
    }
}
