/*
 * Keeps a list of user strings in memory and mirrors it in one SharedPreferences entry as
 * comma-joined text. The constructor splits that text back into the list, hasUser checks the list,
 * and addUser appends a new value and rewrites the whole entry.
 */
package com.teltalio.customer.jpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DataCache
{
	private List<String> cache = null;
	private SharedPreferences mSharedPreferences;
	private String key = "c";

	public DataCache(Context mContext)
	{
		mSharedPreferences = mContext
				.getSharedPreferences("message_easemob", 0);
		cache =  new ArrayList<String>() ;

		String lastUser = mSharedPreferences.getString(key, "");
		if(!TextUtils.isEmpty(lastUser))
		{
			String[] lastUsers = lastUser.split(",");
			for(String u : lastUsers)
			{
				cache.add(u);
			}
		}
	}

	public boolean hasUser(String user)
	{
		return cache.contains(user);
	}

	public void addUser(String user)
	{
		if(!cache.contains(user))
		{
			cache.add(user);
			SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
			StringBuilder sb = new StringBuilder() ;
			for(String u : cache)
			{
				sb.append(u+",");
			}
			// Each value is followed by a comma, so the last character is cut off. The list is
			// never empty here because a value was just added.
			mSharedPreferencesEditor.putString(key, sb.substring(0,sb.length()-1));
			mSharedPreferencesEditor.commit();
		}
	}
}
