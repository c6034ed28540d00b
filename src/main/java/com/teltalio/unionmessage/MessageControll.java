/*
 * Routes incoming Customer messages from the MessageManager to one processor per MessageType, and
 * lets other code register callbacks on those processors. The single instance registers its
 * receiver on the manager when it is built. Each received JSON object is dispatched only while the
 * stored isAutoLogin flag is true. Processors are created lazily and cached in a static map, which
 * release empties and then nulls. After release, a new getInstance is needed before processors or
 * callbacks can be used again.
 */
package com.teltalio.unionmessage;

import android.content.Context;
import android.util.Log;

import com.teltalio.message.MessageModel;
import com.teltalio.message.MessageObj;
import com.teltalio.message.MessageType;
import com.teltalio.messageserver.MessageCallBack;
import com.teltalio.messageserver.MessageManager;
import com.teltalio.messageserver.ReceiveType;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.union.util.SPHelper;
import com.teltalio.unionmessage.process.MessageProcessBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageControll {

	public static SPHelper helper;
	public static boolean isAutoLogin = false;
	private MessageManager mMessageManager;
	private Context mCotext;
	/**
	 * Static, but every construction replaces it with an empty map. It is null after release,
	 * which makes getProcess return null.
	 */
	private static Map<MessageType, MessageProcessBase> process = null;
	private static MessageControll instance;

	public static MessageControll getInstance(Context mContext) {
		if (instance == null) {
			instance = new MessageControll(mContext);
		}
		return instance;
	}

	private MessageControll(Context mContext) {
		mCotext = mContext;
		process = new HashMap<MessageType, MessageProcessBase>();
		mMessageManager = MessageManager.getInstance(mContext);
		mMessageManager.registMessageCallBack(mMessageManagerCallBack);
	}

	private MessageCallBack mMessageManagerCallBack = new MessageCallBack() {
		ReceiveType[] types = null;

		@Override
		public ReceiveType[] getReceiveType() {
			if (types == null) {
				types = new ReceiveType[] { ReceiveType.Customer };
			}
			return types;
		}

		@Override
		public void onReceive(ReceiveType type, JSONObject data) {
			Log.i("MessageControll", "type=" + type);
			Log.i("MessageControll", "data=" + data);
			// The flag is read again from the "is" preferences on every message, so turning
			// auto-login off takes effect with the next message.
			helper = new SPHelper(mCotext, "is");
			isAutoLogin = helper.getBoolean("isAutoLogin");
			Log.i("MessageControll", "isAutoLogin=" + isAutoLogin);
			if (isAutoLogin) {
				MessageObj obj = new MessageObj(data);
				decodeMessage(obj.model);
			}
		}
	};

	public boolean isReady() {
		if (mMessageManager != null) {
			return mMessageManager.isReady();
		}
		return false;
	}

	public void init(UpdateListener listener) {
		if (mMessageManager != null) {
			mMessageManager.init(listener);
		}
	}

	private synchronized MessageProcessBase getProcess(MessageType type) {
		if (process == null) {
			return null;
		}
		// A null from MessageProcessBase.getProcess is also stored, so an unsupported type is
		// looked up once and then keeps returning null.
		if (!process.containsKey(type)) {
			process.put(type, MessageProcessBase.getProcess(mCotext, type));
		}
		return process.get(type);
	}

	private void decodeMessage(MessageModel model) {
		MessageProcessBase process = getProcess(model.messageType);
		// The application state is broadcast for every decoded message, even when no processor
		// exists for its type.
		ApplicationStateManager.getInstance(mCotext).notifyStateChanged(
				PhoneStatus.getInstance(mCotext).getPhoneStatus());
		if (process != null) {
			process.processMesage(model.obj);
		}
	}

	public void release() {
		// The static instance is cleared first, so the next getInstance builds a fresh object with
		// a new map instead of returning this released one.
		MessageControll.instance = null;
		if (mMessageManager != null) {
			mMessageManager.unRegistMessageCallBack(mMessageManagerCallBack);
		}
		if (MessageControll.process != null) {
			for (MessageType mt : MessageControll.process.keySet()) {
				MessageProcessBase base = MessageControll.process.get(mt);
				if (base != null) {
					base.release();
				}
			}
			MessageControll.process.clear();
		}
		MessageControll.process = null;
	}

	public boolean login(String user, String pwd) {
		if (mMessageManager != null) {
			return mMessageManager.login(user, pwd);
		}
		return false;
	}

	public boolean isConnected(String user) {
		if (mMessageManager != null) {
			return mMessageManager.isConnected(user);
		}
		return false;
	}

	public void loginOut() {
		if (mMessageManager != null) {
			mMessageManager.loginOut();
		}
	}

	public void registMessageCallBack(MessageNotifyCallBack callBack) {
		if (callBack == null) {
			throw new IllegalStateException("call back is not null");
		}
		MessageType[] types = callBack.getMessageTypes();
		if (types == null || types.length <= 0) {
			throw new IllegalStateException(
					"call back receive messagetype must has values");
		} else {
			// Types are registered in order. If a later type has no processor, the exception is
			// thrown after the earlier types were already registered.
			for (MessageType type : types) {
				MessageProcessBase process = getProcess(type);
				if (process == null) {
					throw new IllegalStateException(
							"this type is can't process");
				} else {
					process.registMessageCallBack(callBack);
				}
			}
		}
	}

	public void unRegistMessageCallBack(MessageNotifyCallBack callBack) {
		// Same checks as registration. A type without a processor throws and leaves callbacks for
		// later types still registered.
		if (callBack == null) {
			throw new IllegalStateException("call back 不能为空");
		}
		MessageType[] types = callBack.getMessageTypes();
		if (types == null || types.length <= 0) {
			throw new IllegalStateException(
					"call back receive messagetype must has values");
		} else {
			for (MessageType type : types) {
				MessageProcessBase process = getProcess(type);
				if (process == null) {
					throw new IllegalStateException(
							"this type is can't process");
				} else {
					process.unRegistMessageCallBack(callBack);
				}
			}
		}
	}

}
