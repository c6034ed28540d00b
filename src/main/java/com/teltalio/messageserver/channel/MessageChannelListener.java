package com.teltalio.messageserver.channel;

import com.teltalio.messageserver.MessageModel;

/**
 * Carries each message a channel receives to MessageManager; may be called on any thread.
 */
public interface MessageChannelListener {

	/**
	 * An implementation must cope with calls from several threads.
	 */
	void notifyData(MessageModel data);
}
