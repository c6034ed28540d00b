/*
 * Owns one SQLiteOpenHelper for the file zc.db and gives the table classes readable or writable
 * handles to it. getInstance keeps one process-wide DBManager, built with the first Context
 * passed; later contexts are ignored. On the first open the helper creates every table. When
 * VERSION rises, it drops all tables and recreates them, so stored rows are not kept across
 * upgrades.
 */
package com.teltalio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltalio.dao.AdvertisingDao;
import com.teltalio.dao.Coupons;
import com.teltalio.dao.Credits;
import com.teltalio.dao.CustomerName;
import com.teltalio.dao.CustomerTypes;
import com.teltalio.dao.Customers;
import com.teltalio.dao.DailySettlementDao;
import com.teltalio.dao.HistoricalSearchDao;
import com.teltalio.dao.ImageByte;
import com.teltalio.dao.NearlyTypePicture;
import com.teltalio.dao.OpenedCities;
import com.teltalio.dao.Orders;
import com.teltalio.dao.Teller;
import com.teltalio.util.LogUtil;

public class DBManager
{
	private static DBManager mInstance = null;
	
	/**
	 * Raising this number makes the next open call onUpgrade, which empties the whole schema by
	 * dropping every table listed in dropAllTable.
	 */
	private static final int VERSION = 24;
	private static final String dbName = "zc";
	private DbHelper myHelper = null;
	private SQLiteDatabase mDb;
	private Context mContext;
	public  DBManager(Context context)
	{
		super();
		mContext = context;
		log("DBManager------dbName:"+dbName);
		myHelper = new DbHelper(mContext, dbName + ".db", null, VERSION);
	}
	public static DBManager getInstance(Context context)
	{
		LogUtil.log("DBManager", "getInstance------");
		if(mInstance == null)
		{
			mInstance = new DBManager(context);
		}
		return mInstance;
		
	}
	
	public synchronized SQLiteDatabase getDb(boolean isWriteable)
    {
        // Both calls go through the same helper, which hands back its cached open database when it
        // has one.
        return isWriteable ? myHelper.getWritableDatabase() : myHelper
                .getReadableDatabase();
    }
	
	public void close()
	{
		myHelper.close();
	}
	
	//清空表数据
	public void deleteTableData(String tableName,SQLiteDatabase db)
	{
		// A null where clause deletes every row but keeps the table and its schema.
		db.delete(tableName, null, null);
	}
	
	
	private class DbHelper extends SQLiteOpenHelper
	{
		
		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory,version);
			
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			log("onCreate----------````````````");
			createAllTable(db);
			log("createAllTable End----------");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			dropAllTable(db);
			createAllTable(db);
		}
		
		/**
		 * Each creat runs a plain CREATE TABLE, which fails if the table already exists; that is
		 * why onUpgrade drops everything before calling this.
		 */
		private void createAllTable(SQLiteDatabase db)
		{
			AdvertisingDao.creat(db);
			OpenedCities.creat(db);
			Credits.creat(db);
			CustomerTypes.creat(db);
			Customers.creat(db);
			Coupons.creat(db);
			Orders.creat(db);
			Teller.creat(db);
			NearlyTypePicture.creat(db);
			ImageByte.creat(db);
			CustomerName.creat(db);
			DailySettlementDao.creat(db);
			HistoricalSearchDao.creat(db);
			
		}
		private void dropAllTable(SQLiteDatabase db)
		{
			AdvertisingDao.drop(db);
			OpenedCities.drop(db);
			Credits.drop(db);
			CustomerTypes.drop(db);
			Customers.drop(db);
			Coupons.drop(db);
			Orders.drop(db);
			Teller.drop(db);
			NearlyTypePicture.drop(db);
			ImageByte.drop(db);
			CustomerName.drop(db);
			DailySettlementDao.drop(db);
			HistoricalSearchDao.drop(db);
			
		}
	}
	
	private void log(String msg)
    {
        LogUtil.log("DBManager", msg);
    }

}
