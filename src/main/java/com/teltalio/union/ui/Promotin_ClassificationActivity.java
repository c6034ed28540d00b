/*
 * Hosts two tabs, promotion earnings and promotion members, each running its own activity through
 * a TabHost. lanuch starts the screen with REORDER_TO_FRONT, so an existing instance in the task
 * is brought forward instead of a second one being created. The header's back image closes the
 * screen.
 */
package com.teltalio.union.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.teltalio.union.address.promotion.PromotionMemberActivity;
import com.teltalio.union.address.promotion.PromotionProfitActivity;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;

public class Promotin_ClassificationActivity extends TabActivity {
	private ImageView header_left;
	private User user;
	
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Promotin_ClassificationActivity.class);
		// With this flag, an instance already in the task moves to the front with its tab state
		// kept.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	/** Called when the activity is first created. */
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        // The window feature has to be requested before content is set, so this comes before
	        // setContentView.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.promotin_classificationactivity);
	 
	        // 1.對TabHost取得實體
	        TabHost tabHost = getTabHost();
	 
	        // 2.Tab設置內容及指定Intent
	        // 用Intent開啟另一個Activity
	        tabHost.addTab(tabHost
	                   // 設置Tab的標籤文字
	                .newTabSpec("record").setIndicator("收益")
	                .setContent(
	                    new Intent(this, PromotionProfitActivity.class)));
	 
	        // Tab tags "record" and "contact" identify the tabs within the TabHost; the indicator
	        // strings are what the user sees.
	        tabHost.addTab(tabHost.newTabSpec("contact").setIndicator("总数")
	            .setContent(new Intent(this, PromotionMemberActivity.class)));
	        header_left = (ImageView) findViewById(R.id.header_left);
	        header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing the host also ends both tab activities it contains.
				finish();
				
			}
		});
	 
	    }


}
