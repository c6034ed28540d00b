package com.teltalio.union.Shopping.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one product cell, kept as the cell's tag. ShoppingListViewItem builds the cells
 * and fills them from a Product.
 */
public class ProductViewHolder {
	/**
	 * The fields are public and set by whoever builds the cell; any may be null until then.
	 */
	public View mainreout;
	public ImageView facePhoto;
	public TextView pname;
	public TextView price;
	public TextView specialInt;
	public TextView saleCount;
	public TextView credit;
	public TextView intro;
	public TextView ExpressCost;
	public TextView address;
	public TextView total_amount;
	public TextView total_amount_tv;
	public ImageView cartIv;
	public RelativeLayout moreInfo;
	public RelativeLayout bottom;
	public LinearLayout mainListLout;
	public LinearLayout mainInforeLout;
	public LinearLayout itemreout;
}
