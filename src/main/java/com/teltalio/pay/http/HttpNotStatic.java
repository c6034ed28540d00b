/*
 * Sends an HTTP request whose body is multipart/form-data built from a name-to-value map, and
 * returns the response body as a string. doRequest gets a configured connection from
 * getHttpURLConnection, which applies setConnection. It then writes the text parts, then the
 * byte-array parts, then the closing boundary. Only after the output stream is closed does it read
 * the status and, through readInputStream, the body. Setup, write and read failures surface as a
 * PayException: a non-200 status carries that status, and I/O or setup errors carry fixed codes.
 */
package com.teltalio.pay.http;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpNotStatic {
	/**
	 * close() disconnects whatever connection this field holds and sets it back to null, so
	 * calling close() a second time does nothing.
	 */
	public HttpURLConnection conn = null;
	private static final String TAG = "HttpNotStaticConnection";
	/**
	 * Both timeouts are in milliseconds: 5 seconds to connect and 10 seconds between reads.
	 */
	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;
	private static final String CHARSET = "UTF-8";

	/**
	 * PREFIX and BOUNDARY build each part separator, "--*****", and the final "--*****--";
	 * BOUNDARY must match the boundary named in the Content-Type header.
	 */
	private static final String PREFIX = "--";
	private static final String LINEND = "\r\n";
	private static final String BOUNDARY = "*****";

	/**
	 * Opens a connection for urlStr and configures it for method. The two subclass exceptions are
	 * caught before IOException, since otherwise the IOException handler would take them and each
	 * setup failure would lose its own code.
	 */
	private HttpURLConnection getHttpURLConnection(String method, String urlStr)
			throws PayException {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			return setConnection(method, conn);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			close();
			throw new PayException(700);
		} catch (ProtocolException e) {
			e.printStackTrace();
			close();
			throw new PayException(702);
		} catch (IOException e) {
			e.printStackTrace();
			close();
			throw new PayException(400);
		}
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1 (or a 0-length read), then
	 * decodes all collected bytes as UTF-8 in one step, so a multibyte character split across two
	 * reads still decodes correctly.
	 */
	private String readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			if (len > 0) {
				outputStream.write(buffer, 0, len);
			} else {
				break;
			}
		}
		return outputStream.toString("UTF8");
	}

	private void close() {
		if (conn != null) {
			LogUtil.log(TAG, "关闭连接!URL:" + conn.getURL().toString());
			conn.disconnect();
			conn = null;
		}
	}

	/**
	 * Sets timeouts, method and headers on a connection that has not connected yet, since these
	 * setters must run before it is used; setDoOutput(true) is what lets doRequest write a body.
	 */
	private HttpURLConnection setConnection(String method,
			HttpURLConnection connection) throws ProtocolException {
		connection.setConnectTimeout(CONNECTION_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		// 设置请求方式
		connection.setRequestMethod(method);
		String boundary = BOUNDARY;
		
		// 设置允许输入
		connection.setDoInput(true);
		// 设置允许输出
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", CHARSET);
		connection.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		connection.setRequestProperty("Content-Type",
				"multipart/form-data;boundary=" + boundary);
		return connection;
	}

	public String doRequest(String methodName, String urlStr) {
		return "";
	};

	/**
	 * Precondition: params must not be null, since its key set is read straight away. A null value
	 * is sent as an empty text part.
	 */
	public String doRequest(String methodName, String urlStr,
			Map<String, Object> params) throws PayException {
		HttpURLConnection conn = getHttpURLConnection(methodName, urlStr);
		LogUtil.log(TAG, "URL:" + urlStr);
		InputStream is = null;
		DataOutputStream dos = null;
		try {
			// 通过请求间的connection发出请求
			dos = new DataOutputStream(conn.getOutputStream());
			// 封装参数
			Iterator<String> iterator = params.keySet().iterator();
			Map<String, byte[]> files = new HashMap<String, byte[]>();

			StringBuilder sb = new StringBuilder();
			while (iterator.hasNext()) {
				String name = iterator.next();
				Object value = params.get(name);
				if (value == null) {
					value = "";
				}
				// Byte-array values are held back in files and written only after every text part.
				if (value instanceof byte[]) {
					files.put(name, (byte[]) value);
				} else {
					// For example, name "amount" with value 5 becomes "--*****", CRLF, the
					// Content-Disposition line with name="amount", the text/plain Content-Type
					// line and the 8bit line, an empty line, then 5 and CRLF.
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINEND);
					sb.append("Content-Disposition: form-data; " + "name=\""
							+ name + "\"" + LINEND);
					sb.append("Content-Type: text/plain; charset=" + CHARSET
							+ LINEND);
					sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
					sb.append(LINEND);
					sb.append(value.toString());
					sb.append(LINEND);
				}
			}
			dos.write(sb.toString().getBytes());
			// 将图片文件数据封装
			iterator = files.keySet().iterator();
			// Each file part gets the fixed filename sign.png, then the raw bytes and a CRLF; the
			// parts come out in HashMap order, not in params order.
			while (iterator.hasNext()) {
				String name = iterator.next();
				Object value = params.get(name);
				if (value instanceof byte[]) {
					StringBuilder split = new StringBuilder();
					split.append(PREFIX + BOUNDARY + LINEND);
					split.append("Content-Disposition: form-data; " + "name=\""
							+ name + "\"; filename=" + "\"sign.png" + "\""
							+ LINEND);
					split.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINEND + LINEND);
					dos.write(split.toString().getBytes());
					dos.write((byte[]) value);
					dos.write(LINEND.getBytes());
				}
			}

			// The trailing "--" after the boundary marks the end of the multipart body.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			// 写上结束标志，以回车换行结束
			dos.write(end_data);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new PayException(506);
		} finally {
			// A PayException thrown from this finally block replaces any exception already leaving
			// the try.
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					throw new PayException(506);
				}
			}
		}
		// The status is read only after the whole body has been written and the output stream
		// closed.
		try {
			// 读取服务器的响应
			int responseCode = conn.getResponseCode();
			// Any status other than 200, e.g. 404, becomes a PayException carrying that status,
			// and the body is not read.
			if (responseCode != 200) {
				LogUtil.log(TAG, "ResponseCode:" + responseCode);
				throw new PayException(responseCode);
			}
			is = conn.getInputStream();
			String res = readInputStream(is);
			LogUtil.log(TAG, "ResponseCode:" + responseCode + ",res:" + res);
			if (responseCode != 200) {
				throw new PayException(responseCode);
			} else {
				// A 200 response with an empty body is treated as an error, with the same code as
				// an I/O failure.
				if (StringUtil.isEmpty(res)) {
					throw new PayException(506);
				} else {
					return res;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new PayException(506);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
