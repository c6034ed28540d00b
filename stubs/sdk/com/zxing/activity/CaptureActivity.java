/*
 * Stand-in for the QR scanner screen com.zxing.activity.CaptureActivity (a camera). There is no
 * camera here: the screen closes at once and returns what the host handed it as the scan, i.e.
 * RESULT_OK with extra "data" taken from its own starting intent's extra "data", or
 * RESULT_CANCELED when it was given none.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			Intent result = new Intent();
			result.putExtra("data", data);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
