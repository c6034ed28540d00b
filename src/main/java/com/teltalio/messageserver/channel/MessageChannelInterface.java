package com.teltalio.messageserver.channel;

import android.content.Context;

/**
 * A push channel loaded from the message plugin. Implementations need a public no-argument
 * constructor, since MessageManager creates them by reflection.
 */
public interface MessageChannelInterface {

	void init(Context context);

	/**
	 * Returns true when the login succeeded; isConnected(name) tells whether that account is still
	 * connected.
	 */
	boolean login(String name, String pwd);

	boolean isConnected(String name);

	boolean loginOut();

	boolean setListener(MessageChannelListener listener);
}
