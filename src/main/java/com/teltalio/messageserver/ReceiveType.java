/*
 * Message categories; All makes MessageManager deliver to every callback.
 */
package com.teltalio.messageserver;

public enum ReceiveType {
	All(0), Customer(1), Member(3);
	private int value = 0;
	private ReceiveType(int value) {
	this.value = value;
	}
}
