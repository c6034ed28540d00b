/*
 * Auto-rotating advertisement banner: a full-size ViewPager with a row of indicator images along
 * the bottom. The caller passes a list to setmAdvertisings and then calls notifyDataChanged, which
 * resizes the pool of ImageViews to match, rebuilds the indicators and starts the timer. MyTimer
 * ends after IVAL_TIME ms and calls startTimer, which moves the pager one page (wrapping from last
 * to first) unless a finger is down, then starts the timer again, forming a loop. Page images are
 * loaded through ImageUtils when a page is selected, with ad_customer_2 as the fallback. pause
 * stops the loop and resume restarts it.
 */
package com.teltalio.payplugin.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.teltalio.model.Advertising;
import com.teltalio.payplugin.R;
import com.teltalio.systemdefine.Define;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义广告轮播控件。
 */
public class AdvertisingView extends RelativeLayout implements View.OnClickListener
,View.OnTouchListener {
	
	private LinearLayout mLinearLayout;
	private Context mContext;
	private PagerAdapter mPagerAdapter = null;
	private List<Advertising> mAdvertisings;
	private Define.AdvertisingType mAdvertisingType = Define.AdvertisingType.Customer;
	private ViewPager mViewPager;
	private CountDownTimer timer;
	private List<ImageView> dotViewsList;
	/**
	 * One ImageView per advertisement, reused across data changes; the adapter's page count and
	 * positions come from this list.
	 */
	private List<ImageView> views; 
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the pager; while true, timer runs
	 * skip the page advance but still reschedule.
	 */
	private boolean fingerOnTouch = false;
	/**
	 * Used as both the timer's total duration and its interval, so each run of MyTimer ends in
	 * onFinish after 4000 ms.
	 */
	private final int IVAL_TIME = 4000;
	
	public AdvertisingView(Context context){
		super(context);
		init(context);
	}

	public AdvertisingView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AdvertisingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext=context;
		mAdvertisings = new ArrayList<Advertising>();
		views = new ArrayList<ImageView>();
		if(dotViewsList==null){
			dotViewsList=new ArrayList<ImageView>();
		}
		dotViewsList.clear();
		// The pager is added before the indicator row, so the row, added later, is drawn on top of
		// the pager.
		addViewPager();
		addIndicatorGroup();
		// errorImageId is already set at this point, because field initializers run right after
		// super() and before the constructor body calls init.
		setBackgroundResource(errorImageId);
		timer=new  MyTimer(IVAL_TIME, IVAL_TIME);
	}
	
	private void addIndicatorGroup(){
		mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM,getId());
		mLinearLayout.setGravity(Gravity.CENTER);
		mLinearLayout.setLayoutParams(layoutParams);
		mLinearLayout.setPadding(0,0,0,18);
		addView(mLinearLayout);
	}
	private void addViewPager(){
		mLinearLayout=new LinearLayout(mContext);
		
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLinearLayout.setPadding(10,10,10,10);
		mLinearLayout.setLayoutParams(layoutParams);
		addView(mLinearLayout);
		mViewPager=new ViewPager(mContext);
		mViewPager.setOnPageChangeListener(new PageChanger());
		mViewPager.setOnTouchListener(this);
		mViewPager.setId(R.id.plugin_ads_viewpage);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    mViewPager.setLayoutParams(params);
		addView(mViewPager);
	}
	
	public void setmAdvertisings(List<Advertising> advertisings){
		mAdvertisings=advertisings;
	}
	
	/**
	 * initAdapter resets the pager to item 0, and startTimer then advances at once. For example,
	 * with 3 ads the pager moves straight to item 1, then every 4 s to 2, 0, 1 and so on.
	 */
	public void notifyDataChanged(){
		LogUtil.log("Advertising", "notifyDataChanged-------");
		initAdapter();
		initIndicator();
		startTimer();
	}
	public void pause(){
		if(timer!=null){
			timer.cancel();
		}
	}
	public void resume(){
		// Pulls a current item that lies past the end back to the last page, for example item 4
		// with 3 views becomes 2, before startTimer advances from there.
		if(mViewPager.getCurrentItem()>=views.size()){
			mViewPager.setCurrentItem(views.size()-1);
		}
		startTimer();
	}
	
	class MyTimer extends CountDownTimer{
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
			startTimer();
		}
	}
	
	private int errorImageId = R.drawable.ad_customer_2;

	private void initAdapter(){
		// views is padded with ImageViews, or trimmed, until it has exactly one for each
		// advertisement.
		if(mAdvertisings!=null&&mAdvertisings.size()>0){
			//扩充图片
			int size=mAdvertisings.size(); 
			for(int i=views.size();i<size;i++){
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				views.add(imageView);
			}
			//缩小
			for(int z=views.size();z>size;z=views.size()){
				views.remove(z-1);
			}
			
			// The adapter is created once and later calls only notify it; because getItemPosition
			// returns POSITION_NONE, every page is then rebuilt.
			if(mPagerAdapter==null){
				mPagerAdapter=new Adapter();
				mViewPager.setAdapter(mPagerAdapter);
			}else{
				mPagerAdapter.notifyDataSetChanged();
			}
			mViewPager.setCurrentItem(0);
			// Page 0's image is requested directly here, because page images are otherwise loaded
			// only in onPageSelected.
			ImageView imageView = views.get(0);
			Advertising ad = mAdvertisings.get(0);
			setImageBackground(0);
			ImageUtils.getInstace(mContext).display(imageView,  ad.getUrl(), errorImageId,
					errorImageId);
		}
	}

	private void initIndicator(){
		if(dotViewsList!=null){
			dotViewsList.clear();
		}
		if(mLinearLayout!=null){
			mLinearLayout.removeAllViews();
		}
		if(mAdvertisings!=null){
			int size=mAdvertisings.size(); 
			// A single ad gets no indicators; with n > 1 ads, n dots of 58x10 px with 4 px side
			// margins are added. RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it
			// fits the LinearLayout row.
			if(size>1){
				for(int i=0,z=size;i<z;i++){
					ImageView rb=new ImageView(mContext);
					RadioGroup.LayoutParams p=new RadioGroup.LayoutParams(58, 10);
					rb.setBackgroundResource(R.drawable.plugin_ads_indicator_bg);
					rb.setPadding(0, 0, 15, 0);
					p.rightMargin=4;
					p.leftMargin=4;
					rb.setLayoutParams(p);
					mLinearLayout.addView(rb);
					dotViewsList.add(rb);	
				}
				LogUtil.log("Advertising", "dotViewsList-------"+dotViewsList.size());
			}
		}
	}
	
	public void onClick(View v) {
		v.getId();
		
	}
	
	/**
	 * Only the dot at selectItems gets the highlighted background. When the list is empty, as with
	 * a single ad, nothing changes.
	 */
	private void setImageBackground(int selectItems) { 
		for(int i=0; i<dotViewsList.size(); i++){  
			if(i == selectItems){  
				dotViewsList.get(i).setBackgroundResource(R.drawable.plugin_ads_indicator_bg);  
			}else{  
				dotViewsList.get(i).setBackgroundResource(R.drawable.plugin_ads_indicator_bg_grey);  
			}  
		}  
	} 
	
	private class PageChanger implements ViewPager.OnPageChangeListener{
		

		public void onPageScrollStateChanged(int position) {
			
		}
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
		public void onPageSelected(int position) {
			// position indexes both views and mAdvertisings, which initAdapter sizes to match, and
			// the image is fetched only when its page is reached.
			ImageView imageView = views.get(position);
			Advertising ad = mAdvertisings.get(position);
			
			setImageBackground(position);
			ImageUtils.getInstace(mContext).display(imageView,  ad.getUrl(), 
					R.drawable.ad_customer_2, R.drawable.ad_customer_2);	
			
		}
		
	}
	
	private int lastPosition=1;
	
	class Adapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view==object;
		}
	
		@Override 
		public int getItemPosition(Object object) { 
			return POSITION_NONE; 
		}
		
		@Override
		public void destroyItem(ViewGroup container,int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView item = views.get(position);
			LogUtil.log("Ads", "position:"+position);
			// The pooled ImageView is attached directly and returned as the page key, which
			// isViewFromObject compares by identity.
			container.addView(item, 0);
			return item;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		@Override
		public void finishUpdate(View container) {
			
		}
		
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fingerOnTouch = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			fingerOnTouch = false;
			break;
		}
		// Returning false leaves the event to the ViewPager, so swiping still works; this listener
		// only records whether a finger is down.
		return false;
	}
	
	private void startTimer(){
		// Any pending run is cancelled first so repeated calls do not stack. With 3 pages, current
		// item 2 goes to 0 and item 0 goes to 1. The timer restarts even when no page moves, which
		// keeps the loop alive while the banner is touched.
		timer.cancel();
		if(!fingerOnTouch&&mPagerAdapter!=null){
			int size = mPagerAdapter.getCount();
			if(size > 0){
				int count = mPagerAdapter.getCount() ;
				int cI = mViewPager.getCurrentItem();
				if(cI == (count-1)){
					cI = 0;
				}
				else{
					cI = cI + 1;
				}
				mViewPager.setCurrentItem(cI, true);	
			}
		}
		timer.start();

	}
}
