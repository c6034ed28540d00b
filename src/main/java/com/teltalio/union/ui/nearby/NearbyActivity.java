/*
 * Finds the user's position, asks the server for merchants within a chosen radius and category,
 * and shows them in a paged pull-to-refresh list, with map and list fragments that can be swapped.
 * initView sets up the address search, the location client, the distance table and the views,
 * reads any intent extras, then starts locating. Each location fix goes through mHandler to
 * onLocationSucess and then searchNearby, getData and nearbyBean.getList, and onCompelete merges
 * each returned page into customers. An address search geocodes through mMKSearch, replaces
 * searchGeoPoint and reruns the same query. nowPage, dataIsAll, isReArdss, selectDistance and the
 * typeID/PType fields are shared by all of these paths.
 */
package com.teltalio.union.ui.nearby;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.bean.NearbyBean;
import com.teltalio.dao.NearlyTypePicture;
import com.teltalio.db.DBManager;
import com.teltalio.model.Customer;
import com.teltalio.model.CustomerType;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.ui.BaseFragment;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <P>附近商家。</p>
 *
 */
public class NearbyActivity extends BaseFragmentRequestPermissionActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, BeanListener,
        TypeConditionPopupWindow.TypeOnClick, ImageUtils.NeedCutBitmapListener, NearbyAdapter.ReAddressListener,
        ConditionPopupWindow.onClickConditionItem {
    private static final String TAG = "NearbyActivity";
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult handles only
     * this code.
     */
    private static final int REQUEST_CODE = 0x1;

    /**
     * Category tree from the last category fetch, set in putTypeInfo and passed to the type popup;
     * it stays null until the first fetch succeeds.
     */
    private List<CustomerType> CustomerTypes;
    /**
     * Row chosen in the type popup, stored by getTypeIndex so the popup reopens on the same
     * selection.
     */
    private int clickTemp;

    /**
     * The fragment shown at the moment, either the list or the map one; showCustomers compares
     * against it so it only swaps when the wanted kind differs.
     */
    private BaseFragment currentFragment;

    /**
     * 展示地图
     */
    private BaseFragment mNearbyMapFragment;
    /**
     * 展示列表
     */
    private BaseFragment mNearbyListFragment;

    /**
     * Map engine manager from the application; it is initialised in onCreate and handed to
     * MKSearch in initView.
     */
    private BMapManager mBMapManager;
    private MKSearch mMKSearch = null;
    /**
     * Centre of the merchant query, in microdegrees. It is set either by a location fix or by a
     * geocoded address, and searchNearby does nothing while it is null.
     */
    private GeoPoint searchGeoPoint = null;

    /**
     * Accumulated merchants across all loaded pages; the adapter and both fragments are given this
     * same list.
     */
    private List<Customer> customers = new ArrayList<Customer>();

    /**
     * Header icon for the type popup, either decoded from the local picture cache or delivered by
     * cutBitmap.
     */
    private Bitmap secondaryBitmap = null;

    private NearbyAdapter nearbyAdapter = null;

    /**
     * Second-level index of the type popup selection, kept together with clickTemp by
     * getTypeIndex.
     */
    private int secondaryIndex;

    /**
     * One-based page number of the next or current request. It is reset to 1 for a fresh search,
     * raised by footer loads and lowered again by onError.
     */
    int nowPage = 1;

    private NearbyBean nearbyBean = null;

    private boolean isRefush = false;

    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * Page size sent with every list request.
     */
    private int count = 10;

    /**
     * Receives location results posted by mBDLocationListener, so the view and progress work runs
     * on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is cancelled whether or not a fix arrived, so the dialog never stays up
            // after a location attempt.
            cancelProgress();
            BDLocation objBDLocation = (BDLocation) msg.obj;
            if (objBDLocation == null) {
                // No fix: an empty string makes stopLocation only log and stop the client, so the
                // address row keeps its old text.
                stopLocation("");
            } else {
                // Degrees are turned into integer microdegrees, e.g. latitude 39.915 becomes
                // 39915000; the cast drops any fraction below one microdegree.
                searchGeoPoint = new GeoPoint((int) (objBDLocation.getLatitude() * 1e6), (int) (objBDLocation.getLongitude() * 1e6));
                // The fix is also stored in the application-wide holder; search() later reads the
                // city from it and onLocationSucess reads the address string.
                UnionApplication.onGetLocationAdrress().setGeoPoint(searchGeoPoint);
                UnionApplication.onGetLocationAdrress().setBdLocation(objBDLocation);
                UnionApplication.onGetLocationAdrress().UpdateTime();

                onLocationSucess();
            }
        }
    };

    /**
     * Callbacks for mMKSearch. Only the address and POI results act; the route, share, suggestion
     * and bus callbacks are left empty.
     */
    private MKSearchListener mMKSearchListener = new MKSearchListener() {
        // Geocode callback for search(). A non-zero iError shows a toast; otherwise the returned
        // point becomes the new query centre before the type is checked.
        public void onGetAddrResult(MKAddrInfo res, int iError) {
            cancelProgress();
            if (iError != 0) {
                showToastMessage("未找到地址信息");
            } else {
                searchGeoPoint = res.geoPt;
                // Type 0 is the address-to-point result: the adapter row shows the typed address,
                // isReArdss is cleared so getData takes coordinates from searchGeoPoint rather
                // than from the intent strings, and the first page is queried again.
                if (res.type == 0) {
                    //按地址取得经纬度，更新查询条件
                    nearbyAdapter.updata(res.strAddr);
                    isReArdss = false;
                    searchNearby();
                } else if (res.type == 1) {
                    // Type 1 only shows the returned address text; no new query is started,
                    // although searchGeoPoint has already been replaced.
                    Toast.makeText(NearbyActivity.this, res.strAddr, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onGetPoiResult(MKPoiResult res, int arg1, int iError) {
            // Any POI result only clears progress and shows a toast when nothing was found; a
            // successful result is not shown.
            cancelProgress();
            if (iError != 0) {
                Toast.makeText(NearbyActivity.this, "抱歉，未查找到结果", Toast.LENGTH_SHORT).show();
            } else if (res == null)
                Toast.makeText(NearbyActivity.this, "抱歉，您填写的搜索条件，未查找到结果，换个条件试试！", Toast.LENGTH_SHORT).show();
        }

        public void onGetTransitRouteResult(MKTransitRouteResult mktransitrouteresult, int i) {
        }

        public void onGetWalkingRouteResult(MKWalkingRouteResult mkwalkingrouteresult, int i) {
        }

        public void onGetDrivingRouteResult(MKDrivingRouteResult mkdrivingrouteresult, int i) {
        }

        public void onGetPoiDetailSearchResult(int i, int iError) {
            cancelProgress();
            if (iError != 0) {
                Toast.makeText(NearbyActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(NearbyActivity.this, "成功，查看详情页面", Toast.LENGTH_SHORT).show();
            }
        }

        public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult result, int err) {
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
        }

    };

    /**
     * Location listener registered with mLocClient; it does no work itself and only forwards each
     * result, null included, to mHandler.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        /**
         * 当接收到定位结果时回调此方法
         *
         * @param location 定位结果
         */
        public void onReceiveLocation(BDLocation location) {
            // The location object travels in msg.obj; handleMessage casts it back and treats null
            // as a failed fix.
            Message message = new Message();
            message.obj = location;
            mHandler.sendMessage(message);
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    };

    /**
     * Location client created and configured in initView, started or re-asked in startLocation,
     * and stopped in stopLocation and onDestroy.
     */
    private LocationClient mLocClient;

    /**
     * Listener passed to the map manager's init in onCreate and after a granted permission;
     * network state is ignored.
     */
    private MKGeneralListener mGeneralListener = new MKGeneralListener() {

        @Override
        public void onGetNetworkState(int iError) {
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Permission state codes 2 and 3 show a toast; every code is logged, and any other
            // code has no further effect.
            LogUtil.log("onGetPermissionState", "iError---" + iError);
            if (iError == 2) {
                showToastMessage("您的网络出错啦！");
            } else if (iError == 3) {
                showToastMessage("输入正确的检索条件！");
            }
        }
    };

    /**
     * 获取需要授权的权限
     */
    private String[] permissions = {
            "android.permission.WRITE_SETTINGS",
            "android.permission.CHANGE_CONFIGURATION",
            "android.permission.WRITE_CONTACTS"};

    /**
     * Starts this screen with the values getIntentData reads back when from is 1. radius here is
     * an index into the sorted distance list, not kilometres: 2 selects "5公里".
     */
    public static void lanuch(Context context, String typeName, String typeID, int radius, int from, String longitude,
                              String latitude, String locationAdrress) {
        Intent intent = new Intent(context, NearbyActivity.class);
        intent.putExtra("typeName", typeName);
        intent.putExtra("typeID", typeID);
        intent.putExtra("radius", radius);
        intent.putExtra("from", from);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("locationAdrress", locationAdrress);
        context.startActivity(intent);
    }

    /**
     * On API 23 and up, checks only the first entry of permissions. If it is missing, either a
     * toast is shown (the user declined before) or all three are requested, and false is returned;
     * on older platforms it returns true.
     */
    private boolean checkPermission() {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(NearbyActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(NearbyActivity.this, permissions[0])) {
                    showToastMessage("您已禁止该权限，需要重新开启");
                } else {
                    ActivityCompat.requestPermissions(NearbyActivity.this, permissions, REQUEST_CODE);
                }
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is examined; when it is granted, the map manager is
        // initialised again with the same listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 重新初始化百度地图
                    UnionApplication.getBManager().init(mGeneralListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * mBMapManager has to be assigned before initView runs, because initView hands it to
     * MKSearch.init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // WRITE_SETTINGS can never be granted by a runtime request, so the map manager starts
        // without that check.
        mBMapManager = UnionApplication.getBManager();
        mBMapManager.init(mGeneralListener);
        super.onCreate(savedInstanceState);
    }

    String userAccount = "";
    private DBManager dm;

    private ListView list = null;

    private ImageView img_quanbufenlei, img_nrarby_juli, img_nearby_paixu, header_nearby_dingwei;

    LinearLayout nearby_quanbufenlei_lout, nearby_juli_lout, nearby_paixu_lout;

    /**
     * Order matters: scopes must be filled before initSearchData builds distanceDatas from its
     * keys, and distanceDatas must exist before getIntentData indexes it with the radius extra.
     * Locating starts last, so its result finds the adapter and views in place.
     */
    @Override
    protected void initView() {
        mMKSearch = new MKSearch();
        mMKSearch.init(mBMapManager, mMKSearchListener);
        dm = DBManager.getInstance(this);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(mBDLocationListener);
        LocationClientOption option = new LocationClientOption();
        // GPS on, full address text, and bd09ll coordinates, which handleMessage scales to
        // microdegrees.
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setPriority(1);
        mLocClient.setLocOption(option);
        // Label-to-kilometre table for the distance filter; getRadius maps the chosen label back
        // to its number, e.g. "3公里" gives 3.
        scopes = new HashMap<String, Integer>();
        scopes.put("1公里", 1);
        scopes.put("3公里", 3);
        scopes.put("5公里", 5);
        scopes.put("100公里", 100);
        // Bean that sends the merchant list requests and reports back through onCompelete and
        // onError under the request name "GetCustomer".
        nearbyBean = new NearbyBean(this, this, UnionApplication.getUserAccount(), UnionApplication.baseUrl);
        initview();
        setListView();
        intLout();

        initSearchData();
        getIntentData();
        startLocation();
    }

    /**
     * Makes the three filter bars clickable; onClick sends the category bar and the distance bar
     * to their popups, and the sort bar does nothing.
     */
    private void intLout() {
        nearby_paixu_lout = (LinearLayout) findViewById(R.id.nearby_paixu_lout);
        nearby_paixu_lout.setOnClickListener(this);
        nearby_juli_lout = (LinearLayout) findViewById(R.id.nearby_juli_lout);
        nearby_juli_lout.setOnClickListener(this);
        nearby_quanbufenlei_lout = (LinearLayout) findViewById(R.id.nearby_quanbufenlei_lout);
        nearby_quanbufenlei_lout.setOnClickListener(this);
    }

    /**
     * Category request task, created once and reused by every later call to getnearbyType.
     */
    private CustomerAsyncTask nearbyTypeTask;

    /**
     * 获取全部分类
     */
    private void getnearbyType() {
        if (nearbyTypeTask == null) {
            nearbyTypeTask = new CustomerAsyncTask(this) {
                Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    showProgress("正在获取商户类别");
                }

                @Override
                public void doInBack() {
                    res = new UnionApi(NearbyActivity.this, UnionApplication.baseUrl).getCustomerTypeList(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // A null response makes res.flag throw, and the catch cancels the progress
                    // dialog so it never stays up.
                    try {
                        if (res.flag.equals(Response.FLAG.SUCCESS)) {
                            putTypeInfo((JSONObject) res.data);
                        } else {
                            cancelProgress();
                            showToastMessage("服务器繁忙，请稍后再试");
                        }
                    } catch (Exception mE) {
                        cancelProgress();
                        mE.printStackTrace();
                    }
                }
            };
        }
        nearbyTypeTask.excute();
    }

    /**
     * Parses the categories, then opens the type popup only once the header icon is ready.
     * Progress stays up until showConditions(1) is reached here or in cutBitmap or cutBitmapError.
     */
    protected void putTypeInfo(JSONObject jsonObject) {
        CustomerTypes = CustomerType.onPare(jsonObject);
        // The header image is taken from the first type, so an empty type list throws here. When
        // there is no icon path, the popup is opened without icons.
        String titleIconPath = CustomerTypes.get(0).getTitleIconPath();//二级列表的父级图片
        LogUtil.log(TAG, "titleIconPath：" + titleIconPath);
        if (titleIconPath == null || "".equals(titleIconPath)) {
            cancelProgress();
            showConditions(1);
        } else {
            // The icon is looked up in the local picture table by its path; when it is cached, the
            // stored bytes are decoded and used without a download.
            if (NearlyTypePicture.isExist(titleIconPath, dm)) {
                secondaryBitmap = ImageUtils.getInstace(this).byte2Bitmap(NearlyTypePicture.getPicture(titleIconPath, dm));
                cancelProgress();
                showConditions(1);
            } else {
                // Not cached: the image is fetched and cut asynchronously, and the listener (this
                // activity) receives cutBitmap or cutBitmapError, which store it and open the
                // popup.
                ImageUtils.getInstace(this).displayCut(true, titleIconPath, this);

            }
        }
    }

    private TextView nearby_quanbufenlei, tv_nearby_juli, tv_nearby_paixu;

    private ImageView headers_left;

    EditText search_et;
    ImageView header_nearby_sousuo;
    private TextView header_nearby_sousuo_cancle;//取消
    TextView search_bt;
    LinearLayout search_lout;

    private TextView nearby_currentLocation;

    /**
     * 初始化界面
     */
    void initview() {

        headers_left = (ImageView) findViewById(R.id.header_lefts);
        headers_left.setOnClickListener(this);


        img_quanbufenlei = (ImageView) findViewById(R.id.img_quanbufenlei);

        img_nrarby_juli = (ImageView) findViewById(R.id.img_nrarby_juli);
        img_nrarby_juli.setOnClickListener(this);

        img_nearby_paixu = (ImageView) findViewById(R.id.img_nearby_paixu);

        header_nearby_dingwei = (ImageView) findViewById(R.id.header_nearby_dingwei);
        header_nearby_dingwei.setOnClickListener(this);
        nearby_quanbufenlei = (TextView) findViewById(R.id.nearby_quanbufenlei);
        img_quanbufenlei.setOnClickListener(this);

        tv_nearby_juli = (TextView) findViewById(R.id.tv_nearby_juli);
        img_nrarby_juli.setOnClickListener(this);

        tv_nearby_paixu = (TextView) findViewById(R.id.tv_nearby_paixu);
        search_et = (EditText) findViewById(R.id.search_et);
        search_bt = (TextView) findViewById(R.id.search_bt);
        search_bt.setOnClickListener(this);

        search_lout = (LinearLayout) findViewById(R.id.search_lout);
        search_lout.setVisibility(View.GONE);

        header_nearby_sousuo = (ImageView) findViewById(R.id.header_nearby_sousuo);
        header_nearby_sousuo_cancle = (TextView) findViewById(R.id.header_nearby_sousuo_cancle);//取消

        header_nearby_sousuo.setOnClickListener(this);
        header_nearby_sousuo_cancle.setOnClickListener(this);
        nearby_currentLocation = (TextView) findViewById(R.id.nearby_currentLocation);
    }

    /**
     * 滚动商家列表
     */
    private void setListView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));

        list = (ListView) findViewById(R.id.allNotesListList);
        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(
                this).inflate(R.layout.all_notes_list_listview_head, null);
        RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(
                this).inflate(R.layout.all_notes_list_listview_footer, null);
        list.addHeaderView(hearderViewLayout);
        list.addFooterView(footerViewLayout);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                LogUtil.log(TAG, "arg2:" + position);
                //说明不是加载更多的布局
                if (position > 1 && customers.size() > 0 && customers.size() != position - 2) {
                    // The activity is added to the "shopping" process cache before the detail
                    // screen starts.
                    ProcessController.getController("shopping").addCache(NearbyActivity.this);
                    CustomerInfoActivity.launch(NearbyActivity.this, customers.get(position - 2).getCustomerId());
                }
            }
        });
        // locString is still null at this point; stopLocation later passes the real address
        // through updata.
        nearbyAdapter = new NearbyAdapter(this, locString,
                customers, this);
        list.setAdapter(nearbyAdapter);
    }

    private void getCustomerType() {
    }

    /**
     * 显示商户
     */
    private void showCustomers() {
        if (selectDisplay == 1 && (currentFragment == null || currentFragment instanceof NearbyMapFragment)) {
            if (mNearbyListFragment == null) {
                mNearbyListFragment = new NearbyListFragment();
                Bundle bundle = new Bundle();
                int latitude = bundle.getInt("latitude");
                int longitude = bundle.getInt("longitude");
                bundle.putSerializable("customers", (Serializable) customers);
                bundle.putInt("latitude", latitude);
                bundle.putInt("longitude", longitude);
                // getRadius gives kilometres for the current selectDistance, e.g. index 1 gives 3.
                bundle.putInt("selectDistance", getRadius());
                mNearbyListFragment.setArguments(bundle);
                ((NearbyListFragment) mNearbyListFragment).setListener(listener);
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.hide(mNearbyMapFragment);
                ft.add(com.teltalio.payplugin.R.id.content, mNearbyListFragment);
                ft.commit();
            } else {
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.hide(mNearbyMapFragment);
                ft.show(mNearbyListFragment);
                ft.commit();
                ((NearbyListFragment) mNearbyListFragment).showCustomer(customers);
            }

            currentFragment = mNearbyListFragment;
        } else if (selectDisplay == 0 && (currentFragment == null || currentFragment instanceof NearbyListFragment)) {
            if (mNearbyMapFragment == null) {
                mNearbyMapFragment = new NearbyMapFragment();
                Bundle bundle = new Bundle();
                int latitude = bundle.getInt("latitude");
                int longitude = bundle.getInt("longitude");
                bundle.putSerializable("customers", (Serializable) customers);
                bundle.putInt("latitude", latitude);
                bundle.putInt("longitude", longitude);
                bundle.putInt("selectDistance", getRadius());
                ((NearbyMapFragment) mNearbyMapFragment).setListener(listener);
                mNearbyMapFragment.setArguments(bundle);
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.add(com.teltalio.payplugin.R.id.content, mNearbyMapFragment);
                ft.commit();
            } else {
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.hide(mNearbyListFragment);
                ft.show(mNearbyMapFragment);
                ft.commit();
                ((NearbyMapFragment) mNearbyMapFragment).showCustomer(searchGeoPoint.getLatitudeE6(),
                        searchGeoPoint.getLongitudeE6(), selectDistance, customers);
            }
            currentFragment = mNearbyMapFragment;
        }
    }

    /**
     * 启动当前定位
     */
    private void startLocation() {
        if (mLocClient != null) {
            if (!mLocClient.isStarted()) {
                mLocClient.start();
                startProgressDialog("正在定位用户当前位置");
            } else {
                mLocClient.requestLocation();
                startProgressDialog("正在定位用户当前位置");
            }
        }
    }

    /**
     * Closes the locating dialog and stops the client. A non-empty address is also stored in
     * locString and shown in the adapter's address row; an empty one is only logged.
     */
    private void stopLocation(String loc) {
        stopProgressDialog();
        if (TextUtils.isEmpty(loc)) {
            LogUtil.log(TAG, "设置失败:" + loc);
        } else {
            LogUtil.log(TAG, "所在位置:" + loc);
            locString = loc;

            nearbyAdapter.updata(loc);
            nearbyAdapter.notifyDataSetChanged();
        }

        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.stop();
    }

    /**
     * 定位成功后更新地图中心与当前位置，并查询附近商户
     */
    private void onLocationSucess() {
        if (currentFragment instanceof NearbyMapFragment) {
            ((NearbyMapFragment) currentFragment).setMapCenter(searchGeoPoint);
        }
        // When the screen was opened with coordinates from the intent, the passed-in address stays
        // in the adapter instead of the address from the fix. An empty fix address is replaced by
        // a prompt to turn on GPS and network.
        if (!isReArdss) {
            stopLocation(TextUtils.isEmpty(UnionApplication.onGetLocationAdrress().getBdLocation().getAddrStr())
                    ? "未知位置,请打开GPS和网络！"
                    : UnionApplication.onGetLocationAdrress().getBdLocation().getAddrStr());
        }
        // The query runs in both cases; getData then picks the coordinates according to isReArdss.
        searchNearby();
    }

    /**
     * Address text from the last successful fix, also given to the adapter.
     */
    private String locString;

    /**
     * 获取需要搜索的半径
     */
    private int getRadius() {
        String disKey = distanceDatas.get(selectDistance).toString();
        return scopes.get(disKey);
    }

    private void getIntentData() {
        // Only a launch with from == 1, as sent by lanuch, carries filter values; any other start
        // keeps the field defaults.
        int from = getIntent().getIntExtra("from", 0);
        if (from == 1) {//从地图界面跳转，在定位之后，执行
            typeName = getIntent().getStringExtra("typeName");// 名称
            latitude = getIntent().getStringExtra("latitude");// 纬度
            longitude = getIntent().getStringExtra("longitude");// 经度
            locationAdrress = getIntent().getStringExtra("locationAdrress");// 地址
            // Passed coordinates are used only when both latitude and longitude are non-empty, in
            // which case isReArdss makes getData and onLocationSucess keep them.
            if (!StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude)) {
                isReArdss = true;
            }
            typeID = getIntent().getStringExtra("typeID");// 类别ID
            // The radius extra becomes the list index directly, with 2 as default; the label set
            // on the next line must exist at that index.
            selectDistance = getIntent().getIntExtra("radius", 2);//距离
            if (StringUtil.isEmpty(typeName)) {
                typeName = "全部分类";
            }
            nearby_quanbufenlei.setText(typeName);
            tv_nearby_juli.setText(distanceDatas.get(selectDistance).toString());
        }


    }


    // 纬度
    public String latitude;
    // 经度
    public String longitude;
    // 半径
    public int radius;
    public String typeID = "";
    public String PType = "";
    public String typeName = "";
    public String locationAdrress = "";

    /**
     * Sends the list request for nowPage. The radius goes in metres as a string, e.g. 5 km becomes
     * "5000". Nothing is sent when the point is null.
     */
    private void getData(GeoPoint mGeoPoint) {
        if (mGeoPoint != null) {
            radius = getRadius();
            LogUtil.log(TAG, "radius: " + radius);
            // Coordinates sent as decimal-degree strings, e.g. 39915000 microdegrees becomes
            // "39.915". When isReArdss is set, the strings from the intent are sent as they are.
            if (!isReArdss) {
                longitude = mGeoPoint.getLongitudeE6() / 1E6 + "";
                latitude = mGeoPoint.getLatitudeE6() / 1E6 + "";
            }
            nearbyBean.getList("GetCustomer", false, "", longitude, latitude, radius * 1000 + "", PType, typeID,
                    nowPage, count, UnionApplication.getBusinessAreaID(), UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID());
        }
    }

    /**
     * True while the coordinates and address from the launching intent override the location fix.
     * It is cleared by reAddress and by a geocoded address.
     */
    private boolean isReArdss = false;//是否使用传入的坐标和地址。


    /**
     * Routes clicks from the header, filter bars and search bar; the base class handles the click
     * first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nearby_location://重新定位
                startLocation();
                break;
            case R.id.header_lefts:
                finish();
                break;
            case R.id.nearby_quanbufenlei_lout:
            case R.id.nearby_quanbufenlei:
            case R.id.img_quanbufenlei:
                header_nearby_sousuo.setVisibility(View.GONE);
                // A second tap on the category bar while its popup is open closes it, restores the
                // resting colours and returns without fetching. Otherwise the categories are
                // fetched again and putTypeInfo opens the popup.
                if (typeConditionPopupWindow != null) {
                    if (typeConditionPopupWindow.isShowing()) {
                        header_nearby_sousuo.setVisibility(View.VISIBLE);
                        typeConditionPopupWindow.dismiss();
                        img_quanbufenlei.setImageResource(R.drawable.bg_brand_iv_down_on);
                        nearby_quanbufenlei.setTextColor(getResources().getColor(R.color.pop_name_down));
                        nearby_quanbufenlei_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_down));
                        tv_nearby_juli.setTextColor(getResources().getColor(R.color.nearbys_type_up));
                        nearby_juli_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_up));
                        return;
                    } else if (!typeConditionPopupWindow.isShowing()) {
                        header_nearby_sousuo.setVisibility(View.GONE);
                    }
                }
                getnearbyType();
                break;
            case R.id.nearby_juli_lout:
            case R.id.tv_nearby_juli:
            case R.id.img_nrarby_juli:
                header_nearby_sousuo.setVisibility(View.GONE);
                showConditions(0);
                break;
            case R.id.nearby_paixu_lout:
                break;
            case R.id.header_nearby_dingwei:
                // Opens the map screen with the current type and distance index and finishes this
                // one, but only when external storage permission is granted; otherwise the base
                // class's check flow handles the missing permission.
                if (RequestPermissionProcess.getInstance(this).checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    NearbyBaiDuMapActivity.luanch(this, typeName, typeID, selectDistance);
                    finish();
                } else {
                    onCheckResult(0, "android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;

            case R.id.search_bt:
                if (TextUtils.isEmpty(search_et.getText().toString())) {
                    showToastMessage("请输入地址");
                } else {
                    // The keyboard is hidden before the geocode starts; the inline search bar is
                    // then collapsed.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);

                    search(search_et.getText().toString());
                    search_lout.setVisibility(View.GONE);
                }

                break;
            case R.id.header_nearby_sousuo:
                sousouViewChange();
                break;
            case R.id.header_nearby_sousuo_cancle:
                sousouViewChange();
                break;
        }

    }

    /**
     * Click counter for the search toggle. It starts at 1, so the first tap (odd) opens the bar
     * and the next tap (even) closes it.
     */
    private int sousouIndex = 1;

    /**
     * Alternates between the open search bar with its cancel label and the closed bar with the
     * search icon, keeping the two header controls opposite each other.
     */
    private void sousouViewChange() {
        if (sousouIndex % 2 == 0) {
            search_lout.setVisibility(View.GONE);
            header_nearby_sousuo_cancle.setVisibility(View.GONE);
            header_nearby_sousuo.setVisibility(View.VISIBLE);
        } else {
            search_lout.setVisibility(View.VISIBLE);
            header_nearby_sousuo_cancle.setVisibility(View.VISIBLE);
            header_nearby_sousuo.setVisibility(View.GONE);

        }
        sousouIndex++;
    }

    @Override
    protected void onDestroy() {
        // Location updates and the bean's pending work are stopped before the base class tears
        // down.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (null != nearbyBean) {
            nearbyBean.stop();
        }
        super.onDestroy();
    }

    /**
     * 获取根布局
     */
    @Override
    protected int getLayoutId() {
        // Layout the base class inflates; every findViewById in this class looks up ids in it.
        return R.layout.nearbys;
    }

    /**
     * Single-list popup used for the distance choice; created on first use with the index chosen
     * then, and refreshed by setData afterwards.
     */
    ConditionPopupWindow mPopupWindow = null;
    /**
     * Two-level category popup; its clicks come back through onTypeClic and getTypeIndex.
     */
    TypeConditionPopupWindow typeConditionPopupWindow = null;
    private View mAnchorView = null;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 弹出对应条件的选择界面
     *
     * @param index 0:距离,1:商家类别,2:显示方式
     */
    private void showConditions(int index) {

        if (mAnchorView == null) {
            mAnchorView = this.findViewById(R.id.lout_match);
        }
        if (index == 1) {
            if (mPopupWindow != null) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }

        } else {
            if (typeConditionPopupWindow != null) {
                if (typeConditionPopupWindow.isShowing()) {
                    typeConditionPopupWindow.dismiss();
                }
            }

        }

        // 此处为收起本界面
        if (index == selectIndex) {
            if (mPopupWindow != null) {
                if (mPopupWindow.isShowing()) {
                    header_nearby_sousuo.setVisibility(View.VISIBLE);
                    mPopupWindow.dismiss();
                    if (index == 0) {
                        img_nrarby_juli.setImageResource(R.drawable.bg_brand_iv_down_on);
                        nearby_juli_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_down));
                        tv_nearby_juli.setTextColor(getResources().getColor(R.color.pop_name_down));

                        nearby_quanbufenlei.setTextColor(getResources().getColor(R.color.nearbys_type_up));
                        nearby_quanbufenlei_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_up));
                    } else if (index == 1) {
                        img_quanbufenlei.setImageResource(R.drawable.bg_brand_iv_down_on);
                        nearby_quanbufenlei.setTextColor(getResources().getColor(R.color.pop_name_down));
                        nearby_quanbufenlei_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_down));

                        tv_nearby_juli.setTextColor(getResources().getColor(R.color.nearbys_type_up));
                        nearby_juli_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_up));
                    }
                    return;
                } else {
                    // Same index but nothing showing: only the search icon is hidden and the popup
                    // is opened again below.
                    header_nearby_sousuo.setVisibility(View.GONE);
                }
            }
        }
        // 此处为收起本界面
        if (index == selectIndex && typeConditionPopupWindow != null && typeConditionPopupWindow.isShowing()) {

            typeConditionPopupWindow.dismiss();
            if (index == 0) {
                img_nrarby_juli.setImageResource(R.drawable.bg_brand_iv_down_on);
                nearby_juli_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_down));
                tv_nearby_juli.setTextColor(getResources().getColor(R.color.pop_name_down));

                nearby_quanbufenlei.setTextColor(getResources().getColor(R.color.nearbys_type_up));
                nearby_quanbufenlei_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_up));
            } else if (index == 1) {
                img_quanbufenlei.setImageResource(R.drawable.bg_brand_iv_down_on);
                nearby_quanbufenlei.setTextColor(getResources().getColor(R.color.pop_name_down));
                nearby_quanbufenlei_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_down));

                tv_nearby_juli.setTextColor(getResources().getColor(R.color.nearbys_type_up));
                nearby_juli_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_up));
            }
        } else {
            if (index == 0) {
                img_quanbufenlei.setImageResource(R.drawable.bg_brand_iv_down_off);
                img_nrarby_juli.setImageResource(R.drawable.bg_brand_iv_up_on);

                nearby_juli_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_down));
                tv_nearby_juli.setTextColor(getResources().getColor(R.color.pop_name_down));

                nearby_quanbufenlei.setTextColor(getResources().getColor(R.color.nearbys_type_up));
                nearby_quanbufenlei_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_up));
            } else if (index == 1) {
                nearby_quanbufenlei.setTextColor(getResources().getColor(R.color.pop_name_down));
                nearby_quanbufenlei_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_down));

                tv_nearby_juli.setTextColor(getResources().getColor(R.color.nearbys_type_up));
                nearby_juli_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_up));

                img_nrarby_juli.setImageResource(R.drawable.bg_brand_iv_down_off);
                img_quanbufenlei.setImageResource(R.drawable.bg_brand_iv_up_on);
            }

            // Only the distance choice gives list data; for categories datas stays null because
            // the type popup brings its own data from CustomerTypes.
            List<Object> datas = null;
            int si = 0;
            selectIndex = index;
            if (index == 0) {
                datas = distanceDatas;
                si = selectDistance;
            } else if (index == 1) {
                si = selectType;
            } else if (index == 2) {
                si = selectDisplay;

            }
            if (mPopupWindow == null) {
                mPopupWindow = new ConditionPopupWindow(this, mAnchorView, this, si);
            }
            if (typeConditionPopupWindow == null) {
                typeConditionPopupWindow = new TypeConditionPopupWindow(this, mAnchorView);
            }
            mPopupWindow.setData(datas, si);
            if (index == 1) {
                typeConditionPopupWindow.setOnTypeClick(this);
                typeConditionPopupWindow.setData(secondaryBitmap, CustomerTypes, clickTemp, secondaryIndex, isShowFirstAll);
                // Opens 100 pixels below the anchor, with the cached icon and the last selection
                // restored from getTypeIndex.
                typeConditionPopupWindow.showAsDropDown(typeConditionPopupWindow, mAnchorView, 0, 100);
            } else
                mPopupWindow.showAsDropDown(mPopupWindow, mAnchorView, 0, 100);

        }

    }

    /**
     * Index into distanceDatas, not kilometres; 2 is "5公里" once the list is sorted.
     */
    private int selectDistance = 2;
    private int selectType = 0;
    /**
     * 0 asks showCustomers for the map fragment, 1 for the list fragment.
     */
    private int selectDisplay = 0;
    private List<Object> distanceDatas = null;//距离列表。
    /**
     * Which popup was opened last (0 distance, 1 category, 2 display); conditionItemPosition uses
     * it to decide what a picked row means.
     */
    private int selectIndex = 0;
    private Map<String, Integer> scopes = null;//搜索的公里数

    /**
     * 初始化数据
     */
    private void initSearchData() {
        if (distanceDatas == null) {
            distanceDatas = new ArrayList<Object>();
            Iterator<String> keys = scopes.keySet().iterator();
            while (keys.hasNext()) {
                //需要经过排序，因Map是乱序的
                distanceDatas.add(keys.next());
            }
            Collections.sort(distanceDatas, new SortComparator());
        }
    }

    /**
     * 按公里数比较距离条件。
     */
    private class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            String l = lhs.toString().substring(0, lhs.toString().length() - 2);
            String r = rhs.toString().substring(0, rhs.toString().length() - 2);
            int lInt = Integer.parseInt(l);
            int rInt = Integer.parseInt(r);
            // Plain subtraction is enough because the values are small kilometre counts.
            return lInt - rInt;
        }
    }

    /**
     * 更新距离条件显示
     */
    private void setConditions() {
        tv_nearby_juli.setText(distanceDatas.get(selectDistance).toString());
        img_nrarby_juli.setImageResource(R.drawable.bg_brand_iv_down_off);
    }

    @Override
    protected void doRight() {
        showSearchView();
    }

    private PopupWindow searchView = null;
    private EditText etSearch = null;
    private Button btnSearch = null;

    /**
     * Builds the header search popup once: sized to the measured height of lout_match and the
     * screen width, with a button placed right of the field. Later calls toggle it, and on dismiss
     * the header's right button is restored and the keyboard hidden.
     */
    private void showSearchView() {

        if (searchView == null) {

            searchView = new PopupWindow(this);
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            View v = this.findViewById(R.id.lout_match);
            v.measure(width, height);
            searchView.setHeight(v.getMeasuredHeight());
            searchView.setWidth(UnionApplication.SCREEN_WIDTH);

            searchView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            searchView.showAsDropDown(findViewById(R.id.nearby_head), 0, 0);
            searchView.setFocusable(true);
            // 不允许在外点击消失
            searchView.setOutsideTouchable(false);
            RelativeLayout contentView = new RelativeLayout(this);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            contentView.setBackgroundColor(Color.WHITE);
            btnSearch = new Button(this);
            btnSearch.setTextColor(Color.BLACK);
            btnSearch.setTextSize(18);
            RelativeLayout.LayoutParams btnSearchParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, 88);
            btnSearchParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            btnSearchParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            btnSearch.setLayoutParams(btnSearchParam);
            btnSearch.setPadding(5, 5, 15, 5);
            btnSearch.setText("搜索");
            btnSearch.setId(R.id.neaeby_search_btn);
            btnSearch.setGravity(Gravity.CENTER);
            btnSearch.setBackgroundColor(Color.TRANSPARENT);
            btnSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty address only shows a toast and the popup stays open; otherwise the
                    // geocode starts and the popup closes.
                    String addr = etSearch.getText().toString();
                    if (TextUtils.isEmpty(addr)) {
                        showToastMessage("请输入地址");
                    } else {
                        search(addr);
                        searchView.dismiss();
                    }

                }
            });
            contentView.addView(btnSearch);
            etSearch = new EditText(this);
            RelativeLayout.LayoutParams etSearchParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 88);
            // The field sits left of the button, so it needs the button's id, which is set above
            // before both views are added.
            etSearchParam.addRule(RelativeLayout.LEFT_OF,
                    R.id.neaeby_search_btn);
            etSearchParam.addRule(RelativeLayout.CENTER_VERTICAL,
                    R.id.neaeby_search_btn);
            etSearch.setLayoutParams(etSearchParam);
            etSearch.setHint("请输入地址");
            etSearch.setSingleLine();
            etSearch.setPadding(5, 0, 0, 0);
            etSearch.setBackgroundResource(R.drawable.bg_edit_1);
            etSearch.setTextColor(Color.parseColor("#000000"));
            etSearch.getPaint().setFakeBoldText(true);
            contentView.addView(etSearch);
            searchView.setContentView(contentView);
            searchView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setRight(R.drawable.bg_header_right_nearby);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                }
            });
        }
        if (searchView.isShowing())
            searchView.dismiss();
        else {
            // While open, the header's right button reads "cancel", so tapping it again reaches
            // the dismiss branch.
            setRight("取消", R.drawable.bg_header_right_login);
            searchView.showAsDropDown(findViewById(R.id.nearby_head), 0, 0);
            etSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据当前坐标查询附近商户
     */
    private void searchNearby() {
        if (searchGeoPoint != null) {
            startProgressDialog("正在努力获取商户位置");
            nowPage = 1;
            getData(searchGeoPoint);
        }
    }

    /**
     * 地址查询
     */
    private void search(String addr) {
        header_nearby_sousuo_cancle.setVisibility(View.GONE);
        header_nearby_sousuo.setVisibility(View.VISIBLE);

        showProgress("正在搜索地址...");
        nearbyAdapter.updata(addr);
        nearbyAdapter.notifyDataSetChanged();

        mMKSearch.geocode(addr,
                UnionApplication.onGetLocationAdrress().getBdLocation().getCity());

    }

    private AlertDialog mAddrDialog = null;

    /**
     * The dialog is built once; each call only replaces the message. Confirming reruns
     * searchNearby around the current searchGeoPoint.
     */
    private void showAddrDialog(String content) {
        if (mAddrDialog == null) {
            mAddrDialog = new AlertDialog.Builder(this)
                    .create();
            mAddrDialog.setTitle("选择搜索的位置点");
            mAddrDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            searchNearby();
                        }
                    });
            mAddrDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    (DialogInterface.OnClickListener) null);
        }
        mAddrDialog.setMessage(content);
        mAddrDialog.show();
    }

    /**
     * Adapter callback for locating again: the intent coordinates are dropped, so the new fix
     * supplies both the address text and the query centre.
     */
    @Override
    public void reAddress() {
        isReArdss = false;
        startLocation();
    }

    /**
     * Handles a row picked in the single-list popup. For distance, the index is stored, the bar
     * label updates and a first-page search reruns with dataIsAll reset. For display, a new choice
     * swaps the fragment without a query. The popup closes in every case.
     */
    @Override
    public void conditionItemPosition(int position) {

        boolean needRefurshData = false;

        if (selectIndex == 0) {
            // 界面刷新选择距离
            if (selectDistance != 5) {
                selectDistance = position;
                needRefurshData = true;
            }
            setConditions();
        } else if (selectIndex == 2) {

            // 界面刷新选择显示方式,不需要查询数据，直接设置数据源
            if (selectDisplay != position) {
                selectDisplay = position;
                showCustomers();
            }
        }
        if (needRefurshData) {
            dataIsAll = false;
            searchNearby();
        }
        mPopupWindow.dismiss();
    }

    /**
     * Set once the loaded merchants reach the server's total; footer loads then only show a toast.
     */
    private boolean dataIsAll = false;

    //上拉
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (dataIsAll) {
            showToastMessage("已经获取周边全部商户");
            // Both refresh indicators are ended here because no request is sent and onCompelete
            // would never end them.
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        } else {
            nowPage++;
            getData(searchGeoPoint);

        }
    }

    //    下拉
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        nowPage = 1;
        dataIsAll = false;
        getData(searchGeoPoint);
    }

    /**
     * Bean callback on success. For "GetCustomer", page 1 replaces the list and later pages append
     * to it, then the adapter receives the whole list. The "CustomerType" name is accepted but
     * does nothing.
     */
    @Override
    public void onCompelete(String requestName, Object result) {
        LogUtil.log(TAG, "成功");
        cancelProgress();
        stopProgressDialog();
        if ("GetCustomer".equals(requestName)) {
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
            if (customers == null) {
                customers = new ArrayList<Customer>();
            }
            if (nowPage == 1) {
                customers.clear();
            }
            int radius = getRadius();
            if (result != null) {
                JSONObject object = (JSONObject) result;
                // -2 stays when "total" is missing or not numeric; then total <= size always holds
                // and paging stops after this page.
                int total = -2;
                try {
                    total = Integer.parseInt(object.optString("total"));
                } catch (Exception e) {
                }

                List<Customer> temp = Customer.onParse((JSONObject) result);
                // 根据是第一页还是加载更多分别处理
                if (nowPage == 1) {
                    if (temp != null && temp.size() > 0) {
                        customers.addAll(temp);
                        // The toast uses the server's total, not the page size; e.g. 23 merchants
                        // within 5 km reads 23 even though only 10 are loaded.
                        showToastMessage("您附近" + radius + "公里" + " 内 有" + total + " 个商家");
                        list.setSelection(0);
                    } else {
                        showToastMessage("您附近" + radius + "公里内没有商家");
                    }
                } else {
                    // 当数据集合有值以及加载更多，需要进行数据的组合
                    if (temp != null && temp.size() > 0) {
                        customers.addAll(temp);
                    }
                }
                // 更新当前Adapter里面的集合数据

                nearbyAdapter.uplist(customers);
                // With intent coordinates, the address row keeps the passed-in address rather than
                // any address set since.
                if (isReArdss)
                    nearbyAdapter.updata(locationAdrress);
                nearbyAdapter.notifyDataSetChanged();

                // Paging ends once the loaded count reaches the total, e.g. total 23 with pages of
                // 10 ends after page 3 (23 items).
                if (total <= customers.size()) {
                    dataIsAll = true;
                }

            }
        } else if ("CustomerType".equals(requestName)) {
        }
    }

    @Override
    public void onError(String requestName, String errorCode, String errorMessage) {
        LogUtil.log(TAG, "失败");
        stopProgressDialog();
        if ("GetCustomer".equals(requestName)) {
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
            if (nowPage > 1) {
                nowPage--;
            }
        }
        showToastMessage("服务器繁忙，请稍后再试");
    }

    @Override
    public void onStart(String requestName) {
    }

    /**
     * Callback from displayCut in putTypeInfo: the downloaded icon replaces any cached copy under
     * its path, is kept for the popup, and the type popup opens. A null view skips all of this,
     * and the progress dialog stays up.
     */
    @Override
    public void cutBitmap(View view, Bitmap bitmap, String titlePath) {
        if (view != null) {
            NearlyTypePicture.clean(titlePath, dm);
            NearlyTypePicture.insertNearlyTypePicture(ImageUtils.getInstace(this).bitmap2Byte(bitmap), titlePath, dm);
            secondaryBitmap = bitmap;
            cancelProgress();
            showConditions(1);
        }
    }

    /**
     * Download failure still cancels progress and opens the type popup, with whatever
     * secondaryBitmap held before.
     */
    @Override
    public void cutBitmapError(View view, int resID) {

        if (CustomerTypes != null && CustomerTypes.size() > 0) {
            for (int i = 0; i < CustomerTypes.size(); i++) {
                String typeName = CustomerTypes.get(i).getTypeName();
                Map<String, Bitmap> map = new HashMap<String, Bitmap>();
                map.put(typeName, null);
            }
        }
        cancelProgress();
        showConditions(1);
    }

    /**
     * Popup callback saving the current two-level selection so showConditions(1) can restore it
     * next time.
     */
    @Override
    public void getTypeIndex(int clickTemp, int secondaryIndex, boolean isShowFirstAll) {
        this.clickTemp = clickTemp;
        this.secondaryIndex = secondaryIndex;
        this.isShowFirstAll = isShowFirstAll;
    }

    private boolean isShowFirstAll = false;

    /**
     * A category pick stores PType, typeID and the name so later refreshes and pages keep the
     * filter, then sends page 1 directly with the coordinate strings and the radius from the last
     * getData, and closes both popups. Because it skips searchNearby, no progress dialog is shown.
     */
    @Override
    public void onTypeClic(String PType, String type, String typeName) {
        this.typeID = type;
        this.typeName = typeName;
        this.PType = PType;
        img_quanbufenlei.setImageResource(R.drawable.bg_brand_iv_up_on);
        nearby_quanbufenlei.setText(typeName);
        dataIsAll = false;
        // 切换类别后从第一页重新查询
        nowPage = 1;

        // radius is in kilometres here, so 3 km is sent as "3000", the same scaling as getData.
        nearbyBean.getList("GetCustomer", false, "", longitude, latitude, radius * 1000 + "", PType, type,
                nowPage, count, UnionApplication.getBusinessAreaID(), UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID());//获取列表数据

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (typeConditionPopupWindow != null && typeConditionPopupWindow.isShowing()) {
            typeConditionPopupWindow.dismiss();
        }
    }

    /**
     * 点击地图上的商户时打开商户详情
     */
    private NearbyMapFragment.CustomerOverlayClickListener listener = new NearbyMapFragment.CustomerOverlayClickListener() {
        @Override
        public void onClick(Customer customer) {
            CustomerInfoActivity.launch(NearbyActivity.this, customer.getCustomerId());
        }
    };

    /**
     * Base-class dialog callback: the dialog is always dismissed, and a confirm sends the user to
     * the settings screen through goSetting.
     */
    @Override
    public void onClick(Dialog dialog, boolean ok, boolean isForces) {
        super.onClick(dialog, ok, isForces);
        dialog.dismiss();
        if (ok)
            goSetting();
    }
}
