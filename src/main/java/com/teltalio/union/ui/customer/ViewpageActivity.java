/*
 * Pages through a customer's photos full screen, with one zoomable TouchImageView per photo. It
 * starts at the index from the intent and shows "n/size" as the user swipes. All page views are
 * inflated up front in onCreate and stored in views, and MyAdapter only adds those prebuilt views
 * to the pager and removes them. Tapping any image closes the activity, and onPageSelected keeps
 * the counter text current.
 */
package com.teltalio.union.ui.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltalio.model.Customer;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;

public class ViewpageActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Holds one prebuilt page per photo, in photo order; the adapter looks pages up in it by
     * position.
     */
    final ArrayList<View> views = new ArrayList<View>();
    int size;
    TextView index_tv;
    int index;
    Customer mCustomer;
    Intent intent;
    private String TAG = "ViewpageActivity";

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        mCustomer = (Customer) intent.getSerializableExtra("mCustomer");
        index = intent.getIntExtra("index", -1);
        LogUtil.log(TAG, "index :" + index);
        // requestWindowFeature has to be called before setContentView, which is why it comes first
        // here. The full-screen flag also hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_img_viewpage);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        index_tv = (TextView) findViewById(R.id.index_tv);
        size = mCustomer.getPhotoes().size();
        index_tv.setText((index + 1) + "/" + size);
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.img_item, null);
            TouchImageView imageView = (TouchImageView) view.findViewById(R.id.touchImageView1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            imageView.setMaxZoom(4f);
            // Each photo entry is converted to a string and loaded by ImageManager into its page's
            // image view, with zoom capped at 4x.
            ImageManager.getInstace(this).display(imageView, mCustomer.getPhotoes().get(i).toString());
            views.add(view);
        }
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(index);

    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * getCount returns size, so position is always below size and position % size equals
         * position. Removing and adding therefore use the same prebuilt view.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position % size));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position % size));
            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            return views.get(position % size);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position % size);
    }

    /**
     * Example: position 2 in a set of 5 photos shows 3/5.
     */
    private void setImageBackground(int selectItems) {
        Log.v("viewpage", "index: " + selectItems);
        index_tv.setText((selectItems + 1) + "/" + size);
    }
}
