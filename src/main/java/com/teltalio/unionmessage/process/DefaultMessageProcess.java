/*
 * Passes each message straight to the registered callbacks and shows no notification. It also
 * ignores changes in application state.
 */
package com.teltalio.unionmessage.process;

import android.content.Context;

import com.teltalio.message.MessageType;
import com.teltalio.unionmessage.AppliactionState;

/**
 * 默认消息处理,往上一级回调,不做通知显示
 *
 */
public class DefaultMessageProcess extends MessageProcessBase {

	public DefaultMessageProcess(Context mContext) {
		super(mContext);
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.Default;
	}

	@Override
	public void processMesage(Object message) {
		// The base constructor creates callBacks, so an empty list just notifies nobody.
		// getProcess builds this class only for types that have no case of their own, yet
		// callbacks still receive MessageType.Default.
		if(callBacks!=null)
			notifyCallBack(message);
	}

	@Override
	public void onStateChanged(AppliactionState currentState) {
	}
}
