/*
 * Represents a row of the plugininfo table, a key with a time value, and links it to the plugin
 * rows that share that key. getPlugins loads those plugin rows on its first call and caches them.
 * CheckPluginIsOk uses them to check that each plugin file exists in a directory and then picks
 * the first Jar-type entry.
 */
package com.teltalio.plugin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginInfo{
	public String key ;
	public long time ;
	public int id=-1;
	/**
	 * Null until getPlugins fills it, and later calls reuse it without querying again.
	 */
	public List<Plugin> ps=null;
	private static PluginInfo parse(Cursor mCursor){
		PluginInfo p = new PluginInfo();
		int column = mCursor.getColumnIndex("id");
		if(column>-1){
			p.id = mCursor.getInt(column);
		}
		column = mCursor.getColumnIndex("key");
		if(column>-1){
			p.key = mCursor.getString(column);
		}
		column = mCursor.getColumnIndex("time");
		if(column>-1){
			p.time = mCursor.getLong(column);
		}
		return p;
	}

	public static List<PluginInfo> getList(SQLiteDatabase db){
		Cursor mCursor = null;
		try {
			mCursor = db.query("plugininfo", null, null, null, "", "", "");
			List<PluginInfo> list  = new ArrayList<PluginInfo>();
			while(mCursor.moveToNext()){
				PluginInfo c = parse(mCursor);
				list.add(c);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor!=null){
				mCursor.close();
			}
		}
		return null;
	}
	public static PluginInfo get(SQLiteDatabase db ,String key){
		String sql="plugininfo";
		if(key!=null && key.length()>0){
			// Without a key no filter is added, so the first row of the whole table is returned.
			sql+=" where key = "+DatabaseUtils.sqlEscapeString(key);
		}
		Cursor mCursor = null;
		try {
			mCursor = db.query(sql, null, null, null, "", "", "");
			while(mCursor.moveToNext()){
				return parse(mCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor!=null){
				mCursor.close();
			}
		}
		return null;
	}

	public static void insert(SQLiteDatabase db ,List<PluginInfo> ps){
		if(ps!=null && ps.size()>0){
			db.beginTransaction();
			for (PluginInfo plugin : ps) {
				PluginInfo.insert(db, plugin);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	public static void insert(SQLiteDatabase db ,PluginInfo p){
		db.insert("plugininfo", null, getContentValues(p));
	}

	public  static void update(SQLiteDatabase db,PluginInfo p){
		// Rows are matched by key, so all entries that share it get the same time.
		db.update("plugininfo", getContentValues(p), "key=?", new String[]{p.key});
	}

	public  List<Plugin> getPlugins(SQLiteDatabase db ){
		if(ps==null){
			// An empty key adds no key filter in Plugin.getList and so loads every plugin. A
			// failed query is replaced by an empty list, so the cache is still set.
			ps = Plugin.getList(db, key);
			if(ps == null){
				ps  = new ArrayList<Plugin>();
			}
		}
		return ps;
	}
	public static void delete(SQLiteDatabase db,PluginInfo p){
		// Removes the rows with this key from the plugin table, and the plugininfo row itself is
		// kept.
		db.delete("plugin", "key=?", new String[]{p.key});
	}
	public static void delete(SQLiteDatabase db,List<PluginInfo> ps){
		if(ps!=null && ps.size()>0){

			db.beginTransaction();
			for (PluginInfo plugin : ps) {
				delete(db, plugin);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	private static ContentValues getContentValues(PluginInfo p ){
		ContentValues values = new ContentValues();
		values.put("key", p.key);
		values.put("time", p.time);
		return values;
	}

	/**
	 * Throws if no plugins are recorded or if any plugin's name is missing as a file under dir.
	 * Returns null when no plugin has the Jar type ordinal.
	 */
	public Plugin CheckPluginIsOk( SQLiteDatabase db ,String dir) throws Exception{
		List<Plugin> list  =getPlugins(db);
		Plugin mainPlugin = null;
		if(list==null || list.size()<=0){
			throw  new Exception("不支持此功能");
		}
		for (Plugin plugin : list) {
			File maindex =new File(dir,plugin.name);
			boolean exist = maindex.exists();
			if(!exist){
				throw  new Exception("功能支持包未下载完全");
			}
			if(mainPlugin==null && plugin.type==Type.Jar.ordinal()){
				mainPlugin = plugin;
			}
		}
		return  mainPlugin;
	}
}
