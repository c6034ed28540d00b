/*
 * Shows the mall home list: a pull-to-refresh ListView whose row count, row types and row views
 * all come from MarketProcess. A header pull or a footer load adjusts MarketProcess.page and calls
 * getData, which sends location and business-area values plus that page through ShoppingMainBean.
 * The BeanListener callbacks onCompelete and onError then rebuild or extend the list, or roll the
 * page counter back. Scroll position switches the title bar between two styles, and the top
 * buttons open the category, cart (or login) and search screens.
 */
package com.teltalio.union.Shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.shopping.bean.ShoppingMainBean;
import com.teltalio.db.DBManager;
import com.teltalio.union.address.ShoppingCar;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.model.MarketProcess;
import com.teltalio.union.ui.MainActivity;

import org.json.JSONObject;

public class MarketActivity extends Activity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, BeanListener, AbsListView.OnScrollListener {

    private String tag = "ContentFragment";

    private RelativeLayout titleView, search, headview;

    private DBManager dm;

    String userAccount = "";
    /**
     * Read once when the activity object is constructed; userAccount stays "" when no user is
     * logged in.
     */
    User user = UnionApplication.getCurrentUser();

    private ImageView category, cate;

    /**
     * 商城控制对象
     */
    ShoppingMainBean shoppingMainBean;

    /**
     * 商城数据处理对象
     */
    MarketProcess mMarketProcess = null;

    /**
     * 刷新和加载更多控件
     */
    private AbPullToRefreshView mAbPullToRefreshView;

    /**
     * for simple ListView
     */
    private BaseAdapter myAdapter = null;
    private ListView list = null;

    private View bar;
    private TextView search_hint;

    /**
     * Page held before a running refresh, or -1 when no refresh is running.
     */
    private int pageBeforeRefresh = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_fragment);
        Log.i("aas", "aaaaqqq");
        dm = DBManager.getInstance(this);
        // This activity is passed to the bean twice; it is both the Activity and the BeanListener
        // whose onCompelete and onError callbacks are implemented below.
        shoppingMainBean = new ShoppingMainBean(this, this, UnionApplication.getUserAccount(), UnionApplication.mallUrl);
        shoppingMainBean.setRequestTimeOut(10 * 1000);
        // initView must run before the refresh below, because it assigns mAbPullToRefreshView and
        // the list that the callbacks use.
        mMarketProcess = new MarketProcess(this);
        initView();
        if (user != null) {
            userAccount = user.getUserAccount();
        }
        // Puts the view into the header-refreshing state before any data has loaded; getData
        // itself is reached only from onHeaderRefresh and onFooterLoad.
        mAbPullToRefreshView.headerRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void getData() {
        String longitude = "";
        String latitude = "";
        // Without a GeoPoint, latitude and longitude are sent as empty strings. With one, each E6
        // integer is divided by 1E06, so 39904200 becomes the string "39.9042".
        GeoPoint geoPoint = UnionApplication.onGetLocationAdrress().getGeoPoint();
        if (geoPoint != null) {
            longitude = geoPoint.getLongitudeE6() / 1E06 + "";
            latitude = geoPoint.getLatitudeE6() / 1E06 + "";
        }
        String City = UnionApplication.onGetLocationAdrress().getCity();
        String Prov = UnionApplication.onGetLocationAdrress().getProvice();
        // The page number is sent as text and is read from MarketProcess at call time, so callers
        // must set page before calling this method.
        shoppingMainBean.getMarketData(UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaMemberID(), UnionApplication.getBusinessAreaID(),
                Prov, City, latitude, longitude, mMarketProcess.page + "");
    }

    private void initView() {
        search_hint = (TextView) findViewById(R.id.search_hint);
        cate = (ImageView) findViewById(R.id.market_cate);
        category = (ImageView) findViewById(R.id.market_category);
        headview = (RelativeLayout) findViewById(R.id.headview);
        titleView = (RelativeLayout) findViewById(com.geetest.sdk.R.id.title);
        search = (RelativeLayout) findViewById(R.id.market_search);
        bar = findViewById(R.id.status_bar);
        // On phones where MainActivity.isHightPhoneVersion is true, the status_bar view is shown
        // and sized to the status-bar height; otherwise it is hidden.
        if (MainActivity.isHightPhoneVersion) {
            //判断是高版系统打开该状态条
            bar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnionApplication.getStatusHeight(this));
            bar.setLayoutParams(headLayoutParams);
        } else {
            bar.setVisibility(View.GONE);
        }

        cate.setOnClickListener(this);

        category.setOnClickListener(this);

        search.setOnClickListener(this);

        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.marketPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        // Load-more stays off until the first onCompelete sets it from mMarketProcess.hasMore.
        mAbPullToRefreshView.setLoadMoreEnable(false);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        list = (ListView) findViewById(R.id.marketList);
        list.setOnScrollListener(this);

        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.market_list_listview_head, null);
        // The inflated header becomes list position 0, which onScroll's threshold counts.
        list.addHeaderView(hearderViewLayout);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Because the header occupies position 0, values 0 and 1 select the style in which the
        // header background, the bar background and the hint use the touming color, white text and
        // the _n icons. A value of 2 or more selects the solid background_color style.
        if (firstVisibleItem <= 1) {
            setTitleChange(0);
        } else {
            setTitleChange(1);
        }
    }

    /**
     * An argument of 0 selects the touming colors, white hint text and _n drawables; any other
     * value selects background_color, black hint text and _s drawables. This runs on every scroll
     * event, not just when the style changes.
     */
    private void setTitleChange(int i) {
        if (i == 0) {
            headview.setBackgroundColor(getResources().getColor(R.color.touming));
            bar.setBackgroundColor(getResources().getColor(R.color.touming));

            search.setBackground(getResources().getDrawable(R.drawable.shop_searchbox_n));
            search_hint.setTextColor(0xffffffff);
            category.setImageDrawable(getResources().getDrawable(R.drawable.shop_category_n));
            cate.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_n));
        } else {
            headview.setBackgroundColor(getResources().getColor(R.color.background_color));
            bar.setBackgroundColor(getResources().getColor(R.color.background_color));
            search.setBackground(getResources().getDrawable(R.drawable.shop_searchbox_s));
            search_hint.setTextColor(0xff000000);
            category.setImageDrawable(getResources().getDrawable(R.drawable.shop_category_s));
            cate.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_s));
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * @see View.OnClickListener#onClick(View)
     */

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.market_category:
                startActivity(new Intent(this, ShoppingTypeActivity.class));
                break;
            case R.id.market_cate:
                // Opening the cart requires a login; otherwise only LoginActivity is started, and
                // no return to the cart follows from this method.
                if (!UnionApplication.isLogin()) {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                } else {
                    // Before the cart opens, this activity is added to the cache of the
                    // "shoppingcar" controller.
                    ProcessController.getController("shoppingcar").addCache(this);
                    Intent intent = new Intent(this, ShoppingCar.class);
                    this.startActivity(intent);
                }
                break;
            case R.id.market_search:
                startActivity(new Intent(this, ShoppingSearchActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * @see AbPullToRefreshView.OnHeaderRefreshListener#onHeaderRefresh(AbPullToRefreshView)
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView arg0) {
        // Saves the current page so that onError can restore it. For example, with page 3 a
        // refresh requests page 1, and if it fails the page goes back to 3.
        pageBeforeRefresh = mMarketProcess.page;
        mMarketProcess.page = 1;
        getData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // onError undoes this increment if the request fails.
        mMarketProcess.page += 1;
        getData();
    }

    /**
     * @param key
     * @param o
     * @see BeanListener#onCompelete(String, Object)
     */
    @Override
    public void onCompelete(String key, Object o) {
        // Both indicators are closed whichever kind of request finished, and pageBeforeRefresh is
        // cleared because the refresh no longer needs undoing.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
        pageBeforeRefresh = -1;

        if (o != null) {
            // Page 1 passes the whole JSON to MarketProcess.put and installs a fresh adapter. A
            // later page goes through parse, and the existing adapter is notified only when parse
            // returns true.
            if (mMarketProcess.page == 1)//刷新
            {
                /**
                 * put to cache
                 */
                mMarketProcess.put((JSONObject) o);
                myAdapter = new MyAdapter();
                list.setAdapter(myAdapter);
            } else//加载更多
            {
                boolean refrush = mMarketProcess.parse((JSONObject) o);
                if (refrush) {
                    myAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs even when o is null, so hasMore alone decides whether footer loading is offered.
        mAbPullToRefreshView.setLoadMoreEnable(mMarketProcess.hasMore);

    }

    /**
     * @param key
     * @param code
     * @param msg
     * @see BeanListener#onError(String, String, String)
     */
    @Override
    public void onError(String key, String code, String msg) {
        // Undoes the increment from onFooterLoad so a retry asks for the same page again; page
        // never drops below 1. A failed refresh restores the page the list held before it.
        if (pageBeforeRefresh != -1) {
            mMarketProcess.page = pageBeforeRefresh;
            pageBeforeRefresh = -1;
        } else if (mMarketProcess.page > 1) {
            mMarketProcess.page--;
        }
        // Both indicators are stopped here as in onCompelete; load-more availability is left as it
        // was.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * @param key
     * @see BeanListener#onStart(String)
     */
    @Override
    public void onStart(String key) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Every adapter call is delegated to mMarketProcess at the moment it is made, so the adapter
     * reflects whatever put or parse last stored there.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            return mMarketProcess.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mMarketProcess.getViewType(position);
        }

        @Override
        public int getCount() {
            return mMarketProcess.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return mMarketProcess.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row view is built only when the ListView has none to recycle. Because
                // getViewTypeCount and getItemViewType are supplied, a recycled view is of the
                // same type as the row being shown, and fillData rebinds it on every call.
                convertView = mMarketProcess.getView(position);
            }
            mMarketProcess.fillData(convertView, position);
            return convertView;
        }
    }
}
