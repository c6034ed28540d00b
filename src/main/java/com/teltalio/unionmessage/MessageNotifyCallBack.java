package com.teltalio.unionmessage;

import com.teltalio.message.MessageType;

/**
 * Screen-side subscriber of MessageControll: receives the decoded messages of the types it asks
 * for.
 */
public interface MessageNotifyCallBack {

	MessageType[] getMessageTypes();

	void onReceive(MessageType type, Object data);
}
