/*
 * Shows the order-flow screen: three fragments for all, incoming and outgoing entries in a
 * ViewPager, kept in step with a three-button RadioGroup. Checking a tab and swiping a page both
 * go through setTableIndex, which checks the matching button and moves the pager, so each control
 * drives the other. The fragments are built once before the adapter is attached, and an offscreen
 * limit of 2 keeps all three pages loaded.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.teltalio.union.gszf.R;
import com.teltalio.util.LogUtil;

public class OrderFlowActivity extends BaseFragmentActivity {
	private Context mContext;

	/**
	 * Indexed by page: 0 all, 1 in, 2 out; the adapter returns these same instances.
	 */
	private Fragment[] contentFragments;

	private ViewPager mViewPager;

	private View indicateView;

	private RadioGroup tabs;

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, OrderFlowActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_flow;
	}

	@Override
	protected void initView() {
		mContext = this;
		setTitle("订单流水");

		tabs = (RadioGroup) findViewById(R.id.flow_title);

		mViewPager = (ViewPager) findViewById(R.id.flow_content);
		mViewPager.setOnPageChangeListener(pageChangerListener);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Maps each radio button to its page index; any other id is ignored.
				switch (checkedId) {
				case R.id.flow_all:
					setTableIndex(0);
					break;
				case R.id.flow_in:
					setTableIndex(1);
					break;
				case R.id.flow_out:
					setTableIndex(2);
					break;
				}
			}
		});
		// Must run before the adapter is set, since getItem and getCount read contentFragments.
		initFragemts();
		mViewPager.setAdapter(new TabsFragmentPagerAdapter(
				getSupportFragmentManager()));
		mViewPager.setOffscreenPageLimit(2);

		// Opens on the first tab and page.
		setTableIndex(0);
	}

	private void initFragemts() {
		if (contentFragments == null) {
			contentFragments = new Fragment[3];
			contentFragments[0] = new OrderFlowAllFrament();
			contentFragments[1] = new OrderFlowInFrament();
			contentFragments[2] = new OrderFlowOutFrament();
		}
	}
	/**
	 * Re-entry ends after one round: checking an already-checked button fires no change event, and
	 * moving to the current page fires no onPageSelected, so the tab and page listeners do not
	 * loop. Indexes outside 0 to 2 check no button but are still passed to the pager.
	 */
	private void setTableIndex(int index) {
		switch (index) {
		case 0:
			tabs.check(R.id.flow_all);
			break;
		case 1:
			tabs.check(R.id.flow_in);
			break;
		case 2:
			tabs.check(R.id.flow_out);
			break;
		}
		mViewPager.setCurrentItem(index);
	}
	private ViewPager.OnPageChangeListener pageChangerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			setTableIndex(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private class TabsFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			LogUtil.log("TabsFragmentPagerAdapter", ""+position);
			// Position runs from 0 to getCount() - 1, here 0 to 2, matching the array built in
			// initFragemts.
			return contentFragments[position];
		}

		@Override
		public int getCount() {
			return contentFragments.length;
		}
	}
}
