/*
 * Opens the app described by a ThirdAppModel. If StringUtil.isAvilible reports its package
 * present, it starts that app's activity; otherwise it sends a VIEW intent for the model's appurl.
 */
package com.teltalio.thirdapp.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.teltalio.thirdapp.model.ThirdAppModel;
import com.teltalio.util.StringUtil;

public class AppProcess implements ThirdAppProcessInterface
{
	
	@Override
	public void doAction(Context context, ThirdAppModel model) {
		boolean isInstalled = StringUtil.isAvilible(context, model.getAction().getPname());
		if (isInstalled)
		{
			Intent i = getIntent(context, model);
			if (null != i)
			{
				try {
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse(model.getAppurl());   
			intent.setData(content_url);  
			// Unlike the installed branch, no catch surrounds this call, so an exception from
			// startActivity reaches the caller.
			context.startActivity(intent);
		}
	}
	
	/**
	 * Returns null when the package name is empty, the package's launch intent when no launcher
	 * class is given, and otherwise an explicit intent for that package and class.
	 */
	private Intent getIntent(Context context, ThirdAppModel model)
	{
		Intent i = null;
		ThirdAppModel.ActivityAction action = model.getAction();
		if (TextUtils.isEmpty(action.getPname()))
		{
			return i;
		}
		else
		{
			if (TextUtils.isEmpty(action.getLauncherClass()))
			{
				PackageManager pm = context.getPackageManager(); 
				i = pm.getLaunchIntentForPackage(action.getPname());
			}
			else
			{
				i = new Intent();
				ComponentName cn = new ComponentName(model.getAction().getPname(), model.getAction().getLauncherClass());
				i.setComponent(cn);
			}
		}
		return i;
	}
	

}
