package com.teltalio.union.http;

import android.content.Context;

import com.teltalio.pay.http.PayException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking form request (application/x-www-form-urlencoded) for the few Api calls that need the
 * reply at once.
 */
public class Http {

	/**
	 * Milliseconds, used for both the connect and the read timeout: 20 seconds each.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * Sends params as a form body and returns the reply text; any failure or a non-200 status
	 * becomes a PayException carrying the status (506 when no reply arrives).
	 */
	public static String doRequest(String method, String url, Map<String, String> params, Context context)
			throws PayException {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// This runs inside the try, so a null map is reported as 506 like any other failure.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value still sends its key, as "key=" with nothing after it.
				if (entry.getValue() != null) {
					body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			int status = conn.getResponseCode();
			// Any status but 200 is an error, other 2xx codes included.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new PayException(status);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (PayException e) {
			throw e;
		} catch (Exception e) {
			throw new PayException(506);
		} finally {
			// Runs on every path, so the connection is released after success and after failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
