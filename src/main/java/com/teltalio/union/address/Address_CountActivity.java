/*
 * Hosts two address lists as tabs: the first embeds AddressActivity and the second
 * NewAddressActivity, each started as a child activity through its Intent. The two CheckBoxes act
 * as the tab switcher. Each click selects its own tab, checks itself, unchecks the other and swaps
 * the two text colors so the active one stands out. The header image closes the screen.
 */
package com.teltalio.union.address;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;

import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;

public class Address_CountActivity extends TabActivity{
	private TabHost tabHost;
	
	private ImageView header_left;
	private CheckBox xuanzhe1,xuanzhe2;
	
	private User user;
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Address_CountActivity.class);
		// Brings an existing instance of this screen to the front rather than stacking a second
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, which is why this call comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_count_ationactivitys);
		tabHost = this.getTabHost();
		TabHost.TabSpec areaMallTab = tabHost.newTabSpec("record")
				.setIndicator("商圈商城收货地址")
				.setContent(new Intent(this, AddressActivity.class));
		tabHost.addTab(areaMallTab);

		TabHost.TabSpec selfRunMallTab = tabHost.newTabSpec("contact")
				.setIndicator("自营商城收货地址")
				.setContent(new Intent(this, NewAddressActivity.class));
		tabHost.addTab(selfRunMallTab);
		
		
		header_left  = (ImageView)this.findViewById(R.id.header_left);
		header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The screen opens on the first tab, the one holding AddressActivity.
		tabHost.setCurrentTab(0);
		xuanzhe1 = (CheckBox) findViewById(R.id.xuanzhe1);
		xuanzhe2 = (CheckBox) findViewById(R.id.xuanzhe2);

		xuanzhe1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
				xuanzhe1.setChecked(true);
				xuanzhe2.setChecked(false);
				xuanzhe1.setTextColor(Color.parseColor("#ffffffff"));
				xuanzhe2.setTextColor(Color.parseColor("#fff80830"));

			}
		});
		xuanzhe2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(1);
				xuanzhe1.setChecked(false);
				xuanzhe2.setChecked(true);
				xuanzhe1.setTextColor(Color.parseColor("#fff80830"));
				xuanzhe2.setTextColor(Color.parseColor("#ffffffff"));
			}
		});
	}
}
