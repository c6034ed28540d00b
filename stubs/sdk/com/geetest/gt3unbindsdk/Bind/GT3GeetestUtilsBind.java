/*
 * Stand-in for Geetest's GT3 captcha helper com.geetest.gt3unbindsdk.Bind.GT3GeetestUtilsBind
 * (captcha: a dialog that checks a human before the app's second request). Plain: the captcha is
 * skipped (no first request, no dialog), but the second request still runs as the real helper
 * runs it: getGeetest() asks the listener for the fields (gt3SecondResult), POSTs them form-encoded
 * to the second URL given to gtDologo on a background thread, and hands the reply text to
 * gt3DialogSuccessResult on the main looper (gt3DialogOnError on failure). If the listener says
 * the app sends the second request itself (gtSetIsCustom true), it is only given the dialog result
 * through gt3GetDialogResult(String).
 */
package com.geetest.gt3unbindsdk.Bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GT3GeetestUtilsBind {

	/** The callbacks of the captcha flow. */
	public interface GT3Listener {

		void gt3CloseDialog();

		void gt3CancelDialog();

		void gt3DialogReady();

		void gt3FirstGo();

		void gt3FirstResult(JSONObject jsonObject);

		Map<String, String> captchaApi1();

		boolean gtSetIsCustom();

		void gt3GetDialogResult(String result);

		void gt3GetDialogResult(boolean status, String result);

		void gereg_21();

		void gt3GeetestStatisticsJson(JSONObject jsonObject);

		Map<String, String> gt3SecondResult();

		void gt3DialogSuccessResult(String result);

		void gt3AjaxResult(String result);

		void gt3DialogOnError(String error);
	}

	/** What the captcha dialog reports when passed; no captcha runs here, so its fields are empty. */
	private static final String DIALOG_RESULT = "{\"geetest_challenge\":\"\",\"geetest_validate\":\"\",\"geetest_seccode\":\"\"}";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private GT3Listener listener;
	private String validateUrl;
	/** Bumped by cancelAllTask, so an answer of an earlier run is dropped. */
	private int run;

	public GT3GeetestUtilsBind(Context context) {
	}

	/** Takes the second (validate) URL; no first (captcha) request is made. */
	public void gtDologo(String captchaURL, String validateURL, JSONObject gtParams) {
		this.validateUrl = validateURL;
	}

	public void setGtListener(GT3Listener listener) {
		this.listener = listener;
	}

	public void setDialogTouch(boolean touch) {
	}

	/** Starts a check: the captcha counts as passed and the second request is made. */
	public void getGeetest(Context context) {
		final int thisRun = run;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (thisRun != run || listener == null) {
					return;
				}
				if (listener.gtSetIsCustom()) {
					listener.gt3GetDialogResult(DIALOG_RESULT);
					return;
				}
				listener.gt3GetDialogResult(true, DIALOG_RESULT);
				final Map<String, String> fields = listener.gt3SecondResult();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String reply = null;
						String error = null;
						try {
							reply = post(validateUrl, fields);
						} catch (Exception e) {
							error = String.valueOf(e);
						}
						final String result = reply;
						final String failure = error;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (thisRun != run || listener == null) {
									return;
								}
								if (failure == null) {
									listener.gt3DialogSuccessResult(result);
								} else {
									listener.gt3DialogOnError(failure);
								}
							}
						});
					}
				}).start();
			}
		});
	}

	/** The app accepts the second answer: the dialog would close with success. */
	public void gt3TestFinish() {
	}

	/** The app rejects the second answer: the dialog would close. */
	public void gt3TestClose() {
	}

	public void cancelAllTask() {
		run++;
	}

	private static String post(String url, Map<String, String> fields) throws Exception {
		StringBuilder body = new StringBuilder();
		if (fields != null) {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
