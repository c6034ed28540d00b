/*
 * Stand-in for the part of the app's backend server that serves the profile, sharing, promotion, flows, recharge, fixed pay:
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

/**
 * This part's actions; register each in the constructor with on(endpoint, action, handler).
 */
public class ProfileHandler extends PartHandler {

	public ProfileHandler(Store store) {
		super(store);
	}
}
