/*
 * Shows a PIN dialog whose layout is inflated once from new_user_payment and reused on later
 * onCreateView calls. A six-cell PayPwdEditText collects the PIN and, when it reports completion,
 * passes the text to the listener's ok; tapping lis1 dismisses the dialog.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltalio.union.gszf.R;

public class NEWInputPasswordDialog extends DialogFragment{

	private Context mContext;

	private String pin = "";

	private InputPayPasswdListener listener;


	public void setListener(InputPayPasswdListener listener) {
		this.listener = listener;
	}

	public NEWInputPasswordDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// ---只能用getDialog.getWindow方式来去身体---
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// ---点击外部不可取消---
		getDialog().setCanceledOnTouchOutside(false);
		// ---点击后退键 不可取消----
		getDialog().setCancelable(false);
		// A view kept from an earlier call is detached from its old parent before it is returned
		// again, since a view can have only one parent.
		if (view == null)
			init();
		else
			((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	public void show() {
		getDialog().show();
	}

	/**
	 * Dismisses the underlying Dialog directly rather than going through the fragment.
	 */
	@Override
	public void dismiss() {
		getDialog().dismiss();
	}

	LinearLayout lis1;
	com.teltalio.union.Shopping.view.PayPwdEditText payPwdEditText;

	View view;

	void init() {
		mContext = getActivity();

		LayoutInflater inflater = LayoutInflater.from(mContext);

		view = inflater.inflate(R.layout.new_user_payment, null);

		lis1 = (LinearLayout) view.findViewById(R.id.lis1);
		// Closes the dialog without calling the listener's cancel.
		lis1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		payPwdEditText = (com.teltalio.union.Shopping.view.PayPwdEditText) view.findViewById(R.id.ppe_pwd);
		//传入自定义属性
		//1.密码框内的背景；
		//2.输入框的个数；
		//3.所在外层布局的宽度比例；
		//4.输入框的文本颜色；
		//5.光标颜色；
		//6.圆点的大小；
		payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.shopping_listview_tv, R.color.shopping_listview_tv, 20);
		//设置监听
		payPwdEditText.setOnTextFinishListener(new com.teltalio.union.Shopping.view.PayPwdEditText.OnTextFinishListener() {
			// Receives the finished PIN; with no listener set it is dropped.
			@Override
			public void onFinish(String str) {
			//输入完成
			//用户支付
				if (listener!=null)	listener.ok(str);
			}
		});

	}


	public  interface InputPayPasswdListener {
		void ok(final String pwd);

		void cancel();

	}

}
