/*
 * Stand-in for the app's backend server (JoinCustomer.ashx, BusinessPlatServiceHandel.ashx,
 * Deal.ashx, AndroidDeviceJar.ashx, the card server, the update check and the web pages): a small
 * HTTP server on 127.0.0.1:18088 (addressed as localhost:18088) for the tests and the start command,
 * never built into the app.
 */
package com.teltalio.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Reads each request in full (query string; form-urlencoded body from Volley; multipart/form-data
 * from pay.http.Http and the uploaders), then dispatches by path:
 * last segment JoinCustomer.ashx / BusinessPlatServiceHandel.ashx / Deal.ashx /
 * AndroidDeviceJar.ashx (or any path with an action field: the last segment names the endpoint)
 * by the "action"/"Action" field; /card/&lt;Op&gt; by op; /stub/&lt;op&gt; test hooks (ping, quiet, reset...);
 * /version.json the update check; a page a part registered (PartHandler.page); any other GET an
 * uploaded file (Store.files) or a file under stubs/server/web.
 * Actions live in the part handlers (AccountsHandler, HomeHandler...), matched case-insensitively;
 * a combined "A,B" action is answered {"A":replyA,"B":replyB}.
 */
public class StubServer {
	public static final String HOST = "127.0.0.1";
	/** The host the app's settings and the handed-out URLs name, so no page of the stand-in looks like
	 * the bank's return address http://127.0.0.1 (WangYinPlusActivity). */
	public static final String URL_HOST = "localhost";
	public static final int PORT = 18088;
	public static final String BASE_URL = "http://" + URL_HOST + ":" + PORT;

	/** Endpoints: union.http.Api, pay.http.UnionApi, the uploads, the captcha. */
	public static final String JOIN = "JoinCustomer.ashx";
	/** pay.http.MallApi. */
	public static final String MALL = "BusinessPlatServiceHandel.ashx";
	/** pay.http.Pay (PayInterface). */
	public static final String DEAL = "Deal.ashx";
	/** pay.http.ApiPlugin. */
	public static final String PLUGIN = "AndroidDeviceJar.ashx";
	/** The card server: one path /card/&lt;Op&gt; per operation. */
	public static final String CARD = "card";
	/** Test hooks: /stub/&lt;op&gt;. */
	public static final String STUB = "stub";

	private static StubServer instance;

	private final Store store;
	private final List<PartHandler> parts = new ArrayList<PartHandler>();
	/** Requests being answered (test hooks aside) and when the last one ended, for /stub/quiet. */
	private final AtomicInteger busy = new AtomicInteger();
	private volatile long lastDone;

	StubServer(Store store) {
		this.store = store;
		parts.add(new AccountsHandler(store));
		parts.add(new HomeHandler(store));
		parts.add(new MallHandler(store));
		parts.add(new OrdersHandler(store));
		parts.add(new ProfileHandler(store));
		parts.add(new CardsHandler(store));
		parts.add(new CreditHandler(store));
		parts.add(new MessagesHandler(store));
		Map<String, String> seen = new HashMap<String, String>();
		for (PartHandler part : parts) {
			for (String key : part.keys()) {
				String other = seen.put(key, part.getClass().getSimpleName());
				if (other != null) {
					System.err.println("[stub] action " + key + " is in both " + other + " and "
							+ part.getClass().getSimpleName() + "; the first one answers");
				}
			}
		}
	}

	/** Starts the server once per JVM and returns it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer s = new StubServer(new Store(Store.seedFile()));
			try {
				s.listen();
			} catch (BindException e) {
				// A Robolectric sandbox loads its own copy of these classes; the copy that came
				// first keeps the port, and this one talks to it through the /stub/ hooks.
				if (!"ok".equals(hook("ping"))) {
					throw new IllegalStateException("port " + PORT + " is taken by something else", e);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			instance = s;
		}
		return instance;
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub server on " + BASE_URL + " (seed " + Store.seedFile().getAbsolutePath() + ")");
	}

	/** Test hook: the last SMS code issued for the account, "" if none. */
	public static String lastSmsCode(String account) {
		return hook("smscode", "account", account);
	}

	/** Test hook: drops all data and reads the seed again. */
	public static void reset() {
		hook("reset");
	}

	/**
	 * Calls the running server's test hook /stub/op with the given name/value pairs and returns the
	 * reply text (null when nothing answers). Works from any class loader.
	 */
	public static String hook(String op, String... nameValues) {
		try {
			StringBuilder url = new StringBuilder(BASE_URL + "/" + STUB + "/" + op);
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(URLEncoder.encode(nameValues[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(10000);
			try {
				InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
				return in == null ? "" : new String(readAll(in), "UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void listen() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean hook = exchange.getRequestURI().getPath().startsWith("/" + STUB + "/");
				if (!hook) {
					busy.incrementAndGet();
				}
				try {
					serve(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 200, Replies.fail("server error: " + e).toString(), "application/json");
				} finally {
					exchange.close();
					if (!hook) {
						lastDone = System.currentTimeMillis();
						busy.decrementAndGet();
					}
				}
			}
		});
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
	}

	private void serve(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Params params = readParams(exchange);
		params.path = path;
		String last = path.substring(path.lastIndexOf('/') + 1);
		String lower = path.toLowerCase(Locale.ROOT);

		String endpoint;
		String action;
		if (lower.equals("/version.json")) {
			send(exchange, 200, version().toString(), "application/json");
			return;
		} else if (lower.contains("/" + CARD + "/") || lower.endsWith("/" + CARD)) {
			// /card itself is the card query (baseUrlCard): action "card".
			endpoint = CARD;
			action = last;
		} else if (lower.startsWith("/" + STUB + "/")) {
			endpoint = STUB;
			action = last;
		} else if (params.containsKey("action") || last.toLowerCase(Locale.ROOT).endsWith(".ashx")) {
			endpoint = last;
			action = params.containsKey("action") ? params.get("action").trim() : "";
		} else {
			Handler page = findPage(path);
			if (page != null) {
				servePage(exchange, page, params);
			} else {
				serveFile(exchange, path);
			}
			return;
		}

		Object reply;
		if (endpoint.equals(STUB) && action.equals("ping")) {
			reply = "ok";
		} else if (endpoint.equals(STUB) && action.equals("quiet")) {
			// no request for 100 ms (5 s at most): the replies an earlier test left in flight have landed
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
					&& (busy.get() > 0 || System.currentTimeMillis() - lastDone < 100);) {
				Thread.sleep(10);
			}
			reply = "ok";
		} else if (endpoint.equals(STUB) && action.equals("reset")) {
			store.reload();
			reply = "ok";
		} else {
			synchronized (store) {
				reply = dispatch(endpoint, action, params);
			}
		}
		if (reply == null) {
			send(exchange, 404, "not found: " + endpoint + " " + action, "text/plain");
		} else {
			String text = reply.toString();
			send(exchange, 200, text, text.startsWith("{") || text.startsWith("[") ? "application/json" : "text/plain");
		}
	}

	/** Finds the action in the parts; a combined "A,B" is answered part by part, keyed by action. */
	Object dispatch(String endpoint, String action, Map<String, String> params) throws Exception {
		for (PartHandler part : parts) {
			Handler handler = part.find(endpoint, action);
			if (handler != null) {
				return handler.handle(action, params);
			}
		}
		if (action.contains(",")) {
			JSONObject combined = new JSONObject();
			for (String one : action.split(",")) {
				one = one.trim();
				Replies.put(combined, one, Replies.combinedPart(dispatch(endpoint, one, params)));
			}
			return combined;
		}
		if (endpoint.equals(STUB)) {
			return null;
		}
		String shown = params.toString();
		System.err.println("[stub] unknown action " + action + " at " + endpoint + " "
				+ (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
		return Replies.failFor(endpoint, "unknown action " + action);
	}

	/** The plain GET page a part registered at that path (PartHandler.page), or null. */
	private Handler findPage(String path) {
		for (PartHandler part : parts) {
			Handler handler = part.find(PartHandler.PAGE, path);
			if (handler != null) {
				return handler;
			}
		}
		return null;
	}

	/** A page's reply: its HTML, or "redirect:" + a URL for a 302. */
	private void servePage(HttpExchange exchange, Handler page, Params params) throws Exception {
		Object reply;
		synchronized (store) {
			reply = page.handle(params.path, params);
		}
		String text = String.valueOf(reply);
		if (text.startsWith(PartHandler.REDIRECT)) {
			exchange.getResponseHeaders().set("Location", text.substring(PartHandler.REDIRECT.length()));
			send(exchange, 302, "", "text/plain");
		} else {
			send(exchange, 200, text, "text/html");
		}
	}

	/** The update check: the app's own version, so no update is offered. */
	private JSONObject version() {
		JSONObject server = store.object("server");
		JSONObject o = new JSONObject();
		Replies.put(o, "version", server.optString("version"));
		Replies.put(o, "url", store.url(server.optString("apkUrl")));
		Replies.put(o, "force", server.optInt("force"));
		return o;
	}

	private void serveFile(HttpExchange exchange, String path) throws IOException {
		File root = store.webRoot();
		String rel = path.equals("/") ? "index.html" : path.substring(1);
		if (rel.startsWith("web/")) {
			rel = rel.substring(4);
		}
		File file = new File(root, rel);
		byte[] uploaded = store.files.get(path);
		if (uploaded == null && (rel.contains("..") || !file.isFile())) {
			send(exchange, 404, "<html><body><p>404 " + path + "</p></body></html>", "text/html");
			return;
		}
		String name = file.getName().toLowerCase(Locale.ROOT);
		String type = name.endsWith(".html") || name.endsWith(".htm") ? "text/html; charset=utf-8"
				: name.endsWith(".js") ? "application/javascript; charset=utf-8"
				: name.endsWith(".css") ? "text/css; charset=utf-8"
				: name.endsWith(".json") ? "application/json; charset=utf-8"
				: name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
		sendBytes(exchange, 200, uploaded != null ? uploaded : Files.readAllBytes(file.toPath()), type);
	}

	private static Params readParams(HttpExchange exchange) throws IOException {
		Params params = new Params();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length > 0) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type != null && type.toLowerCase(Locale.ROOT).contains("multipart/") && m.find()) {
				parseMultipart(body, m.group(1).trim(), params);
			} else {
				parseForm(new String(body, "UTF-8"), params);
			}
		}
		return params;
	}

	private static void parseForm(String text, Params params) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** Text parts go to params, parts with a filename to params.files. */
	private static void parseMultipart(byte[] body, String boundary, Params params) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] headerEnd = "\r\n\r\n".getBytes("ISO-8859-1");
		Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
		Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			if (start < body.length && body[start] == '\r') {
				start++;
			}
			if (start < body.length && body[start] == '\n') {
				start++;
			}
			int next = indexOf(body, delimiter, start);
			int end = next < 0 ? body.length : next;
			if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end - 1 >= start && body[end - 1] == '\n') {
				end -= 1;
			}
			int headersEnd = indexOf(body, headerEnd, start);
			if (headersEnd >= 0 && headersEnd <= end) {
				String headers = new String(body, start, headersEnd - start, "UTF-8");
				byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, Math.max(end, headersEnd + headerEnd.length));
				Matcher name = namePattern.matcher(headers);
				if (name.find()) {
					if (filePattern.matcher(headers).find()) {
						params.files.put(name.group(1), content);
					} else {
						params.put(name.group(1), new String(content, "UTF-8"));
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
		sendBytes(exchange, status, text.getBytes("UTF-8"), type + "; charset=utf-8");
	}

	private static void sendBytes(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
