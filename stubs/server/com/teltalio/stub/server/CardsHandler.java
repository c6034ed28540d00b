/*
 * Stand-in for the part of the app's backend server that serves bank cards, quick pay, QR pay, the pay plugin:
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

/**
 * This part's actions; register each in the constructor with on(endpoint, action, handler).
 */
public class CardsHandler extends PartHandler {

	public CardsHandler(Store store) {
		super(store);
	}
}
