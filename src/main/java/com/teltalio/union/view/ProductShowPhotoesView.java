/*
 * Displays a rotating strip of images, one page per URL, in a ViewPager with a row of radio-button
 * dots over its bottom edge. Callers pass URLs with setUrls and then call notifyDataChanged, which
 * sizes the image views and dots to the list, selects the first page and starts the timer. A
 * CountDownTimer fires every four seconds and moves to the next page, wrapping to the first,
 * unless a finger is on the pager. Images load only when their page is selected, through checked,
 * and pause and resume stop and restart the rotation.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.teltalio.union.gszf.R;
import com.teltalio.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 图片轮播
 */
public class ProductShowPhotoesView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener{
	
    /**
     * Delay in milliseconds between automatic page changes. It is also used as the tick interval,
     * so the timer only ever finishes.
     */
    private final int IVAL_TIME = 4000;
	private Context mContext;
	private List<String> urls;
	private List<ImageView> views;
	private ViewGroup mViewIndicatorGroup;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter = null;
	private int errorImageId = R.drawable.shopping_default_img;
	private int defaultImageId = R.drawable.shopping_default_img;
	private int lastPosition = 1;
	private CountDownTimer timer;
	/**
	 * Set by onTouch while a finger is down; startTimer skips advancing while it is true.
	 */
	private boolean fingerOnTouch = false;
	
	public ProductShowPhotoesView(Context context) {
		super(context);
		init(context);
	}
	
	public ProductShowPhotoesView(Context context, int imageId) {
		super(context);
		errorImageId = imageId;
		defaultImageId = imageId;
		init(context);
	}
	
	public ProductShowPhotoesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ProductShowPhotoesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		urls = new ArrayList<String>();
		views = new ArrayList<ImageView>();
		addViewPager();
		addIndicatorGroup();
		this.setBackgroundColor(0);
		// The timer is built once here; startTimer cancels and restarts this single instance, so
		// two countdowns never run at once.
		timer = new MyTimer(IVAL_TIME, IVAL_TIME);
	}
	
	private void addIndicatorGroup() {
		mViewIndicatorGroup = new RadioGroup(mContext);
		mViewIndicatorGroup.setBackgroundColor(0);
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		((RadioGroup)mViewIndicatorGroup).setOrientation(LinearLayout.HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, getId());
		params.rightMargin = 26;
		((RadioGroup)mViewIndicatorGroup).setGravity(Gravity.RIGHT | Gravity.CENTER);
		mViewIndicatorGroup.setLayoutParams(params);
		mViewIndicatorGroup.setPadding(0, 0, 0, 18);
		// The dots are added after the pager, so they are drawn on top of the images.
		addView(mViewIndicatorGroup);
	}
	
	private void addViewPager() {
		mViewPager = new ViewPager(mContext);
		mViewPager.setOnPageChangeListener(new PageChanger());
		mViewPager.setOnTouchListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(params);
		addView(mViewPager);
	}
	public void setUrls(List<String> urls) {
		Log.i("aasa", "=" + urls);
		this.urls = urls;
	}
	/**
	 * True until the first automatic advance after notifyDataChanged; that advance then starts
	 * from page 0 instead of from the current page.
	 */
	private boolean init = true;
	public void notifyDataChanged() {
		// Setting init makes the immediate startTimer call land on page 0 rather than jump to page
		// 1.
		init = true;
		initAdapter();
		initIndicator();
		checked(0);
		startTimer();
	}
	
	public void pause() {
		if (timer != null) {
			timer.cancel();
		}
	}
	
	public void resume() {
		startTimer();
	}
	
	private void initAdapter() {
		// With no URLs nothing is built, so the pager keeps whatever adapter and pages it already
		// had.
		if (urls == null || urls.size() <= 0) return;
		int size = urls.size();
		// Image views are added or trimmed from the end so the pager counts one page per url.
		for(int i = views.size(); i < size; ++i) {
			ImageView ib = new ImageView(mContext);
			ib.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(ib);
		}
		for (int i = views.size(); size < i; i = views.size()) {
			views.remove(i - 1);
		}
		for(int i = urls.size(); size < i; i = urls.size()) {
			urls.remove(i -1);
		}
		
		// The adapter is created once and later calls only refresh it; its POSITION_NONE answer
		// makes the pager rebuild every page.
		if(mPagerAdapter == null) {
			mPagerAdapter = new Adapter();
			mViewPager.setAdapter(mPagerAdapter);
		} else {
			mPagerAdapter.notifyDataSetChanged();
		}
		mViewPager.setCurrentItem(0);
	}
	
	private void checked(int index) {
		// Only an index that has a URL is shown. The dot with the same id is checked, and the
		// image for that page alone is requested, with the placeholder images used for loading and
		// failure.
		if (urls == null || urls.size() <= index) 
			return;
		ImageView view = views.get(index);
		String url = urls.get(index);
		((RadioGroup)mViewIndicatorGroup).check(index);
		ImageUtils.getInstace(mContext).display(view, url, defaultImageId, errorImageId);
		
	}
	
	private void initIndicator() {
		if(urls == null) 
			return;
		int size = urls.size();
		// A single image gets no dots.
		if(size <= 1) {
			return;
		}
		int childCount = mViewIndicatorGroup.getChildCount();
		RadioButton rb;
		for(int i = childCount; i < size; ++i) {
			rb = new RadioButton(mContext);
			// Each dot's id equals its page index, which checked relies on when it calls
			// check(index).
			rb.setId(i);
			rb.setClickable(false);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(24, 24);
			rb.setBackgroundResource(R.drawable.icon_mall_productshowphoto_indicator);
			rb.setPadding(0, 0, 15, 0);
			params.rightMargin = 4;
			params.leftMargin = 4;
			rb.setButtonDrawable(new ColorDrawable(0));
			rb.setLayoutParams(params);
			mViewIndicatorGroup.addView(rb);
		}
		// Extra dots are removed from the end until the dot count matches the URL count.
		for (int i = mViewIndicatorGroup.getChildCount(); size < i; i = mViewIndicatorGroup.getChildCount()) {
			mViewIndicatorGroup.removeViewAt(i - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	class Adapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
	    public int getItemPosition(Object object) {
	        // Reporting every item as gone forces the pager to recreate all pages after
	        // notifyDataSetChanged, so a changed image list is shown.
	        return POSITION_NONE;
	    }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView is returned for a position each time; destroyItem detaches it so
			// that it can be added again.
			ImageView view = views.get(position);
			container.addView(view, 0);
			return view;
		}
		
		@Override
		public void finishUpdate(View container) {
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
		}

	}
	
	private class PageChanger implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			checked(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				fingerOnTouch = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				fingerOnTouch = false;
				break;
			default:
				break;
		}
		// Returning false lets the pager still handle the touch for swiping.
		return false;
	}
	
	private void startTimer() {
		// Cancelling first stops an earlier countdown from overlapping the new one.
		timer.cancel();
		if (!fingerOnTouch && mPagerAdapter != null && mPagerAdapter.getCount() > 0) {	
			int count = mPagerAdapter.getCount();
			int position = -1;
			
			// Normally the next page is one after the current page. With a count of 3, current
			// page 2 wraps to 0 and current page 1 goes to 2.
			if (!init) {
				position = mViewPager.getCurrentItem();
			} else {
				init = false;
			}
			
			if (position == count - 1) {
				position = 0;
			} else {
				position ++;
			}
			
			mViewPager.setCurrentItem(position, true);
		}	
		// The timer restarts even when nothing moved, so rotation picks up on a later finish once
		// the finger lifts or pages appear.
		timer.start();
	}
	
	class MyTimer extends CountDownTimer {

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Each finish advances the page and restarts the timer, which gives a repeating
			// four-second loop until pause cancels it.
			startTimer();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}
}
