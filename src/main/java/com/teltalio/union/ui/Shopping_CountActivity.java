/*
 * Shows two order lists as tabs in a TabActivity. The first is ShoppingMyOrderActivity, given an
 * empty status and type "0", and the second is Shopping_OrderActivity. A pair of checkboxes acts
 * as the visible tab switch, and each click selects its tab, checks itself, unchecks the other and
 * swaps the text colours.
 */
package com.teltalio.union.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltalio.union.Shopping.ShoppingMyOrderActivity;
import com.teltalio.union.Shopping.Shopping_OrderActivity;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;

public class Shopping_CountActivity extends TabActivity{
	private User user;
	private CheckBox xuanzhe1,xuanzhe2;
	private ImageView header_left;
	private TabHost tabHost;
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Shopping_CountActivity.class);
		// Brings an existing instance to the front instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_count_ationactivity);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View niTab =LayoutInflater.from(this).inflate(R.layout.shopping_count_mini, null);
		((TextView)niTab.findViewById(R.id.tab_label)).setText("商圈订单");
		
		View woTab=LayoutInflater.from(this).inflate(R.layout.shopping_count_mini, null);
		((TextView)woTab.findViewById(R.id.tab_label)).setText("自营订单");
		
		
		tabHost=getTabHost(); //重新定义tabHost
		
		// The second setIndicator call replaces the inflated view, so the tab shows the plain
		// string label.
		tabHost.addTab(tabHost.newTabSpec("niTab") //配置各标签
				.setIndicator(niTab).setIndicator("商圈订单") 
				.setContent(new Intent(this,ShoppingMyOrderActivity.class).  
						putExtra("status", "").putExtra("types", "0"))
		);
		
		tabHost.addTab(tabHost.newTabSpec("woTab") 
				.setIndicator(woTab).setIndicator("自营订单")  
				.setContent(new Intent(this,Shopping_OrderActivity.class))
		);
		
		header_left=(ImageView) findViewById(R.id.header_left);
		header_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts on the first tab, while the checkboxes keep whatever checked state the layout
		// gives them until clicked.
		tabHost.setCurrentTab(0);
		
		xuanzhe1=(CheckBox) findViewById(R.id.xuanzhe1);
		xuanzhe2=(CheckBox) findViewById(R.id.xuanzhe2);
		xuanzhe1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keeps the two checkboxes mutually exclusive. The selected one turns white and
				// the other opaque red.
				tabHost.setCurrentTab(0);
				xuanzhe1.setChecked(true);
				xuanzhe2.setChecked(false);
				xuanzhe1.setTextColor(Color.parseColor("#ffffffff"));
				xuanzhe2.setTextColor(Color.parseColor("#fff80830"));
			}
		});
		xuanzhe2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the first handler for the second tab.
				tabHost.setCurrentTab(1);
				xuanzhe1.setChecked(false);
				xuanzhe2.setChecked(true);
				xuanzhe1.setTextColor(Color.parseColor("#fff80830"));
				xuanzhe2.setTextColor(Color.parseColor("#ffffffff"));
			}
		});
	}
		
}
