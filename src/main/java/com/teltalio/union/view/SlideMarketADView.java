/*
 * Shows a carousel of ad images built from ADKey records, with dot indicators and image taps
 * reported through ViewPagerItemClick. Auto play runs without a worker thread: startPlay posts one
 * delayed message to the handler, and handleMessage advances the pager and calls startPlay again,
 * forming a chain of single messages. The pause and isDo flags, guarded by the handler as lock,
 * keep at most one message pending; touching the pager pauses the chain and lifting the finger
 * resumes it. setImageUris must be called to build the layout and start playback.
 */
package com.teltalio.union.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltalio.model.mall.ADKey;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class SlideMarketADView extends FrameLayout {
    private static final String TAG = "SlideMarketADView";

    private ViewPager mViewPager;
    private List<ImageView>imageViewsList;//广告图片的imageview集合
    private LinearLayout mLinearLayout;//下面设置点列表的LinearLayout
    private List<ImageView>dotViewsList;//下面设置点点点的imageview集合
    private ViewPagerItemClick mItemClick;
    /**
     * Index-aligned with imageViewsList; the click handler reads the record at the tapped page's
     * index.
     */
    private List<ADKey>slideADEnities;

    /**
     * 轮播自动播放
     */
    private static final boolean isAutoPlay = true;
    /**
     * True while playback is paused by a touch or by stopPlay; the handler then skips advancing
     * and startPlay sends nothing.
     */
    private boolean pause=false;
    /**
     * True when no message is pending, so startPlay may send one; startPlay clears it when sending
     * and handleMessage sets it again on arrival.
     */
    private boolean isDo=false;
    public SlideMarketADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideMarketADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public SlideMarketADView(Context context, List<ADKey> keys,String userID) {
        this(context,null);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Marks the pending message as consumed first, so the following startPlay, or a later
            // resume if paused, can schedule the next one.
            isDo = true;
            if(!pause && mViewPager.getAdapter().getCount() > 0){
                // Wraps after the last page, e.g. with 3 pages and current 2, (2+1)%3 = 0.
                int currentIndex = (mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount();
                mViewPager.setCurrentItem(currentIndex);
            }
            startPlay();
        }
    };

    private void log(String msg) {
        LogUtil.log(TAG, msg);
    }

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
        // The layout is inflated only once; later calls reuse the pager and only clear the dot
        // row.
        if (mViewPager == null) {
            LayoutInflater.from(context).inflate(R.layout.layout_slidead, this, true);
        }
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mLinearLayout = (LinearLayout) findViewById(R.id.dot);
        if (mLinearLayout!=null){
            mLinearLayout.removeAllViews();
        }

        // DOWN and MOVE pause auto play and any other action resumes it; returning false leaves
        // the event to the pager so swiping still works.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        pause();
                        break;
                    default:
                        resume();
                        break;
                }
                return false;
            }
        });
    }

    //监听轮播图接口
    public void setItemClick(ViewPagerItemClick itemClick){
        this.mItemClick = itemClick;
    }
    /**
     * A null list does nothing. Otherwise each image URL is made by Picture_Address.Get_Format
     * from photoPath joined with the record's image name, and an empty result leaves that
     * ImageView without an image.
     */
    public void setImageUris(List<ADKey> imageuris,int index,String photoPath) {
        if (imageuris != null) {
            stopPlay();
            initUI(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 0, 0);
            if (dotViewsList != null)
                dotViewsList.clear();
            for (int i = 0; i < imageuris.size(); ++i) {
                //添加轮播图片
                LogUtil.log(TAG, "imageuris.size:" + imageuris.size());
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String url = Picture_Address.Get_Format(photoPath+imageuris.get(i).getADImage(), Picture_Address.Home_Carousel_Figure, imageuris.get(i).getADImage());
                if (!TextUtils.isEmpty(url)) {
                    ImageUtils.getInstace(getContext()).display(imageView, url, R.drawable.default_ads, R.drawable.default_ads);
                }
                imageViewsList.add(imageView);
                slideADEnities.add(imageuris.get(i));
                //添加显示选中或未选中的imageView
                if (imageuris.size() > 1) {
                    ImageView viewDot = new ImageView(getContext());
                    viewDot.setLayoutParams(lp);
                    // The first dot starts highlighted because a new adapter shows page 0.
                    if (i == 0) {
                        viewDot.setBackgroundResource(R.drawable.ellipse_yellow);
                    } else {
                        viewDot.setBackgroundResource(R.drawable.circular_white);
                    }
                    dotViewsList.add(viewDot);
                    mLinearLayout.addView(viewDot);
                }
            }
            mViewPager.setFocusable(true);
            mViewPager.setAdapter(new MyPagerAdapter());
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());

            // Drops any message still pending from the previous list, then resets the flags so
            // startPlay sends exactly one new message.
            handler.removeCallbacksAndMessages(null);
            pause=false;
            isDo = true;
            startPlay();

        }
    }
    private void startPlay(){
        // Sends only when not paused and no message is pending; the 5000 ms delay is how long each
        // page stays on screen.
        synchronized (handler) {
            if(!pause && isDo) {
                isDo = false;
                handler.sendMessageDelayed(new Message(), 5000);
            }
        }
    }
    public void pause(){
        stopPlay();
    }
    /**
     * Acts only after a pause. If resumed before the pending message arrives, isDo is still false,
     * so nothing new is sent and that message carries on; if it arrived during the pause, isDo is
     * true and a new message is sent.
     */
    public void resume(){
        if(pause){
            pause=false;
            startPlay();
        }
    }
    /**
     * Only raises the flag; a message already pending still arrives but does not advance the page.
     */
    private void stopPlay(){
        synchronized (handler) {
            pause=true;
        }
    }
    private void setImageBackground(int selectItems){
        for(int i=0; i<dotViewsList.size(); i++){
            if(i == selectItems){
                dotViewsList.get(i).setBackgroundResource(R.drawable.ellipse_yellow);
            }else{
                dotViewsList.get(i).setBackgroundResource(R.drawable.circular_white);
            }
        }
    }



    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int pos) {
            // Keeps the dots in step with both manual and automatic page changes.
            setImageBackground(pos % imageViewsList.size());
        }
    }

    /**
     * 填充ViewPager的数据适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Removes the page view passed in, which is the ImageView taken from imageViewsList for
         * that position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        @Override
        public Object instantiateItem(View container, final int position) {
            ImageView iv = imageViewsList.get(position);
            final int index = position;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ADKey slideADEnity = slideADEnities.get(index);
                    LogUtil.log(TAG,"index:"+index);
                    if(slideADEnity!= null && !slideADEnity.equals("")){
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
            return view == object;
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
    /**
     * Single callback for a tapped image, given the ADKey of that page.
     */
    public interface ViewPagerItemClick{
        void itemClick(ADKey item);
    }
    /**
     * Clears the callback of each image's drawable so no drawable keeps a reference to its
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
}
