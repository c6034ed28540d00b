package com.teltalio.union.view;

import android.content.Intent;
import android.widget.CalendarView;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期: a month calendar; tapping a day returns RESULT_OK with that day as the Serializable
 * extra "date" (java.util.Date). Back returns RESULT_CANCELED.
 */
public class CalendarActivity extends BaseActivity implements CalendarView.OnDateChangeListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_calendar;
	}

	@Override
	protected void initView() {
		setTitle("选择日期");
		CalendarView calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setOnDateChangeListener(this);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// clear() drops the time of day, so the Date is midnight of that day in the default time
		// zone.
		c.clear();
		// CalendarView's month is 0-based, like Calendar's, so it is passed on unchanged.
		c.set(year, month, dayOfMonth);
		Date date = c.getTime();
		Intent data = new Intent();
		data.putExtra("date", date);
		setResult(RESULT_OK, data);
		finish();
	}
}
