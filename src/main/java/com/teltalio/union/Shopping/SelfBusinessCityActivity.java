/*
 * Runs a shop home screen: a vertical list whose single header holds an auto-scrolling image
 * banner, three three-column product grids and a horizontal hot-items row, all filled with
 * placeholder strings. initView builds the header, wires the grids and the category, search and
 * order buttons, then sets up the banner. The banner depends on a strict order: addDynamicView
 * fills imageViews and reveals the dots, the pager adapter then reads imageViews, and startAd
 * schedules ScrollTask. ScrollTask runs on a background executor and only advances currentItem,
 * posting to a main-thread Handler that moves the pager. The page listener writes currentItem back
 * and moves the focused dot, so swipes and auto-scroll share one index.
 */
package com.teltalio.union.Shopping;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.adapder.RecyclerViewFunctionAdapter;
import com.teltalio.union.Shopping.adapder.Shopping_caiyicai_Adapter;
import com.teltalio.union.Shopping.adapder.Shopping_lingshi_Adapter;
import com.teltalio.union.Shopping.adapder.TestAdapter;
import com.teltalio.union.Shopping.view.WrapRecyclerView;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SelfBusinessCityActivity extends Activity implements ImageUtils.NeedCutBitmapListener {

    /**
     * List whose only header is the inflated self_business_fragment view, which holds the banner
     * and every grid found later via alert_view.
     */
    private WrapRecyclerView mListView;
    private TestAdapter mAdapter;
    private List<String> mList;
    private RecyclerView shopping_lingshi;
    /**
     * Six placeholder strings shared by the snack, cosmetics and caiyicai grid adapters.
     */
    private List<String> List;
    private RecyclerView shopping_meizhuang;
    private List<String> list_data_function;
    private Shopping_lingshi_Adapter shopping_lingshi_adapter;
    private Shopping_meizhuang_Adapter shopping_meizhuang_adapter;
    private Shopping_caiyicai_Adapter shopping_caiyicai_adapter;
    private RecyclerView shopping_caiyicai;
    private RecyclerViewFunctionAdapter adapter_function;
    private RecyclerView Hot_Commodities_GengDuo;
    private TextView fenlei;
    private LinearLayout search;
    private ImageView tishi;
    private LayoutInflater inflater;
    private View alert_view;
    /**
     * Up to five dot indicators; dots holds all of them, dotList only those revealed for a banner
     * page.
     */
    private View dot0, dot1, dot2, dot3, dot4;
    private List<View> dotList;
    private List<View> dots;
    private ViewPager vp_banner;
    private List<ImageView> imageViews;
    private ScheduledExecutorService scheduledExecutorService;
    private String tag = "SelfBusinessCityActivity";
    /**
     * Banner page index, advanced by ScrollTask on the executor thread, overwritten by the page
     * listener and read by the handler.
     */
    private int currentItem = 0;
    /**
     * Banner image URLs; this length sets the page count, the number of ImageViews and how many
     * dots are shown.
     */
    private String[] zhesgushuzhu = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_business_activity);
        initView();
    }

    private void initView() {
        //猜你喜欢
        mList = new ArrayList<>();
        // The bound is zero, so mList stays empty and the main list shows only its header.
        for (int i = 0; i < 0; i++) {
            mList.add("my love " + i);
        }
        //商城里的本服务商
        List = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            List.add("my love " + i);
        }
        //热销商品
        list_data_function = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            list_data_function.add("my love " + i);
        }
        inflater = LayoutInflater.from(this);
        // Inflated without a parent because it is attached as a list header; its child views must
        // be looked up on alert_view, not on the activity.
        alert_view = inflater.inflate(R.layout.self_business_fragment, null);
        //推荐的商品列表
        mAdapter = new TestAdapter(mList);
        mListView = (WrapRecyclerView) findViewById(R.id.marketList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);
        mListView.addHeaderView(alert_view);
        mListView.setAdapter(mAdapter);
        //零食
        shopping_lingshi = (RecyclerView) alert_view.findViewById(R.id.shopping_lingshi);
        // Three columns, so the six shared entries lay out as two rows.
        GridLayoutManager mgr_lingshi = new GridLayoutManager(this, 3);
        shopping_lingshi.setLayoutManager(mgr_lingshi);
        shopping_lingshi_adapter = new Shopping_lingshi_Adapter(List);
        shopping_lingshi.setAdapter(shopping_lingshi_adapter);
        shopping_lingshi_adapter.notifyDataSetChanged();
        //美妆
        shopping_meizhuang = (RecyclerView) alert_view.findViewById(R.id.shopping_meizhuang);
        GridLayoutManager mgr_meizhuang = new GridLayoutManager(this, 3);
        shopping_meizhuang.setLayoutManager(mgr_meizhuang);
        // Same list instance as the snack grid, so changing its contents affects all three grids.
        shopping_meizhuang_adapter = new Shopping_meizhuang_Adapter(List);
        shopping_meizhuang.setAdapter(shopping_meizhuang_adapter);
        shopping_meizhuang_adapter.notifyDataSetChanged();

        //菜忆菜
        shopping_caiyicai = (RecyclerView) alert_view.findViewById(R.id.shopping_caiyicai);
        GridLayoutManager mgr_caiyicai = new GridLayoutManager(this, 3);
        shopping_caiyicai.setLayoutManager(mgr_caiyicai);
        shopping_caiyicai_adapter = new Shopping_caiyicai_Adapter(List);
        shopping_caiyicai.setAdapter(shopping_caiyicai_adapter);
        shopping_caiyicai_adapter.notifyDataSetChanged();
        //热销商品更多
        Hot_Commodities_GengDuo = (RecyclerView) alert_view.findViewById(R.id.Hot_Commodities_GengDuo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        Hot_Commodities_GengDuo.setLayoutManager(linearLayoutManager);
        adapter_function = new RecyclerViewFunctionAdapter(this);
        Hot_Commodities_GengDuo.setAdapter(adapter_function);
        // The list is handed over after setAdapter, so the following notify is what makes the row
        // draw its entries.
        adapter_function.setlist(list_data_function);
        adapter_function.notifyDataSetChanged();
        //点击分类
        fenlei = (TextView) findViewById(R.id.fenlei);
        fenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shopping_Classification_Activity.lanuch(SelfBusinessCityActivity.this);
            }
        });
        //搜索
        search = (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shopping_SearchActivity.lanuch(SelfBusinessCityActivity.this);
            }
        });
        //点击订单提示
        tishi = (ImageView) findViewById(R.id.tishi);
        tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shopping_OrderActivity.lanuch(SelfBusinessCityActivity.this);
            }
        });
        /**
         * 广告
         */
        zhesgushuzhu[0] = UnionApplication.mallUrl + "/banner_1.png";
        zhesgushuzhu[1] = UnionApplication.mallUrl + "/banner_2.png";

        vp_banner = (ViewPager) alert_view.findViewById(R.id.vp_banner);
        dots = new ArrayList<>();
        imageViews = new ArrayList<>();
        dotList = new ArrayList<>();
        dot0 = alert_view.findViewById(R.id.v_dot0);
        dot1 = alert_view.findViewById(R.id.v_dot1);
        dot2 = alert_view.findViewById(R.id.v_dot2);
        dot3 = alert_view.findViewById(R.id.v_dot3);
        dot4 = alert_view.findViewById(R.id.v_dot4);
        dots.add(dot0);
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        dots.add(dot4);
        // Must precede setAdapter, which reads imageViews by position, and startAd, whose
        // ScrollTask divides by imageViews.size(); with zero images that modulo would throw
        // ArithmeticException.
        addDynamicView();
        vp_banner.setAdapter(new HomePageADAdapter());
        vp_banner.setOnPageChangeListener(new HomePageADChangeListener());
        startAd();

    }

    @Override
    public void cutBitmap(View view, Bitmap bitmap, String path) {
        // Called back by ImageUtils once a banner image loads; the bitmap is rounded before
        // display, and the view is assumed to be an ImageView.
        Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
        ((ImageView) view).setImageBitmap(bm);
    }

    @Override
    public void cutBitmapError(View view, int errorCode) {
        // On load failure the fallback drawable is set as the view's background.
        view.setBackground(getResources().getDrawable(R.drawable.ad_market_7));
    }

    /**
     * 开启轮播
     */
    private void startAd() {
        // One thread, first tick after 3 seconds, then every 5 seconds.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();

        // 延迟三秒后，每五秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(
                new ScrollTask(), 3, 5,
                TimeUnit.SECONDS);
    }

    /**
     * 动态添加View
     */
    private void addDynamicView() {
        // dots.get(i) limits this to five URLs; a sixth would throw IndexOutOfBoundsException.
        for (int i = 0; i < zhesgushuzhu.length; i++) {
            // 动态添加图片
            ImageView imageView = new ImageView(this);
            // Requests the image at 800 by 800 with the same drawable as placeholder and error
            // image, passing this activity so cutBitmap or cutBitmapError receives the result.
            ImageUtils
                    .getInstace(this)
                    .display(imageView,
                            zhesgushuzhu[i],
                            800,
                            800,
                            R.drawable.ad_market_7,
                            R.drawable.ad_market_7, this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP );
            imageViews.add(imageView);

            // Dots past the URL count keep whatever visibility the layout gives them.
            dots.get(i).setVisibility(View.VISIBLE);
            dotList.add(dots.get(i));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * ScrollTask cannot touch the pager directly from its executor thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            vp_banner.setCurrentItem(currentItem);
        }

    };

    /**
     * 切換任务
     */

    private class ScrollTask implements Runnable {

        @Override
        public void run() {

            synchronized (vp_banner) {
                // Wraps around: with two images, 0 becomes 1 and 1 becomes 0.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }

        }

    }

    @Override
    protected void onDestroy() {
        if (scheduledExecutorService != null) {
            // Stops further ticks so no new page switches are posted after the activity is
            // destroyed.
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();

    }

    private class HomePageADChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the pager's initial page.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the shared index so auto-scroll continues from a page the user swiped to.
            currentItem = position;
            // 描点处理
            dots.get(oldPosition).setBackgroundResource(
                    R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(
                    R.drawable.dot_focused);
            oldPosition = position;
        }
    }

    private class HomePageADAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Equals imageViews.size() because addDynamicView creates one ImageView per URL.
            return zhesgushuzhu.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the pre-built view instead of creating one; destroyItem removes it from the
            // pager, so it can be added again without already having a parent.
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, since instantiateItem returns the view itself as the key.
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

}
