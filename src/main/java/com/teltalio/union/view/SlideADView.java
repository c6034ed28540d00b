/*
 * Shows a full-width carousel of ad images in a ViewPager, with a row of dot indicators and two
 * overlay buttons: a city label on the left and a map icon on the right. Taps on any of these go
 * to the registered ViewPagerItemClick. setImageUris drives everything: it rebuilds the inflated
 * layout through initUI, fills the parallel lists of image views and ad entities, installs the
 * adapter and page listener, then starts a single-thread scheduler. Every 2 seconds the scheduler
 * advances the static adIndex and posts to the handler, which moves the pager on the UI thread.
 * Page selections write back into adIndex, so automatic and manual paging share one position, and
 * the timer is stopped on detach and on rebuild and restarted on attach and after touches.
 */
package com.teltalio.union.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.mall.ADKey;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.SlideADEnity;
import com.teltalio.union.gszf.R;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自动向右翻页
 */
@SuppressLint("ClickableViewAccessibility")
public class SlideADView extends FrameLayout {
    private static final String TAG = "SlideADView";

    private ViewPager mViewPager;
    private List<ImageView>imageViewsList;//广告图片的imageview集合
    private LinearLayout mLinearLayout;//下面设置点列表的LinearLayout
    private List<ImageView>dotViewsList;//下面设置点点点的imageview集合
    private ViewPagerItemClick mItemClick;
    /**
     * Holds the one running slide timer and is null when stopped, so startPlay and stopPlay can
     * tell whether a shutdown is needed.
     */
    private ScheduledExecutorService scheduledExecutorService;
    public TextView dingwei;
    private LinearLayout dwLL;
    private RelativeLayout zuobiao;
    /**
     * Static, so every instance of this view shares the same position; setImageUris and
     * onPageSelected write it and SlideShowTask advances it.
     */
    public static int adIndex = 0;//设置默认广告起始位置
    /**
     * Kept index-aligned with imageViewsList: the entity at position i belongs to the image at
     * position i, which the page click handler relies on.
     */
    private List<SlideADEnity>slideADEnities;
    /**
     * Set by setImageUris before initUI runs, because both title buttons add 15 to it for their
     * top margin so they sit below the status bar.
     */
    private int statusBarHeight;

    /**
     * 轮播自动播放
     */
    private static final boolean isAutoPlay = true;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view; SlideShowTask posts here from its worker thread because the pager may only
     * be changed on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads adIndex after SlideShowTask has advanced it, so each message shows the next
            // page.
            mViewPager.setCurrentItem(adIndex);
        }
    };
    private int pageChangeValue = -1;

    public SlideADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Delegates to the two-argument constructor with no attributes; nothing is inflated until
     * setImageUris is called.
     */
    public SlideADView(Context context, List<ADKey> keys,String userID) {
        this(context,null);
    }

    /**
     * Resets state for a new image set: clears the image and entity lists, removes every child and
     * inflates the layout again, so repeated calls rebuild the pager, dot row and title buttons
     * rather than stacking them. The dot list itself is cleared by the caller.
     */
    private void initUI(Context context){
        if(imageViewsList==null){
            imageViewsList = new ArrayList<ImageView>();
        }
        if(dotViewsList==null){
            dotViewsList = new ArrayList<ImageView>();
        }
        if (imageViewsList!=null)
            imageViewsList.clear();
        if(slideADEnities==null)
            slideADEnities = new ArrayList<>();
        if (slideADEnities!=null)
            slideADEnities.clear();
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.layout_slidead, this, true);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
        mLinearLayout = (LinearLayout) findViewById(R.id.dot);
        if (mLinearLayout!=null){
            mLinearLayout.removeAllViews();
        }
        initButtonView(titleLayout,context);
        initMapButtonView(titleLayout,context);
    }

    @SuppressLint("NewApi")
    private void initMapButtonView(RelativeLayout titleLayout,Context context){
        int SCREEN_WIDTH = UnionApplication.SCREEN_WIDTH - 10;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        MarginLayoutParams ml = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right margin 10 and top margin statusBarHeight+15 together with ALIGN_PARENT_RIGHT pin
        // the map icon to the top right corner of the title layout.
        ml.setMargins(0,statusBarHeight+15,10,0);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ml);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.setLayoutParams(layoutParams1);
        ImageView button = new ImageView(context);
        RelativeLayout.LayoutParams ivlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(ivlLayoutParams);
        button.setBackground(context.getResources().getDrawable(R.drawable.home_topright_map));
        button.setPadding(0,0,0,0);
        relativeLayout.addView(button);
        titleLayout.addView(relativeLayout);

        // The whole container takes the tap and reports it as a map click (true); setItemClick
        // must have been called before the user taps.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClick.headClick(true);
            }
        });
    }
    private void initButtonView(RelativeLayout titleLayout,Context context){
        // Falls back to "未知" when the located city is null or empty; "".equals tests emptiness
        // without failing on null.
        String city = UnionApplication.onGetLocationAdrress().getCity();
        if ("".equals(city)||city==null)
            city = "未知";
        RelativeLayout relativeLayout = new RelativeLayout(context);
        MarginLayoutParams mp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mp.setMargins(10,statusBarHeight+15,0,0);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(mp);
        relativeLayout.setLayoutParams(layoutParams2);
        relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_topleft_button));
        TextView button = new TextView(context);
        RelativeLayout.LayoutParams tvlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tvlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.setLayoutParams(tvlLayoutParams);
        Drawable dra = context.getResources().getDrawable(R.drawable.home_triangle);
        // setCompoundDrawables draws nothing without bounds, so the triangle is sized to its
        // minimum width and height before it is placed to the right of the text.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        button.setCompoundDrawables(null, null, dra, null);
        button.setCompoundDrawablePadding(3);
        button.setPadding(5,5,5,5);
        button.setText(city);
        button.setTextSize(12);
        button.setTextColor(Color.BLACK);
        relativeLayout.addView(button);
        titleLayout.addView(relativeLayout);

        // Reported as headClick(false), which lets the callback tell the city button from the map
        // icon.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClick.headClick(false);
            }
        });
    }
    //监听轮播图接口
    public void setItemClick(ViewPagerItemClick itemClick){
        this.mItemClick = itemClick;
    }
    /**
     * Rebuilds the carousel from a new list and restarts auto play; a null list only updates
     * statusBarHeight and adIndex. The given adIndex only picks which dot starts highlighted; the
     * new adapter starts at page 0 and the first tick moves to (adIndex+1) mod size, e.g. adIndex
     * 1 with three images shows page 2 after 2 seconds.
     */
    public void setImageUris(List<SlideADEnity> imageuris,int statusBarHeight,int adIndex) {
        this.statusBarHeight = statusBarHeight;
        this.adIndex = adIndex;
        LogUtil.log(TAG, "adIndex:" + this.adIndex);
        if (imageuris != null) {
            // Stopped before the rebuild so no tick reaches a pager whose lists are being cleared.
            stopPlay();
            initUI(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10,0,0,0);
            if (dotViewsList!=null)
                dotViewsList.clear();
            for (int i = 0; i < imageuris.size(); ++i) {
                //添加轮播图片
                LogUtil.log(TAG,"imageuris.size:"+imageuris.size());
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // A preloaded bitmap is shown directly; otherwise the photo path is loaded through
                // ImageUtils with default_brands as both placeholder and error image.
                if (imageuris.get(i).getBitmap() != null) {
                    LogUtil.log(TAG, "getBitmap() != null .....");
                    imageView.setImageBitmap(imageuris.get(i).getBitmap());
                } else {
                    LogUtil.log(TAG, "getBitmap() == null .....");
                    ImageUtils.getInstace(getContext()).display(imageView, imageuris.get(i).getPhotoPath(),
                            imageView.getWidth(), imageView.getHeight(), R.drawable.default_brands, R.drawable.default_brands);
                }
                imageViewsList.add(imageView);
                slideADEnities.add(imageuris.get(i));
                //添加显示选中或未选中的imageView
                if(imageuris.size() > 1){
                    ImageView viewDot = new ImageView(getContext());
                    viewDot.setLayoutParams(lp);
                    if(i == adIndex){
                        viewDot.setBackgroundResource(R.drawable.ellipse_yellow);
                    }else{
                        viewDot.setBackgroundResource(R.drawable.circular_white);
                    }
                    dotViewsList.add(viewDot);
                    LogUtil.log(TAG,"dotViewsList.size:"+dotViewsList.size());
                    mLinearLayout.addView(viewDot);
                }
            }
            mViewPager.setFocusable(true);
            // A fresh adapter is needed because the image list was rebuilt; the page listener is
            // set again so manual swipes keep updating adIndex and the dots.
            mViewPager.setAdapter(new MyPagerAdapter());
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());
            startPlay();
        }
    }
    private void startPlay(){
        // shut down a running executor first so only one slide task exists
        stopPlay();
        scheduledExecutorService =
                Executors.newSingleThreadScheduledExecutor();
        // First tick after 2 seconds, then one every 2 seconds on the executor's single thread.
        scheduledExecutorService.scheduleAtFixedRate
                (new SlideShowTask(), 2, 2, TimeUnit.SECONDS);
    }
    /**
     * shutdown lets a run already in progress finish but stops further runs; the field is cleared
     * so the next startPlay makes a new executor.
     */
    private void stopPlay(){
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when images exist, so a view attached before setImageUris starts no timer.
        if (imageViewsList != null && !imageViewsList.isEmpty()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped on detach so the worker thread no longer posts page changes for a view that is
        // off screen.
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * Paints the dot at selectItems yellow and every other dot white; an index past the end of the
     * list leaves all of them white.
     */
    private void setImageBackground(int selectItems){
        for(int i=0; i<dotViewsList.size(); i++){
            if(i == selectItems){
                dotViewsList.get(i).setBackgroundResource(R.drawable.ellipse_yellow);
            }else{
                dotViewsList.get(i).setBackgroundResource(R.drawable.circular_white);
            }
        }
    }
    private class SlideShowTask implements Runnable{
        @Override
        public void run() {
            // Advances modulo the page count while holding the pager as lock, e.g. with three
            // images 0 → 1 → 2 → 0.
            synchronized(mViewPager){
                adIndex = (adIndex+1)%imageViewsList.size();
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Records whether the last scroll went through a settling phase; this field hides the class
     * constant of the same name.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
        boolean isAutoPlay = false;
        @Override
        public void onPageScrollStateChanged(int state) {
            switch(state){
                case ViewPager.SCROLL_STATE_IDLE:
                    // On reaching idle after a drag with no settling step in between (flag still
                    // false), the pager wraps around: from the last page to page 0, or from page 0
                    // to the last. A scroll that settled leaves the page where it is.
                    if(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1 && !isAutoPlay){
                        mViewPager.setCurrentItem(0);
                    }else if(mViewPager.getCurrentItem() == 0 && !isAutoPlay ){
                        mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
            }
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        @Override
        public void onPageSelected(int pos) {
            // Copies the shown page into adIndex so the next automatic tick continues from where
            // the user left off.
            adIndex = pos;
            setImageBackground(pos % imageViewsList.size());
        }
    }

    /**
     * 填充ViewPager的数据适配器
     */
    private class MyPagerAdapter extends PagerAdapter{
        /**
         * Removes the ImageView stored for that position; pages are the views in imageViewsList
         * themselves, so the same one can be added back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }
        @Override
        public Object instantiateItem(View container, final int position) {
            // Reuses the ImageView built in setImageUris; the click listener looks up the entity
            // with the same index in slideADEnities.
            ImageView iv = imageViewsList.get(position);
            final int index = position;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SlideADEnity slideADEnity = slideADEnities.get(index);
                    LogUtil.log(TAG,"index:"+index);
                    if(slideADEnity!= null && !slideADEnity.equals("")){
                        // Forwards the tapped ad entity; setItemClick must have been called first.
                        mItemClick.itemClick(slideADEnity);
                    }
                }
            });
            ((ViewPager) container).addView(iv);
            return iv;
        }
        @Override
        public int getCount() {
            return imageViewsList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so identity comparison is enough.
            return view == object;
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            // Returns no saved state, so nothing is restored when the pager is recreated.
            return null;
        }
        @Override
        public void startUpdate(View container) {
        }
        @Override
        public void finishUpdate(View container) {
        }
    }
    /**
     * itemClick receives the entity of a tapped image; headClick receives true for the map icon
     * and false for the city button.
     */
    public interface ViewPagerItemClick{
        void itemClick(SlideADEnity item);
        void headClick(boolean isMapClick);
    }
    /**
     * Clears the callback of each image's drawable so the drawable holds no reference back to its
     * ImageView.
     */
    private void destoryBitmaps() {

        for (int i = 0; i < imageViewsList.size(); i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                //解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }
    /**
     * Consumes every touch that reaches this view by returning true. DOWN does nothing; MOVE stops
     * the timer and falls through into UP, which starts a new one, so each move restarts the
     * 2-second wait; any other action also restarts it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                //滑动触发屏幕事件
                stopPlay();
            case MotionEvent.ACTION_UP:
                LogUtil.log("onTouchEvent","MotionEvent.ACTION_UP");
                startPlay();
                break;
            default:
                //其他事件
                startPlay();
                break;
        }
        return true;
    }
}
