/*
 * Connects JPush delivery to the app's message channel interface. init starts JPush. login resumes
 * push if it was stopped and posts the user name to mHandler, which registers it as the alias.
 * mAliasCallback sets state and reports CONNECTED on success, or posts the alias again after a
 * minute on code 6002. The static MyJPushReceiver handles JPush broadcasts: custom messages go
 * through processCustomMessage, and connection changes and logout go through notifyState. Both
 * reach the one static listener shared by all instances.
 */
package com.teltalio.customer.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.messageserver.Define;
import com.teltalio.messageserver.MessageModel;
import com.teltalio.messageserver.ReceiveType;
import com.teltalio.messageserver.channel.MessageChannelInterface;
import com.teltalio.messageserver.channel.MessageChannelListener;
import com.teltalio.util.StringUtil;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: EasemobChannel
 * @Description: 极光消息推送
 * 
 */
public class EasemobChannel
		implements
		MessageChannelInterface
{
	/**
	 * Set by init. login, loginOut, isConnected and the alias handler all use it, so init has to
	 * run before them.
	 */
	private Context mContext;
	private static final String TAG = "EasemobChannel";

	/**
	 * Static because the system creates the receiver without any channel instance, and the
	 * receiver still has to reach the listener. The latest setListener call replaces it for every
	 * instance.
	 */
	private static MessageChannelListener listener;

	private String name;
	private String pwd;
	/**
	 * Set to true only by the alias callback on code 0; nothing shown sets it back to false.
	 */
	boolean state = false;
	private static final int MSG_SET_ALIAS = 1001;
	
	private static EasemobChannel instance;

	private static void log(String log)
	{
		Log.i(TAG, log);
	}

	public EasemobChannel()
	{
	}

	@Override
	public void init(Context c)
	{
		mContext = c;
		Initialization(mContext);
	}

	/**
	 * Returns true only if login stored a non-empty name, the given name is non-empty and equal to
	 * it, and JPush reports a live connection. Each check runs only when the checks before it
	 * passed, so a null argument never reaches equals.
	 */
	@Override
	public boolean isConnected(String name)
	{
		boolean connected =true;

		if(!TextUtils.isEmpty(this.name))
		{
			connected = true;
		}
		else
		{
			connected = false;
		}

		if(connected)
		{
			if(!TextUtils.isEmpty(name))
			{
				connected = true;
			}
			else
			{
				connected = false;
			}
		}

		if(connected)
		{
			if(name.equals(this.name))
			{
				connected = true;
			}
			else
			{
				connected = false;
			}
		}
		if(connected)
		{
			if(JPushInterface.getConnectionState(mContext))
			{
				connected = true;
			}
			else
			{
				connected = false;
			}
		}

		return connected;
	}

	/**
	 * Returns true when JPush setup did not throw. Any exception is swallowed, and init does not
	 * look at the result.
	 */
	private boolean Initialization(Context mcontext)
	{
		boolean ret = false;

		try
		{
			JPushInterface.setDebugMode(false);
			JPushInterface.init(mcontext);
			ret = true;
		}
		catch (Exception e)
		{

		}

		return ret;
	}

	/**
	 * Returns state as it is at call time. The alias registration posted here finishes later in
	 * mAliasCallback, which then updates state and notifies the listener.
	 */
	@Override
	public boolean login(String name, String pwd)
	{
		this.name = name;
		this.pwd = pwd;
		if(JPushInterface.isPushStopped(mContext))
		{
			JPushInterface.resumePush(mContext);
		}
		
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, name));

		return state;
	}

	@Override
	public boolean loginOut()
	{
		// Reports DISCONNECTED directly instead of waiting for a connection-change broadcast, and
		// always returns true.
		JPushInterface.stopPush(mContext);
		notifyState(MessageState.DISCONNECTED);
		return true;
	}

	@Override
	public boolean setListener(MessageChannelListener lis)
	{
		this.listener = lis;
		return true;
	}

	/**
	 * Alias registration goes through this handler so the callback can retry it with a delay. The
	 * no-argument Handler uses the Looper of the thread that builds the channel, so construction
	 * needs a thread that has one.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{

				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					
					JPushInterface
							.setAliasAndTags(mContext, (String) msg.obj, null,
									mAliasCallback);
					break;

				default:
					log("Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * Code 0 marks the channel as logged in. Code 6002, which the log reports as a timeout, posts
	 * the same alias again. Any other code is only logged and leaves state as it was.
	 */
	private TagAliasCallback mAliasCallback = new TagAliasCallback()
	{

		@Override
		public void gotResult(int code, String alias, Set<String> tags)
		{
			
			switch (code)
			{
				case 0:
					log("Set tag and alias success");
					state = true;
					notifyState(MessageState.CONNECTED);
				break;
				case 6002:
					log("Failed to set alias and tags due to timeout. Try again after 60s.");
					// 延迟 60 秒来调用 Handler 设置别名
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
					break;
				default:
					log("Failed with errorCode = " + code);

			}

		}
	};

	/**
	 * Builds text used only for logging. The notification id is read as an int, the connection
	 * flag as a boolean, the extras JSON is expanded into one line per key, and every other key is
	 * read as a string. For example, extras of {"a":"1"} add the line "key:" plus the extras key
	 * name and ", value: [a - 1]".
	 */
	private static String printBundle(Bundle bundle)
	{
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet())
		{
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}
			else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if (key.equals(JPushInterface.EXTRA_EXTRA))
			{
				// Empty extras are logged and skipped instead of being parsed.
				if (StringUtil.isEmpty(bundle
						.getString(JPushInterface.EXTRA_EXTRA)))
				{
					log("This message has no Extra data");
					continue;
				}

				try
				{
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext())
					{
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e)
				{
					log("Get message extra JSON error!");
				}

			}
			else
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Calls the listener only when the extras parse as JSON and contain both ReceiverType and
	 * Content. ReceiverType is mapped through Define.getReceiveType. When the extras are missing,
	 * malformed or lack either key, the returned model is left unfilled and the listener is not
	 * called.
	 */
	private static MessageModel processCustomMessage(Context context,
			Bundle bundle)
	{
		MessageModel mm = new MessageModel();
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		JSONObject jsonObject = null;
		if (!StringUtil.isEmpty(extras))
		{
			try
			{
				jsonObject = new JSONObject(extras);
				jsonObject.length();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			try
			{
				if (jsonObject != null)
				{
					if (jsonObject.has("ReceiverType")
							&& jsonObject.has("Content"))
					{
						// optLong gives 0 for a ReceiverType that is not numeric, and
						// optJSONObject gives null for a Content that is not an object.
						Long rt = jsonObject.optLong("ReceiverType");
						JSONObject content = jsonObject.optJSONObject("Content");
						mm.setType(Define.getReceiveType(rt.intValue()));
						mm.setContent(content);
						if (listener != null)
						{
							
							listener.notifyData(mm);
						}
					}
				}				
			}
			catch (Exception e)
			{
				log("e="+e.toString());
			}

		}
		
		return mm;
	}

	/**
	 * Tells the listener of a change of the connection, as a State message to every receiver:
	 * {"Msg":{"ObjType":-3,"Obj":state}}, the MessageState itself being the message's object.
	 */
	private static void notifyState(MessageState messageState)
	{
		if (listener != null)
		{
			try
			{
				JSONObject msg = new JSONObject();
				msg.put("ObjType", MessageType.State.toOrignal());
				msg.put("Obj", messageState);
				MessageModel mm = new MessageModel();
				mm.setType(ReceiveType.All);
				mm.setContent(new JSONObject().put("Msg", msg));
				listener.notifyData(mm);
			} catch (JSONException e)
			{
				log("e=" + e.toString());
			}
		}
	}

	/**
	 * A static nested receiver, so the system can create it without an EasemobChannel instance. It
	 * reaches the channel only through static members.
	 */
	public static class MyJPushReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any exception from any branch is swallowed, including one from a null bundle in
			// printBundle, so such a broadcast is dropped without notice.
			try
			{
				Bundle bundle = intent.getExtras();
				log("[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + printBundle(bundle));
				if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
				{
					String regId = bundle
							.getString(JPushInterface.EXTRA_REGISTRATION_ID);
					log("[MyReceiver] 接收Registration Id : " + regId);
				} 
				else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
						.getAction()))
				{
					log("[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
					processCustomMessage(context, bundle);
				}
				else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
						.getAction()))
				{
					log("[MyReceiver] 接收到推送下来的通知");
					int notifactionId = bundle
							.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					log("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				}
				else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
						.getAction()))
				{
					log("[MyReceiver] 用户点击打开了通知");
					Class<?> dClass ;
					
					// Class.forName throws instead of returning null when the class is absent, so
					// that case ends in the outer catch.
					dClass = Class.forName("com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW");

					log("ACTION_NOTIFICATION_OPENED---"+dClass);
					

					if(dClass != null)
					{
	        			Intent mIntent = new Intent(context, dClass);
	        			mIntent.putExtras(bundle);
	        			// NEW_TASK is needed because the start comes from a receiver context, not
	        			// an activity. CLEAR_TOP closes any activities above an existing instance
	        			// in the task.
	        			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			context.startActivity(mIntent);	
					}								
				}
				else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
						.getAction()))
				{
					log("[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

				}
				else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
						.getAction()))
				{
					// A broadcast without the extra counts as disconnected.
					boolean connected = intent.getBooleanExtra(
							JPushInterface.EXTRA_CONNECTION_CHANGE, false);
					log("[MyReceiver]" + intent.getAction()
							+ " connected state change to " + connected);
					notifyState(connected ? MessageState.CONNECTED : MessageState.DISCONNECTED);
				}
				else
				{
					log("[MyReceiver] Unhandled intent - " + intent.getAction());
				}
			} catch (Exception e)
			{

			}

		}

	}

}
