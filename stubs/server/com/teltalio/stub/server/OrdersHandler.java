/*
 * Stand-in for the part of the app's backend server that serves orders, cart, checkout, addresses:
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

/**
 * This part's actions; register each in the constructor with on(endpoint, action, handler).
 */
public class OrdersHandler extends PartHandler {

	public OrdersHandler(Store store) {
		super(store);
	}
}
