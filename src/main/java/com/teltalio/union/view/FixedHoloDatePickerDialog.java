package com.teltalio.union.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A DatePickerDialog that always shows the old spinner date picker (Holo light dialog theme), so
 * callers can hide single columns of it, such as the day in a year-and-month picker.
 */
public class FixedHoloDatePickerDialog extends DatePickerDialog {

	public FixedHoloDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		// Under this theme the picker shows as spinners, not a calendar. monthOfYear is 0-based.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, dayOfMonth);
	}
}
