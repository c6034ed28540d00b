/*
 * Maps one row of the plugin table, or one JSON entry, to a plain object and offers static query,
 * insert, update and delete helpers over that table. JSON arrays are parsed into lists whose
 * entries all get the caller's key, and insert writes such a list inside a transaction. Reads
 * build their SQL by hand and turn each cursor row back into an object through the private cursor
 * parser. Update and delete match rows by name, while reads filter by key and by the ordinal of a
 * Type value.
 */
package com.teltalio.plugin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Plugin implements Serializable{
	public String key ;
	public String name;
	public int  type ;
	/**
	 * Stays -1 until it is read back from a row with an id column; getContentValues leaves it out,
	 * so the database assigns it on insert.
	 */
	public int id=-1;
	public String version;
	public String path;
	public String lanuch;
	
	public static Plugin parse(JSONObject obj){
		Plugin p= new Plugin();
		int type = obj.optInt("Type");
		String path  = obj.optString("Path");
		String name = obj.optString("Name");
		String version = obj.optString("Ver");
		String lanuch = obj.optString("Lanuch");
		if(path==null || name == null || version==null || ( type!=0 && lanuch==null )){
			p =null;
		}else{
			p.type= type;	p.path=path;p.name=name;
			p.version=version;p.lanuch=lanuch;
		}
		return p;
	}
	/**
	 * Entries that fail to parse are skipped, and a null or empty array gives null rather than an
	 * empty list.
	 */
	public static List<Plugin> parse(String key ,JSONArray array ){
		if(array!=null){
		int len = array.length();
		if(len>0){
			List<Plugin> list = new ArrayList<Plugin>();
			for(int i = 0;i<len;i++){
				Plugin c =Plugin.parse(array.optJSONObject(i));
				if(c!=null){
					c.key=key;
					list.add(c);
				}
			}
			return list;
		}
		}
		return null ;
	}
	/**
	 * A column missing from the cursor leaves its field at the default, so id stays -1.
	 */
	private static Plugin parse(Cursor mCursor){
		Plugin p = new Plugin();
		int column = mCursor.getColumnIndex("id");
		if(column>-1){
			p.id = mCursor.getInt(column);
		}
		column = mCursor.getColumnIndex("type");
		if(column>-1){
			p.type =  mCursor.getInt(column);
		}
		column = mCursor.getColumnIndex("name");
		if(column>-1){
			p.name = mCursor.getString(column);
		}
		column = mCursor.getColumnIndex("ver");
		if(column>-1){
			p.version=mCursor.getString(column);
		}
		column=mCursor.getColumnIndex("path");
		if(column>-1){
			p.path = mCursor.getString(column);
		}
		column = mCursor.getColumnIndex("lanuch");
		if(column>-1){
			p.lanuch = mCursor.getString(column);
		}
		column = mCursor.getColumnIndex("key");
		if(column>-1)
			p.key = mCursor.getString(column);
		LogUtil.log(TAG,"Plugin P:"+p.toString());
		return p;
	}
	
	public static List<Plugin> getList(SQLiteDatabase db, String key){
		return getList(db,key, null);
	}
	public static List<Plugin> getList(SQLiteDatabase db, String key, Type type){
		// the where clause travels in the table argument of query()
		String sql = "plugin where 1=1 ";
		if(type !=null){
			sql += " and type = "+ type.ordinal();
		}
		if(!TextUtils.isEmpty(key)){
			sql += " and key = "+DatabaseUtils.sqlEscapeString(key)+" ";
		}
		Cursor mCursor = null;
		try {
			// Empty group, having and order strings add no clause. With type Jar and key abc this
			// runs SELECT * FROM plugin where 1=1 and type = <Jar ordinal> and key = 'abc'. An
			// exception is printed and null is returned, while no matching rows give an empty
			// list.
			mCursor = db.query(sql, null, null, null, "", "", "");
			List<Plugin> list  = new ArrayList<Plugin>();
			while(mCursor.moveToNext()){
				Plugin c = parse(mCursor);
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
	public static Plugin get(SQLiteDatabase db, Type type){
		return get(db,  type,null);
	}
	public static Plugin get(SQLiteDatabase db ,String key){
		return get(db,Type.Jar, key);
	}
	public static Plugin get(SQLiteDatabase db, Type type,String key){
		String sql = "plugin";
		sql += " where type = "+ type.ordinal();
		if(TextUtils.isEmpty(key)){
		}else{
			sql += " And key = "+DatabaseUtils.sqlEscapeString(key)+" ";
		}
		// Only the first match is read, and with an empty key it is the first row of that type.
		sql += " limit 0,1 ";
			Cursor mCursor = null;
			try {
				mCursor = db.query(sql, null, null, null, "", "", "");
				while(mCursor.moveToNext()){
					return parse(mCursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.log(TAG,"Plugin  Plugin get()  Exception"+e.toString());
			}finally{
				if(mCursor!=null){
					mCursor.close();
				}
			}
		return null;
	}
	
	public static void insert(SQLiteDatabase db ,List<Plugin> ps){
		if(ps!=null && ps.size()>0){
			db.beginTransaction();
			for (Plugin plugin : ps) {
				Plugin.insert(db, plugin);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	public static long insert(SQLiteDatabase db ,Plugin p){
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        long id =db.insert("plugin", null, getContentValues(p));
        log("insert id "+id);
        return id;
	}

	public static void update(SQLiteDatabase db,Plugin p){
		// Every row that shares this name is overwritten, including its key and type.
		db.update("plugin", getContentValues(p), "name=?", new String[]{p.name});
	}
	public static void delete(SQLiteDatabase db,Plugin p){
		db.delete("plugin", "name=?", new String[]{p.name});
	}
	public static void delete(SQLiteDatabase db,List<Plugin> ps){
		if(ps!=null && ps.size()>0){
			db.beginTransaction();
			for (Plugin plugin : ps) {
				delete(db, plugin);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	private static String TAG="Plugin";
	public String toString(){
		return "name:"+name+";key:"+key+";lanuch:"+lanuch+";path:"+path+";version:"+version+";type:"+type+";id:"+id;
	};

	private static void log(String s){
		LogUtil.log(TAG,s);
	};

	private static ContentValues getContentValues(Plugin p ){
		ContentValues values = new ContentValues();
		values.put("key", p.key);
		values.put("name", p.name);
		values.put("lanuch", p.lanuch);
		values.put("ver", p.version);
		values.put("type", p.type);
		values.put("path", p.path);
		return values;
	}


	@Override
	public boolean equals(Object o) {
		// Keeps Object identity, so two instances with the same fields are not equal.
		return super.equals(o);
	}

}
