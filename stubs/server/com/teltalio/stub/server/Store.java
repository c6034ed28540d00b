/*
 * Stand-in for the app's backend database: the in-memory data of the test-only backend stand-in
 * (stubs/server), seeded from stubs/server/seed.json.
 */
package com.teltalio.stub.server;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every top-level array of seed.json becomes a named collection of JSONObjects (list(name)), every
 * top-level object a named object (object(name)); a part adds its data to seed.json and reads it
 * here by name, without editing this class. Typed maps hold what the server issues itself: SMS
 * codes per account, sign-in times per AccountID and uploaded files; crypto holds the signin RSA key.
 * Handlers run one at a time (StubServer locks the store around each request).
 */
public class Store {
	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	private final File seedFile;
	private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	/** The last SMS code issued per account (phone number). */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** The time of the last signin per AccountID. */
	public final Map<String, Long> signIns = new HashMap<String, Long>();
	/** Uploaded files by the path this server answers them at. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final Crypto crypto = new Crypto();
	private final SecureRandom random = new SecureRandom();
	private int counter = 1000;

	/** The seed named by the system property stub.seed, else stubs/server/seed.json under the working directory. */
	public static File seedFile() {
		String path = System.getProperty("stub.seed");
		return new File(path != null ? path : DEFAULT_SEED);
	}

	public Store(File seedFile) {
		this.seedFile = seedFile;
		reload();
	}

	/** Drops all data and reads the seed again (the signin key stays). */
	public synchronized void reload() {
		lists.clear();
		objects.clear();
		smsCodes.clear();
		signIns.clear();
		files.clear();
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), "UTF-8"));
			Iterator<String> keys = seed.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				Object value = seed.get(name);
				if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					List<JSONObject> list = list(name);
					for (int i = 0; i < array.length(); i++) {
						list.add(array.getJSONObject(i));
					}
				} else if (value instanceof JSONObject) {
					objects.put(name, (JSONObject) value);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read seed " + seedFile.getAbsolutePath() + ": " + e, e);
		}
	}

	/** The folder of static pages: web/ beside the seed file. */
	public File webRoot() {
		return new File(seedFile.getAbsoluteFile().getParentFile(), "web");
	}

	/** The live collection of that name (empty when the seed has none). */
	public synchronized List<JSONObject> list(String name) {
		List<JSONObject> list = lists.get(name);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			lists.put(name, list);
		}
		return list;
	}

	/** The live object of that name (empty when the seed has none). */
	public synchronized JSONObject object(String name) {
		JSONObject o = objects.get(name);
		if (o == null) {
			o = new JSONObject();
			objects.put(name, o);
		}
		return o;
	}

	/** The first item of the collection whose key equals value (compared as text), or null. */
	public synchronized JSONObject find(String name, String key, String value) {
		for (JSONObject o : list(name)) {
			if (o.has(key) && o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The first item matching both pairs, or null. */
	public synchronized JSONObject find(String name, String key1, String value1, String key2, String value2) {
		for (JSONObject o : list(name)) {
			if (o.has(key1) && o.optString(key1).equals(value1) && o.has(key2) && o.optString(key2).equals(value2)) {
				return o;
			}
		}
		return null;
	}

	/** Every item of the collection whose key equals value. */
	public synchronized List<JSONObject> findAll(String name, String key, String value) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject o : list(name)) {
			if (o.has(key) && o.optString(key).equals(value)) {
				result.add(o);
			}
		}
		return result;
	}

	public synchronized JSONObject add(String name, JSONObject item) {
		list(name).add(item);
		return item;
	}

	public synchronized boolean remove(String name, JSONObject item) {
		return list(name).remove(item);
	}

	/** A new id, unique for this run: prefix + number. */
	public synchronized String nextId(String prefix) {
		counter++;
		return prefix + counter;
	}

	/** A copy of an item, to hand out or change without touching the stored one. */
	public static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies of the items, as a JSONArray to hand out. */
	public static JSONArray copies(List<JSONObject> items) {
		JSONArray array = new JSONArray();
		for (JSONObject o : items) {
			array.put(copy(o));
		}
		return array;
	}

	/** A seed path ("/web/x.html") as a full URL on this server; full URLs stay as they are. */
	public String url(String pathOrUrl) {
		if (pathOrUrl != null && pathOrUrl.startsWith("/")) {
			return StubServer.BASE_URL + pathOrUrl;
		}
		return pathOrUrl;
	}

	/** Decrypts a field the client encrypted with the signin key (RSA/ECB/PKCS1Padding, Base64). */
	public String decrypt(String base64) throws Exception {
		return crypto.decrypt(base64);
	}

	/** Issues a new six-digit SMS code for the account (phone number), logs it and returns it. */
	public synchronized String issueCode(String account) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(account, code);
		System.err.println("[stub] SMS code for " + account + ": " + code);
		return code;
	}

	/** True when code is the one issued for the account; a matching code is used up. */
	public synchronized boolean takeCode(String account, String code) {
		String issued = smsCodes.get(account);
		if (issued == null || !issued.equals(code)) {
			return false;
		}
		smsCodes.remove(account);
		return true;
	}

	public synchronized String smsCode(String account) {
		return smsCodes.get(account);
	}
}
