/*
 * A shared singleton that turns ShowObj values into output the user sees and hands out
 * notification ID bases to the processors. Each processor asks getProcessId for a base once, in
 * its constructor, and then uses base plus a running count as both notification ID and
 * PendingIntent request code. showView chooses the output from the application state:
 * background-or-closed wakes the screen and calls showWindowMessage, CallBackViewIn produces
 * nothing, and every other state posts a system notification.
 */
package com.teltalio.unionmessage.process;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.teltalio.union.gszf.R;
import com.teltalio.unionmessage.AppliactionState;
import com.teltalio.unionmessage.view.ShowObj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 显示控制
 *
 */
public class ShowViewControll {
	/**
	 * Maps a processor's simple class name to its ID base.
	 */
	public Map<String,Integer> idcache = new HashMap<String,Integer>();
	public static ShowViewControll instance = null;
	private static final String CHANNEL_ID = "message";
	
 	/**
 	 * Each key gets an ID once and keeps it. The first key gets 0, and each later key gets the
 	 * current maximum plus 1000, so the keys get 0, 1000, 2000.
 	 */
 	public synchronized Integer getProcessId(String key){
 		Integer result = 0;
 		if(idcache.containsKey(key)){
 			result = idcache.get(key);
 		}else{
 			//分配新的Id
 			Integer xid = 0;
 			Iterator<String> iterator = idcache.keySet().iterator();
 			while(iterator.hasNext()){
 				String tempKey = iterator.next();
 				Integer tempVal = idcache.get(tempKey);
 				if(tempVal > xid) xid = tempVal;
 			}
 			// The loop leaves xid at 0 both when the cache is empty and when the only stored base
 			// is 0. So this emptiness check, not xid, decides whether 1000 is added.
 			if(!idcache.isEmpty()){
 				xid = xid+1000;
 			}
 			idcache.put(key, xid);
 			result = xid;
 		}
 		return result;
 	}
 	
 	/**
 	 * Creates the shared instance lazily on first use, so every processor reads the same idcache.
 	 */
 	public static ShowViewControll getInstance(){
 		if(instance==null)
 			instance = new ShowViewControll();
 		return instance;
 	}
 	
 	public void showView(Context mContext,ShowObj showObj,AppliactionState status){
 		switch(status){
	 		case ApplicationInBackOrClose://在活动界面没有显示
		 	{
		 		//增加屏幕点亮
		 		PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);  
		        // ACQUIRE_CAUSES_WAKEUP with SCREEN_BRIGHT turns the screen on at acquire. The
		        // 10000 ms timeout caps how long it is held, and the lock is released right away.
		        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");  
		        wl.acquire(10000);  
		        wl.release();
		 		showWindowMessage(mContext, showObj);
	 		}
		 	    break;	
	 		// Nothing is shown here, but the calling processor still notifies its callbacks after
	 		// showView returns.
	 		case CallBackViewIn://回调在活跃状态执行获取方法
	 		{
	 		}
		 		break;
	 		// Covers every other state, including ApplicationInFound, which TransferMessageProcess
	 		// checks.
	 		default://在活动界面显示 
		 		showNotifycation(mContext, showObj);
		 		break;
 		}
 	}
 	 	 
 	public synchronized void showWindowMessage(Context mContext,ShowObj showObj){
 		//TODO 弹出框显示
 	}
 	
 	public synchronized void showNotifycation(Context mContext,ShowObj showObj){
 		NotificationManager mNotifyMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
 		// Android 8+ shows a notification only in a channel.
 		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
 			mNotifyMgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH));
 		// This reuses the channel ID created above. On Android 8+ the platform does not duplicate
 		// a channel that is created again on each call.
 		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
 		mBuilder.setAutoCancel(true).
 		setWhen(System.currentTimeMillis()).
 		setSmallIcon(R.drawable.small_logo).
 		setPriority(NotificationCompat.PRIORITY_HIGH).
 		setContentTitle(showObj.title).//主题目
 		setTicker(showObj.ticker).//提前显示
 		setContentText(showObj.content);
 		// Without an intent the notification has no tap action. FLAG_UPDATE_CURRENT makes a reused
 		// request code carry the newest extras.
 		if(showObj.intent!=null)
 			mBuilder.setContentIntent(PendingIntent.getActivity(mContext, showObj.ID,showObj.intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));
 		// Posting with an ID that is already showing replaces that notification instead of adding
 		// a second one.
 		mNotifyMgr.notify(showObj.ID, mBuilder.build());
 	}
}
