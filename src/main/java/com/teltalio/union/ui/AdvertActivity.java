/*
 * Shows locally cached advert images as swipeable full-screen pages on a ViewPager. The images
 * come from LanuchAdvertAsyncManager's file cache; with none cached the activity finishes at once.
 * A fling to the left on the last page, longer than a third of the screen width, closes it and
 * marks the adverts done in UnionApplication. Back exits the whole app. onDestroy asks the manager
 * to start its async work.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.LanuchAdvertAsyncManager;
import com.teltalio.util.LogUtil;

import java.io.File;

/**
 *	功能：广告显示及引导页滑动等
 */
public class AdvertActivity extends Activity {

    /**
     * Index of the visible page, updated by the page listener and read by the fling handler.
     */
    private int currentItem = 0;
    private ImageView[] views;
    private int Adtype = 4;
    private GestureDetector mGestureDetector;
    private View  shoushi;
    /**
     * A third of the screen width, the least horizontal distance that counts as a closing swipe;
     * on a 1080-pixel-wide screen it is 360.
     */
    private int flaggingWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adverts);
        // The flags are set before any page is shown: adverts are now shown but not yet finished.
        UnionApplication.AdsShowCompelete=false;
        UnionApplication.AdsShowed=true;

        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int mScreenWidth=dm.widthPixels;
        flaggingWidth = mScreenWidth/3;

        ViewPager mViewPager = (ViewPager) findViewById(R.id.views);
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mGestureDetector = new GestureDetector(new GuideViewTouch());

        shoushi =  findViewById(R.id.shoushi);
        files = LanuchAdvertAsyncManager.getInstance(this).getLocalCacheForFile();
        if (files != null && files.length > 0) {
            // Every image view is built and decoded up front, one per cached file, and the adapter
            // reuses these same instances.
            views = new ImageView[files.length];
            for (int i = 0; i < files.length; i++) {
                ImageView view = new ImageView(this);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(param);
                view.setBackgroundColor(0x00000000);
                view.setImageBitmap(decodeBitmapFromFile(files[i]));
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                views[i] = view;
            }
            mViewPager.setAdapter(new Adapter());
        } else {
            finish();
        }
    }



    private File[] files=null;
    /**
     * Decodes the whole file at full size; BitmapFactory returns null when the file cannot be
     * decoded, which leaves that page empty.
     */
    private Bitmap decodeBitmapFromFile(File file){
        return 	BitmapFactory.decodeFile(file.getAbsolutePath());
    }


    class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.length;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the data set is reported
            // as changed.
            return POSITION_NONE;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = views[position];
            container.removeView(view);
        }

        /**
         * The pre-built view itself is the page key, which is why isViewFromObject can compare by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = views[position];
            container.addView(view, 0);
            return view;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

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



    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // The gesture hint hides on the first page change and stays hidden.
            shoushi.setVisibility(View.GONE);
            if (currentItem == views.length - 1) {
            }
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            LogUtil.log("Welcome", "arg0:"+arg0+",arg1:"+arg1+"arg2:"+arg2);
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Exits on the key-down event and consumes it, so a single press of back quits the
            // app.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                UnionApplication.exit();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the fling handler returns true, the event is turned into a cancel, so the pager
        // ends its drag instead of treating the motion as a normal scroll.
        if (mGestureDetector.onTouchEvent(event)) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.log("Welcome", "currentItem:"+currentItem+" ,views.length:"+views.length+", flaggingWidth:"+flaggingWidth+",velocityX:"+velocityX);
            float e1x = e1.getX();
            float e2x = e2.getX();
            float e1y = e1.getY();
            float e2y = e2.getY();
            boolean isRestoration=false;
            LogUtil.log("Welcome", "e1x:"+e1x+" ,e2x:"+e2x+" ,e1y:"+e1y+" ,e2y:"+e2y);
            // Only the last page reacts, only to mainly horizontal motion, and only to a leftward
            // swipe of at least flaggingWidth. With flaggingWidth 360, a fling from x=900 to x=400
            // (500 pixels, vertical change smaller) closes the screen, while a rightward one of
            // the same length is ignored.
            if (currentItem == (views.length - 1)) {
                if(Math.abs(e1x-e2x)>Math.abs(e1y-e2y)){
                    if(((e1x-e2x)<=-flaggingWidth||(e1x-e2x)>=flaggingWidth)){
                        if((e1x-e2x)>=flaggingWidth){
                            finish();
                            UnionApplication.AdsShowCompelete=true;
                            overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                            isRestoration=true;
                        }
                    }
                }
            }
            return isRestoration;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanuchAdvertAsyncManager.getInstance(this).startAsync();
    }
}
