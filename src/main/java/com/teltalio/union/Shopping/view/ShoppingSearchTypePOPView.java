/*
 * A wrap-content popup offering two text choices that reports the one tapped to the POPListner
 * given to its constructor: 1 for the store view and 0 for the good view. The content view is kept
 * in a static field, so each new instance replaces it for all instances.
 */
package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

public class ShoppingSearchTypePOPView extends PopupWindow implements View.OnClickListener{
	private LayoutInflater inflater;
	private static View contentView;
	private Context mContext;
	private TextView store;
	private TextView good;
	private POPListner mPOPWindowListner;
	
	public ShoppingSearchTypePOPView(Context context, POPListner mListner) {
		super(context); 
		mContext = context;
		mPOPWindowListner = mListner;
		inflater = LayoutInflater.from(mContext); 
		contentView = inflater.inflate(R.layout.pop_shopping_search_type, null); 
		setContentView(contentView); 

		// 设置整个popwindow的宽和高
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT); 
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(dw);
		
		store = (TextView) contentView.findViewById(R.id.search_type_store);
		good = (TextView) contentView.findViewById(R.id.search_type_good);
		
		store.setOnClickListener(this);
		good.setOnClickListener(this);
	} 

	@Override
	public void onClick(View v) {
		// The comparison is by identity against the two TextViews found in this instance's
		// content. The listener is called without a null check, so the constructor's mListner must
		// be non-null.
		if (v == store) {
			mPOPWindowListner.onSelected(1);
		}else if(v == good){
			mPOPWindowListner.onSelected(0);
		}
	}
	
	/**
	 * Callers get only the integer code, 1 for store and 0 for good, and not the view that was
	 * tapped.
	 */
	public interface POPListner{
		public void onSelected(int i);
	}

}
