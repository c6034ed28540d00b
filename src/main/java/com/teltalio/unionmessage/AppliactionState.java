package com.teltalio.unionmessage;

/**
 * Where the app is when a message arrives: in the foreground, in the background or closed, or
 * with the screen that shows the message's list on top.
 */
public enum AppliactionState {
	ApplicationInFound, ApplicationInBackOrClose, CallBackViewIn
}
