/*
 * Dialog-styled activity for picking a sex. It reads the current value from the "sex" extra to
 * pre-check a box. Any tap on a label or box returns the chosen value in a "sex" extra with
 * RESULT_OK and closes.
 */
package com.teltalio.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

public class SexDialog extends Activity implements View.OnClickListener{
	TextView female, male;
	CheckBox checkBox1, checkBox2;
	String sex = "";
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// The "sex" extra must be present, since equals is called on it below. Any value other
		// than "男" checks checkBox2.
		sex = intent.getStringExtra("sex");
		setContentView(R.layout.activity_sex_dialog);
		
		female = (TextView) findViewById(R.id.female);
		female.setOnClickListener(this);

		male = (TextView) findViewById(R.id.male);
		male.setOnClickListener(this);

		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox2.setOnClickListener(this);

		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox1.setOnClickListener(this);

		if (sex.equals("男")) {
			checkBox1.setChecked(true);
		} else {
			checkBox2.setChecked(true);
		}


	}

	@Override
	public void onClick(View v) {

		// A label and its box share a case, so either returns the same value, and the other box is
		// unchecked before finishing.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.female:
		case R.id.checkBox2:

			checkBox1.setChecked(false);
			sex = "女";
			i.putExtra("sex", sex);
			this.setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.male:
		case R.id.checkBox1:

			checkBox2.setChecked(false);
			sex = "男";
			i.putExtra("sex", sex);
			this.setResult(Activity.RESULT_OK, i);
			finish();
			break;
		// Other views set no result, so a caller sees the default RESULT_CANCELED if the screen is
		// left another way.
		default:
			break;
		}

	}

}
