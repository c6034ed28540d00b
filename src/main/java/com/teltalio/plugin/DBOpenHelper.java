/*
 * Creates and opens the SQLite database holding the plugin and plugininfo tables, and hands out
 * one shared helper through getInstance. Callers ask getDb for a readable or writable handle. The
 * database file is only made when a handle is first opened, so exist checks the file path instead
 * of opening it.
 */
package com.teltalio.plugin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBOpenHelper extends SQLiteOpenHelper {
	 private static final String DBNAME ="plugin.db";
	 private static final int VERSION = 2;
	 private Context context;
	 private static DBOpenHelper instance;
	 /**
	  * Keeps the context from the first call, and later arguments are ignored.
	  */
	 synchronized public static DBOpenHelper getInstance(Context context){
		 if(instance==null){
			 instance = new DBOpenHelper(context);
		 }
		return instance; 
	 }
	 public boolean exist(){
		 File dbFile = context.getApplicationContext().getDatabasePath(DBNAME);
		  return dbFile!=null && dbFile.exists();
	 }
	
	public DBOpenHelper(Context context) {
		 super(context, DBNAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS   plugin (id integer primary key autoincrement,key varchar(30),name varchar(30) , type INTEGER , path varchar(100),lanuch varchar(50), ver varchar(30))");
		db.execSQL("CREATE TABLE IF NOT EXISTS   plugininfo (id integer primary key autoincrement,key varchar(30),time Long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change deletes both tables and all their rows before onCreate makes them
		// again.
		db.execSQL("DROP TABLE IF EXISTS  plugin");
		db.execSQL("DROP TABLE IF EXISTS  plugininfo");
		onCreate(db);
	}
	
	public SQLiteDatabase getDb(boolean write){
		return !write? getReadableDatabase():getWritableDatabase();
	}

}
