/*
 * A dialog that lets the user step a date's year and month up and down and then confirm or cancel.
 * The buttons change the Date given to setDate in place, and that same object is handed to the
 * listener's ok. The layout is inflated once and reused, while setText refreshes the labels on
 * each creation and after each step. The dialog cannot be closed by back or by an outside touch.
 */
package com.teltalio.union.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.Date;

/** 
 *
 *   修改订单时间 对话框
 */
@SuppressLint("ResourceAsColor")
public class SelectYearAndMonthDialog extends DialogFragment implements OnClickListener {
	
	private View contentView;
	private TextView tvYear;
	private TextView tvMonth;
	/**
	 * Defaults to the current moment when setDate is not called.
	 */
	private Date date = new Date();
	private Date maxDate = null;
	private Date minDate = null;
	private SelectYearAndMonthDialogListener listener;
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	
	public interface SelectYearAndMonthDialogListener{
		void ok(Date date);
		void cancel();
	}
	
	
	/**
	 * Each call replaces the previous listener.
	 */
	public void setListener(SelectYearAndMonthDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused, so only the view setup runs on first creation; the window
		// setup and text are refreshed every time.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		if(contentView != null && contentView.getParent() != null){
			((ViewGroup)contentView.getParent()).removeView(contentView);
		}
		if(contentView == null){
			contentView = inflater.inflate(R.layout.profile_order_timer, null);
			tvYear = (TextView)contentView.findViewById(R.id.tv_year);
			tvMonth = (TextView)contentView.findViewById(R.id.tv_month);
			contentView.findViewById(R.id.ok).setOnClickListener(this);
			contentView.findViewById(R.id.cancel).setOnClickListener(this);
			contentView.findViewById(R.id.btn_year_up).setOnClickListener(this);
			contentView.findViewById(R.id.btn_year_down).setOnClickListener(this);
			contentView.findViewById(R.id.btn_month_up).setOnClickListener(this);
			contentView.findViewById(R.id.btn_month_down).setOnClickListener(this);
		}
		setText();
		return contentView;
	}
	
	public View getContentView() {
		return contentView;
	}
	
	private void setText() {
		// Date.getYear counts years from 1900 and getMonth counts from 0, so both are shifted for
		// display; for example, month 0 shows as 1.
		int year = date.getYear();
		int month = date.getMonth();
		tvYear.setText("" + (year + 1900));
		tvMonth.setText("" + (month + 1));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ok){
			if(listener != null) listener.ok(date);
		}else if(id == R.id.cancel){
			if(listener != null) listener.cancel();
		}else if(id == R.id.btn_year_up) {
			int year = date.getYear();
			date.setYear(++year);
			setText();
		} else if(id == R.id.btn_year_down) {
			int year = date.getYear();
			date.setYear(--year);
			setText();
		} else if(id == R.id.btn_month_up) {
			int month = date.getMonth();
			// Stepping up from December wraps to January without changing the year, and stepping
			// down from January wraps to December the same way.
			if(++month == 12) month = 0;
			// setMonth may roll the day over; if so, the day is moved back to the last day of the
			// intended month.
			date.setMonth(month);
			// For example, day 31 moved to month 1 (February) rolls into March, so getMonth
			// differs and setDate(0) lands on the last day of February.
			if(date.getMonth() != month) date.setDate(0);
			setText();
		} else if(id == R.id.btn_month_down) {
			int month = date.getMonth();
			if(--month == -1) month = 11;
			date.setMonth(month);
			if(date.getMonth() != month) date.setDate(0);
			setText();
		}

	}
	
}
