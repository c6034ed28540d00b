/*
 * Stand-in support for the app's backend server: the fields of one request to the test-only
 * backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The text fields of one request (query string, form-urlencoded body or multipart text parts),
 * keyed case-insensitively because the client spells the same field userAccount and UserAccount.
 * Multipart file parts are kept as bytes in files.
 */
public class Params extends TreeMap<String, String> {
	private static final long serialVersionUID = 1L;
	/** Multipart file parts by field name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The request path. */
	public String path;

	public Params() {
		super(String.CASE_INSENSITIVE_ORDER);
	}

	/** The file part of that name from a handler's params, or null. */
	public static byte[] file(Map<String, String> params, String name) {
		return params instanceof Params ? ((Params) params).files.get(name) : null;
	}
}
