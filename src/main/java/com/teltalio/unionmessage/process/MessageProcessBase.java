/*
 * Defines the common shape of a message processor, and getProcess picks the concrete subclass for
 * a MessageType. Each instance owns a callback list and, in its constructor, registers itself with
 * the shared ApplicationStateManager so that onStateChanged keeps it informed. A subclass turns a
 * message into display work and then passes the raw message to notifyCallBack, which tags it with
 * getMessageType. release undoes the state-manager registration and drops all callbacks, so call
 * it when the processor is no longer needed.
 */
package com.teltalio.unionmessage.process;

import android.content.Context;

import com.teltalio.message.MessageType;
import com.teltalio.unionmessage.AppliactionStateChangeListener;
import com.teltalio.unionmessage.ApplicationStateManager;
import com.teltalio.unionmessage.MessageNotifyCallBack;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageProcessBase implements AppliactionStateChangeListener{

	protected Context mContext;
	private ApplicationStateManager asm;
	protected List<MessageNotifyCallBack> callBacks = null;
	
	public MessageProcessBase(Context context){
		mContext = context;
		callBacks =  new ArrayList<MessageNotifyCallBack>();
		asm = ApplicationStateManager.getInstance(mContext);
		asm.registCallBack(this);
	}
	
	public abstract MessageType getMessageType();
	
	public abstract void processMesage(Object message);
	
	public void registMessageCallBack(MessageNotifyCallBack callBack){
		// Duplicates by equals are ignored, so each callback is notified at most once per message.
		if(!callBacks.contains(callBack))
			callBacks.add(callBack);
	}
	
	public void unRegistMessageCallBack(MessageNotifyCallBack callBack){
		callBacks.remove(callBack);
	}
	
	/**
	 * Callbacks must not register or unregister during onReceive, because this loop iterates the
	 * live list directly.
	 */
	protected void notifyCallBack(Object message){
		for(MessageNotifyCallBack callBack:callBacks){
			callBack.onReceive(getMessageType(), message);
		}
	}
	
	public void release(){
		asm.unRegistCallBack(this);
		callBacks.clear();
	}
	
	public static MessageProcessBase getProcess(Context context,MessageType messageType){
		MessageProcessBase process = null;
		switch(messageType){
		case Promotion:
			process =  new PromotionMessageProcess(context);
			break;
		case ShareProfit:
			process =  new ShareProfitMessageProcess(context);
			break;
		// Default maps to MianxiqiaMessageProcess, while DefaultMessageProcess is reached only
		// through the default branch.
		case Default:
			process =  new MianxiqiaMessageProcess(context);
			break;
		case Transfer:
			process = new TransferMessageProcess(context);
			break;
		default:
			process =  new DefaultMessageProcess(context);
			break;
		}
		return process;
	}
}
