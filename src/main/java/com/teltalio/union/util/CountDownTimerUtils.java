/*
 * Drives a resend-code button through a countdown. While it ticks, the TextView cannot be clicked,
 * turns grey and shows the seconds left. When it finishes, the view goes back to the clickable
 * get-code label, colour and background.
 */
package com.teltalio.union.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

public class CountDownTimerUtils extends CountDownTimer {

  private TextView mTextView;

  private Context context;

  public CountDownTimerUtils(Context context, TextView textView, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.context = context;
    this.mTextView = textView;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    mTextView.setClickable(false);
    // Integer division drops the fraction, so 59500 ms left shows "59秒后可重发".
    mTextView.setText(millisUntilFinished / 1000 + "秒后可重发");
    mTextView.setTextColor(Color.GRAY);
    mTextView.setBackgroundResource(R.drawable.add_usercard_none_click);


    SpannableString spannableString = new SpannableString(mTextView.getText().toString());
    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
    // The red span always covers the first two characters. That is both digits while ten or more
    // seconds remain, but a digit plus "秒" once below ten, as in "9秒后可重发".
    spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    mTextView.setText(spannableString);

  }

  @Override
  public void onFinish() {
    mTextView.setText("获取验证码");
    mTextView.setTextColor(context.getResources().getColor(R.color.usercard_light_blue));
    mTextView.setClickable(true);
    mTextView.setBackgroundResource(R.drawable.add_usercard_onclick);

  }
}
