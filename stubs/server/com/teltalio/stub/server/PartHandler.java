/*
 * Stand-in for one part of the app's backend server (accounts, home, mall, orders...): the base of
 * the part handler files of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One part's action map. A part registers its actions in its constructor with
 * on(endpoint, action, handler); StubServer looks actions up by endpoint and action name, both
 * case-insensitively.
 */
public abstract class PartHandler {
	protected final Store store;
	private final Map<String, Handler> actions = new LinkedHashMap<String, Handler>();

	protected PartHandler(Store store) {
		this.store = store;
	}

	/** Registers an action of an endpoint (StubServer.JOIN, MALL, DEAL, PLUGIN, CARD, STUB...). */
	protected void on(String endpoint, String action, Handler handler) {
		actions.put(key(endpoint, action), handler);
	}

	/** The endpoint name under which plain GET pages are registered. */
	static final String PAGE = "page";
	/** A page handler's reply that starts with this is answered with a 302 to the rest. */
	static final String REDIRECT = "redirect:";

	/**
	 * Registers a plain GET page at a path ("/mall/mall.html"); its handler gets the query fields
	 * and returns the HTML, or REDIRECT + a URL.
	 */
	protected void page(String path, Handler handler) {
		on(PAGE, path, handler);
	}

	/** Called when this part's server starts to serve the port. */
	protected void serving() {
	}

	public Handler find(String endpoint, String action) {
		return actions.get(key(endpoint, action));
	}

	public Set<String> keys() {
		return actions.keySet();
	}

	static String key(String endpoint, String action) {
		return (endpoint + "|" + action).toLowerCase(Locale.ROOT);
	}

	/** The field, or "" when it is missing. */
	protected static String s(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	protected static boolean empty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}
}
