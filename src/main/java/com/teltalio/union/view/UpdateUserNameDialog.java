/*
 * Asks the user for a name in a non-cancelable dialog fragment that starts filled with a given
 * text, and reports either the trimmed entry or a cancel through UpdateUserNameListener.
 * getInstance builds each dialog and keeps the newest one in the static instance, which only the
 * ok path clears. The inflated view is kept across onCreateView calls, so the text field and
 * buttons are set up once per fragment.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.util.StringUtil;

public class UpdateUserNameDialog extends DialogFragment implements View.OnClickListener {
	private UpdateUserNameListener listener;

	private View contentView;
	private EditText et;
	private TextView cancel;
	private TextView ok;
	public interface UpdateUserNameListener{
		public void updateUserNameOk(String name);
		public void updateUserNameCancel();
	}

	/**
	 * Overwritten by every getInstance call, and cleared only when ok is pressed, not on cancel.
	 */
	public static UpdateUserNameDialog instance;
	private Context mContext;

	public static UpdateUserNameDialog getInstance(String hint, UpdateUserNameListener updateUserNameListener){
		instance = new UpdateUserNameDialog();
		instance.setListener(updateUserNameListener);
		instance.nameHint = hint;
		return instance;
	}
	
	private String nameHint="";

	public void setListener(UpdateUserNameListener listener) {
		this.listener = listener;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setStyle(STYLE_NORMAL, R.style.dialog);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		// On a later call the cached view is still attached to its old parent. It must be detached
		// before it is returned, since Android refuses to add a view that already has a parent.
		if (contentView == null) {
			contentView = inflater.inflate(com.teltalio.union.gszf.R.layout.update_username, container, false);
			init();
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			parent.removeView(contentView);
		}
		return contentView;
	}
	
	public View getContentView(){
		return contentView;
	}
	
	void init(){
		et = (EditText) contentView.findViewById(com.teltalio.union.gszf.R.id.update_name);
		StringUtil.setEditTextInhibitInputSpeChat(et);
		// The text goes in as real content, not a hint, with the cursor moved to its end. An empty
		// value leaves the field blank.
		if(!StringUtil.isEmpty(nameHint) ){
			et.setText(nameHint);
			Editable etext = et.getText();
			Selection.setSelection(etext, etext.length());
		}
		cancel = (TextView) contentView.findViewById(com.teltalio.union.gszf.R.id.cancel);
		ok = (TextView) contentView.findViewById(com.teltalio.union.gszf.R.id.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == cancel){
			dismiss();
			// 回调，取消
			if(listener!=null){
				listener.updateUserNameCancel();
			}
		}else{
			// 回调，确定
			if(listener!=null){
				// Any click other than cancel counts as ok. This path does not dismiss the dialog,
				// and an entry of only spaces arrives as an empty string.
				String name=et.getText().toString().trim();
				listener.updateUserNameOk(name);
			}
			instance = null;
		}
	}
}
