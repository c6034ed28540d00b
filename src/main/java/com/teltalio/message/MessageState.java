package com.teltalio.message;

/**
 * Connection state of the message channel, the payload of MessageType.State callbacks.
 */
public enum MessageState {
	/**
	 * Only two states; nothing marks a connection still being made.
	 */
	CONNECTED, DISCONNECTED
}
