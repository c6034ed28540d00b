/*
 * Stand-in for one action of the app's backend server (the .ashx handlers and the card server):
 * part of the test-only backend stand-in in stubs/server, never built into the app.
 */
package com.teltalio.stub.server;

import java.util.Map;

/**
 * Answers one action. params holds every request field, looked up case-insensitively (it is a
 * {@link Params}; file parts are in Params.files). The reply is a JSONObject or a String, built
 * with Replies in the shapes the client parses; null answers HTTP 404.
 */
public interface Handler {
	Object handle(String action, Map<String, String> params) throws Exception;
}
