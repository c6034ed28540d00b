package com.teltalio.messageserver;

import org.json.JSONObject;

/**
 * Subscriber of MessageManager: receives the raw push bodies of the types it asks for.
 */
public interface MessageCallBack {

	ReceiveType[] getReceiveType();

	/**
	 * data is the raw push body; type is one of those given by getReceiveType.
	 */
	void onReceive(ReceiveType type, JSONObject data);
}
