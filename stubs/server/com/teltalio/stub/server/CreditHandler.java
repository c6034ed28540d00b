/*
 * Stand-in for the part of the app's backend server that serves the interest-free card (汇通卡/免息卡): cash, withdrawal, real-name:
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

/**
 * This part's actions; register each in the constructor with on(endpoint, action, handler).
 */
public class CreditHandler extends PartHandler {

	public CreditHandler(Store store) {
		super(store);
	}
}
