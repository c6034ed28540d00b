/*
 * Stores teller accounts, each a number and a password, in the SQLite table tellers and offers
 * static helpers over it. DBManager calls creat and drop while it builds or upgrades the schema.
 * The other helpers take a DBManager, or a Context in isLogin, open the database through it, and
 * run one statement or scan the whole table. Each write runs inside a transaction and returns 1 on
 * commit or 0 when the statement throws. The login checks read every row and compare the values in
 * Java instead of filtering in SQL.
 */
package com.teltalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.teltalio.db.DBManager;

import java.util.ArrayList;

public class Teller implements BaseColumns
{

	public String number;
	public String pwd;
	public Teller()
	{

	}
	public Teller(String number, String pwd)
	{
		super();
		this.number = number;
		this.pwd = pwd;
	}
	private static  final String TABLE_NAME = "tellers";
	/**
	 * _id is an INTEGER PRIMARY KEY, so inserting null into it lets SQLite assign the next rowid;
	 * number has no unique constraint, so the same number can be stored twice.
	 */
	public static final String CREATE_TABLE =
		"create table "
		+ TABLE_NAME +
		" ( _id integer primary key, "
		+ "number text, "
		+" pwd "
		+" text ) ;";
	public static void creat(SQLiteDatabase db)
	{
		db.execSQL(CREATE_TABLE);
	}
	public static void drop(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	public static int insert(String number, String pwd, DBManager dm)
	{
		Log.e("SQLite", "----insert----");
		SQLiteDatabase sd = dm.getDb(true);
		sd.beginTransaction();
		try
		{
			// Values bind by column position, so this statement depends on the table having
			// exactly three columns in the order _id, number, pwd.
			sd.execSQL("insert into tellers values" +
					"(null,?, ?)",
					new Object[] { number, pwd
					});
			sd.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// Returning here still runs endTransaction in finally, which rolls back because
			// setTransactionSuccessful was never reached; the close below is skipped on this path.
			return 0;
		}
		finally
		{
			sd.endTransaction();
		}
		sd.close();
		return 1;
	}
	public static int delete(String number, DBManager dm)
	{
		Log.e("SQLite", "----delete----");
		SQLiteDatabase sd = dm.getDb(true);
		sd.beginTransaction();
		try
		{
			// Removes every row with this number at once, and still returns 1 when no row matches.
			sd.execSQL("delete from tellers where number = ?", new Object[] { number });

			sd.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			return 0;
		}
		finally
		{
			sd.endTransaction();
		}
		sd.close();
		return 1;
	}

	public static int update(String number, String pwd, DBManager dm)
	{
		Log.e("SQLite", "----update----");
		SQLiteDatabase sd = dm.getDb(true);
		sd.beginTransaction();
		try
		{
			// Changes the password on every row with this number; an unknown number changes
			// nothing but still returns 1.
			sd.execSQL("update tellers set pwd = ?  where number = ?",
					new Object[] { pwd, number });

			sd.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			return 0;
		}
		finally
		{
			sd.endTransaction();
		}
		sd.close();
		return 1;
	}
	public static boolean isExist(String number, DBManager dm)
	{
		boolean isNumber = false;

		SQLiteDatabase sd = dm.getDb(false);
		Cursor cursor = null;
		try
		{
			// A row whose number is NULL makes getString return null, so equals throws and the
			// catch turns the result into false.
			cursor = sd.rawQuery("select * from tellers", null);
			while (cursor.moveToNext())
			{
				Teller teller = new Teller();
				teller.number = cursor.getString(cursor.getColumnIndex("number"));

				if( teller.number.equals(number))
				{
					isNumber = true;
					break;
				}
			}
			cursor.close();
		}
		catch (Exception e)
		{
			isNumber = false;
			// The database is closed only on the exception path.
			cursor.close();
			sd.close();
		}
		return isNumber;
	}

	public static boolean isSuccess(String number, String passwoard, DBManager dm)
	{
		boolean isNumber = false;

		SQLiteDatabase sd = dm.getDb(false);
		Cursor cursor = null;
		try
		{
			cursor = sd.rawQuery("select * from tellers", null);
			while (cursor.moveToNext())
			{
				Teller teller = new Teller();
				teller.number = cursor.getString(cursor.getColumnIndex("number"));
				teller.pwd = cursor.getString(cursor.getColumnIndex("pwd"));

				// Number and password must both match the same row, compared case-sensitively with
				// String.equals.
				if( teller.number.equals(number) && (teller.pwd.equals(passwoard)))
				{
					isNumber = true;
					break;
				}
			}
			cursor.close();
		}
		catch (Exception e)
		{
			isNumber = false;
			cursor.close();
			sd.close();
		}
		return isNumber;
	}
	public static ArrayList<Teller> query(String number, DBManager dm)
	{
		Log.e("SQLite", "----query----");
		SQLiteDatabase sd = dm.getDb(false);
		ArrayList<Teller> tellers = new ArrayList<Teller>();
		Cursor cursor = null;
		// A non-empty number is matched as a substring: for 12 the pattern is %12%, which also
		// matches 3125. Null or an empty string returns every row.
		if (number != null && !number.equals(""))
		{
			cursor = sd.rawQuery(
					"select * from tellers where number like ?",
					new String[] { "%" + number + "%" });
		}
		else
		{
			cursor = sd.rawQuery("select * from tellers", null);
		}
		while (cursor.moveToNext())
		{
			Teller teller = new Teller();
			teller.number = cursor.getString(cursor.getColumnIndex("number"));
			teller.pwd = cursor.getString(cursor.getColumnIndex("pwd"));

			// Teller does not override toString, so this logs the class name and hash code, not
			// the fields.
			Log.e("SQLite", teller.toString());
			tellers.add(teller);
		}
		cursor.close();
		sd.close();
		if (tellers.size() == 0)
		{
			Log.e("SQLite", "****表中无数据****");
		}
		return tellers;
	}

	public static boolean isLogin(Context context,String mNumber, String mPwd){
		boolean isNumber = false;

		// Same check as isSuccess, but it gets the shared DBManager from the context instead of
		// taking one as a parameter.
		SQLiteDatabase sd = DBManager.getInstance(context).getDb(false);
		Cursor cursor = null;
		try
		{
			cursor = sd.rawQuery("select * from tellers", null);
			while (cursor.moveToNext())
			{
				Teller teller = new Teller();
				teller.number = cursor.getString(cursor.getColumnIndex("number"));
				teller.pwd = cursor.getString(cursor.getColumnIndex("pwd"));

				if( teller.number.equals(mNumber) && (teller.pwd.equals(mPwd)))
				{
					isNumber = true;
					break;
				}
			}
			cursor.close();
		}
		catch (Exception e)
		{
			isNumber = false;
			cursor.close();
			sd.close();
		}
		return isNumber;


	}
}
