/*
 * Shows on a Baidu map the customers found near a point passed in by `luanch`, with a marker for
 * the user's own position, a popup of coupons for a tapped customer, and a way to hand off to
 * Baidu Map navigation. `onCreate` initialises the shared map manager; `initView` then builds the
 * search, location client, beans and map, and either starts a location fix or reuses the position
 * cached in `UnionApplication`. A fix travels from `mBDLocationListener` through `mHandler` to
 * `onLocationSucess`, which draws the own-position marker and calls `searchNearby`. That request
 * returns to `onCompelete` under the tag "GetCustomers", and `showCustomer` or `addCustomer` fill
 * the shared `customers` list and `mCustomerOverlay`. A tap goes through `onTap` to `couponsBean`,
 * whose callback fills the popup through `putCustomerInPop`.
 */
package com.teltalio.union.ui.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CouponsBean;
import com.teltalio.bean.NearbyBean;
import com.teltalio.bean.NearbyTypeBean;
import com.teltalio.db.DBManager;
import com.teltalio.model.Coupon;
import com.teltalio.model.Customer;
import com.teltalio.model.CustomerType;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.union.ui.BaseFragment;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.nearby.CustomerOverlay;
import com.teltalio.union.ui.nearby.LocationView;
import com.teltalio.union.ui.nearby.NearbyMapFragment;
import com.teltalio.union.util.BaiDuLocation;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the `BeanListener` for both `nearbyBean` and `nearbyTypeBean`, telling their results
 * apart by tag, and as the tap listener for the customer overlay.
 */
public class CustomerBaiDuMapActivity extends BaseFragmentActivity implements
		BeanListener, CustomerOverlay.OnTapListener {

	// 百度地图相关监听程序
	private BMapManager mBMapManager;
	// 百度地图相关监听程序结束
	private static final String TAG = "CustomerBaiDuMapActivity";
	private LocationClient mLocClient;

	private LocationView mMapView;
	private MKSearch mMKSearch = null;
	private GeoPoint searchGeoPoint = null;
	private NearbyTypeBean nearbyTypeBean = null;
	private NearbyBean nearbyBean = null;

	private boolean isRefush = false;
	private MyLocationOverlay mMyLocationOverlay = null;
	private CustomerOverlay mCustomerOverlay = null;

	private MapController mMapController = null;
	private PopupOverlay pop = null;
	private LocationData locData = null;
	private String locationAdrress;

	private int page = 1;
	private int count = 10;
	/**
	 * Cleared in `onDestroy` so that network results arriving after the screen closes are dropped
	 * in `onCompelete`.
	 */
	private boolean isRunning = true;
	private int isShowSearch = 0;
	/**
	 * `mBDLocationListener` wraps each location in a Message posted here, so overlay and map
	 * changes run on the thread that created this activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BDLocation location = (BDLocation) msg.obj;
			// A null fix only closes the progress dialog and stops the client; no nearby search is
			// made.
			if (location == null) {
				stopLocation("");
				return;
			}
			// Converts degrees to the integer micro-degrees `GeoPoint` expects, e.g. 39.915
			// becomes 39915000; the cast truncates rather than rounds.
			searchGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			// Caches the fix application-wide so a later `initView` can skip locating when the
			// cache is not reported lost.
			UnionApplication.onGetLocationAdrress().setGeoPoint(searchGeoPoint);
			UnionApplication.onGetLocationAdrress().setBdLocation(location);
			UnionApplication.onGetLocationAdrress().UpdateTime();
			onLocationSucess(location.getAddrStr());
		}
	};

	public String latitude;
	public String longitude;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	public static final int COMEFROM = 1;
	CouponsBean couponsBean;
	// 百度地图检索监听

	private MKSearchListener mMKSearchListener = new MKSearchListener() {
		// 根据经纬度搜索地址信息结果
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// The progress indicator is closed before the error check, so it closes on failure
			// too.
			cancelProgress();
			if (error != 0) {
				showToastMessage("未找到地址信息");
				return;
			}
			searchGeoPoint = res.geoPt;
			// Type 0 is handled like a location fix and triggers a nearby search; type 1 only
			// shows the address text.
			if (res.type == 0) {
				// 地址位置
				locationAdrress = res.strAddr;
				onLocationSucess(res.strAddr);
			} else if (res.type == 1) {
				Toast.makeText(CustomerBaiDuMapActivity.this, res.strAddr,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
			if (iError != 0) {
				Toast.makeText(CustomerBaiDuMapActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CustomerBaiDuMapActivity.this, "成功，查看详情页面",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

			// Both an error code and a null result end in a toast only; nothing is drawn from POI
			// results here.
			if (error != 0) {
				Toast.makeText(CustomerBaiDuMapActivity.this, "抱歉，未查找到结果",
						Toast.LENGTH_SHORT).show();
			}

			else if (res == null) {
				Toast.makeText(CustomerBaiDuMapActivity.this,
						"抱歉，您填写的搜索条件，未查找到结果，换个条件试试！", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}
	};

	private BDLocationListener mBDLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtil.log(TAG, "onReceiveLocation --- --- location:" + location);
			Message message = new Message();
			message.obj = location;
			mHandler.sendMessage(message);
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}
	};

	private MKGeneralListener mGeneralListener = new MKGeneralListener() {
		@Override
		public void onGetNetworkState(int errorcode) {

		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only codes 2 and 3 produce a message; every other permission state is ignored.
			if (iError == 2) {
				showToastMessage("您的网络出错啦！");

			} else if (iError == 3) {
				showToastMessage("输入正确的检索条件！");
			}
		}
	};

	/**
	 * The coordinates travel as strings and are later parsed with `Double.valueOf` in
	 * `onCompelete`, so callers must pass decimal degrees, not null.
	 */
	public static void luanch(Context context, String longitude, String latitude) {
		Intent intent = new Intent(context, CustomerBaiDuMapActivity.class);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		context.startActivity(intent);
	}

	private void getIntentData() {
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customer_bai_du_map;
	}

	/**
	 * Takes longitude first but builds `GeoPoint(latitude, longitude)`; `showCustomer` calls it as
	 * `(lo, la)` to match.
	 */
	private void setMapCenter(int lo, int la) {
		GeoPoint geo = new GeoPoint(la, lo);
		LogUtil.log(TAG," mMapView.getController()"+ mMapView.getController());
		mMapView.getController().setCenter(geo);
		mMapView.refresh();
	}

	/**
	 * Needs `searchGeoPoint`, `locData` and `mMyLocationOverlay` set, so `initViewMap` must have
	 * run. Removing the overlay before adding it keeps a single copy in the overlay list even
	 * after repeated fixes.
	 */
	private void onLocationSucess(String address) {
		locationAdrress = address;
		locData.longitude = searchGeoPoint.getLongitudeE6() / 1E6;
		locData.latitude = searchGeoPoint.getLatitudeE6() / 1E6;
		locData.accuracy = 0;
		mMyLocationOverlay.setData(locData);
		mMyLocationOverlay
				.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
		mMapView.getOverlays().remove(mMyLocationOverlay);
		mMapView.getOverlays().add(mMyLocationOverlay);
		int getlon = searchGeoPoint.getLongitudeE6();
		int getlan = searchGeoPoint.getLatitudeE6();
		LogUtil.log(TAG, "getlon------" + getlon);
		LogUtil.log(TAG, "getlan------" + getlan);

		// An empty address is replaced by a prompt to enable GPS and network before location is
		// stopped; the nearby search runs either way.
		stopLocation((TextUtils.isEmpty(address) ? "未知位置,请打开GPS和网络！" : address));
		searchNearby();

	}

	/**
	 * The shared map manager is initialised before `super.onCreate`, so it is ready for anything
	 * the base class does during creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 百度地图相关监听程序

		mBMapManager = UnionApplication.getBManager();
		mBMapManager.init(mGeneralListener);
		isRunning = true;
		// 百度地图相关结束监听程序

		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters here. The cached-location branch at the end calls `onLocationSucess`, which
	 * needs `locData` from `initViewMap`. It then searches with `nearbyBean` from `initData` and
	 * the coordinates read by `getIntentData`.
	 */
	@Override
	protected void initView() {

		activityList.add(this);
		setTitle("地图");
		dm = DBManager.getInstance(this);
		myBaseAdapter = new MyBaseAdapter();
		couponsBean = new CouponsBean(this, new BeanListener() {

			@Override
			public void onStart(String tag) {

			}

			@Override
			public void onError(String tag, String errorCode, String errorMessage) {

			}

			@Override
			public void onCompelete(String tag, Object data) {
				// The coupons callback carries only the list; the target view and customer come
				// from fields that `onTap` stored just before the request.
				List<Coupon> mCoupon = (List<Coupon>) data;
				putCustomerInPop(couponspopupView, popupCustomer, mCoupon);

			}
		}, UnionApplication.getUserAccount(),
				UnionApplication.baseUrl);
		mMKSearch = new MKSearch();

		// 百度地图相关监听程序

		mMKSearch.init(mBMapManager, mMKSearchListener);

		// 定位SDK

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(mBDLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02

		option.setScanSpan(0); // 设置发起定位请求的时间间隔为0ms
		option.setPriority(1); // 设置定位优先级
		mLocClient.setLocOption(option);

		// 定位SDK结束

		// 百度地图相关监听程序结束

		scopes = new HashMap<String, Integer>();
		scopes.put("1公里", 1);
		scopes.put("3公里", 3);
		scopes.put("5公里", 5);
		scopes.put("100公里", 100);
		nearbyTypeBean = new NearbyTypeBean(this, this,
				UnionApplication.getBusinessAreaID(),
				UnionApplication.getBusinessAreaMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.baseUrl);

		initViewMap();
		initData();
		getIntentData();

		// 百度地图相关监听程序
		if (UnionApplication.onGetLocationAdrress().isLoss()) {
			// The cache is lost, so a fresh fix is requested; it arrives later through
			// `mBDLocationListener` and `mHandler`.
			startLocation();

		} else {
			// Reuses the cached point and address; the cached `BDLocation` must be non-null here.
			searchGeoPoint = UnionApplication.onGetLocationAdrress()
					.getGeoPoint();
			onLocationSucess(UnionApplication.onGetLocationAdrress()
					.getBdLocation().getAddrStr());
		}

		// 百度地图相关监听程序

	}

	protected void initViewMap() {

		// 百度地图相关监听程序

		mMapView = (LocationView) findViewById(R.id.mMapView);

		mMapController = mMapView.getController();
		mMapController.setZoom(15);
		mMapView.setBuiltInZoomControls(false);
		mMapController.enableClick(true);

		// Centres on the last known position, if any, before a new fix or the customer list
		// arrives.
		GeoPoint g = UnionApplication.onGetLocationAdrress().getGeoPoint();
		if (g != null) {
			mMapController.setCenter(g);
			mMapView.refresh();
		}

		mMapView.regMapViewListener(mBMapManager, new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {

				// Skipped until customers are loaded; the computed scale is only logged.
				if (customers != null) {
					getBiLI();
				}

			}

			@Override
			public void onMapLoadFinish() {

				LogUtil.log(TAG, "onMapLoadFinish 缩放等级"
						+ mMapView.getZoomLevel());
			}

			@Override
			public void onMapAnimationFinish() {

				LogUtil.log(TAG, "onMapAnimationFinish 缩放等级"
						+ mMapView.getZoomLevel());

			}

			@Override
			public void onGetCurrentMap(Bitmap b) {

				LogUtil.log(TAG, "onGetCurrentMap 缩放等级"
						+ mMapView.getZoomLevel());

			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {

				LogUtil.log(TAG, "onClickMapPoi 缩放等级"
						+ mMapView.getZoomLevel());

			}
		});

		locData = new LocationData();
		// Returning true consumes taps on the own-position marker.
		mMyLocationOverlay = new MyLocationOverlay(mMapView) {
			@Override
			protected boolean dispatchTap() {
				return true;
			}
		};
		mMyLocationOverlay.enableCompass();
		// The zoom buttons only log; zooming itself is left to the map view.
		ZoomControls zoomControls = (ZoomControls) mMapView.getZoomControls();
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogUtil.log(TAG, "放大");

			}
		});

		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogUtil.log(TAG, "缩小");
			}
		});

		// 百度地图相关监听程序结束

	}

	/**
	 * Derives a scale from the fractional zoom level. For example, level 15.5 gives index 15, then
	 * `ds[12]`=500, and 500 + 500*0.5 = 750. The integer part is taken by splitting the float's
	 * text at the dot, and the level must lie between 3 and 19 to stay inside `ds`.
	 */
	protected int getBiLI() {

		float level = mMapView.getZoomLevel();
		int index = Integer.parseInt((level + "").split("\\.")[0]);
		float inde = index;
		float bili = ds[index - 3] + ds[index - 3] * ((level - inde));

		LogUtil.log(TAG, " onMapMoveFinish 缩放等级" + " 缩放等级" + bili);
		LogUtil.log(TAG, " onMapMoveFinish 缩放等级" + " 缩放等级"
				+ mMapView.getZoomLevel());
		return (int) bili;

	}

	/**
	 * Measures between the first two entries of `customers` using `DistanceUtil`, so the list must
	 * hold at least two customers with parsable coordinates.
	 */
	public double getJuli() {

		int lat1 = (int) (Double.parseDouble(customers.get(0).getLatitude()) * 1E6);
		int lng1 = (int) (Double.parseDouble(customers.get(0).getLongitude()) * 1E6);
		int lat2 = (int) (Double.parseDouble(customers.get(1).getLatitude()) * 1E6);
		int lng2 = (int) (Double.parseDouble(customers.get(1).getLongitude()) * 1E6);
		GeoPoint pt1 = new GeoPoint(lat1, lng1);
		GeoPoint pt2 = new GeoPoint(lat2, lng2);
		double distance = DistanceUtil.getDistance(pt1, pt2);

		LogUtil.log(TAG, "两点间距离： " + distance);
		return distance;
	}

	public void getPingmuJuli() {

		// Divides the two-point distance by the current scale from `getBiLI`, then multiplies by
		// 10; the result is truncated through its text form and only logged.
		double pingmujuli = getJuli() / getBiLI() * 10;

		LogUtil.log(TAG, "两点间在屏幕上距离距离： " + pingmujuli + "  毫米");

		int juli = Integer.parseInt((pingmujuli + "").split("\\.")[0]);
		if (juli > 0) {
			LogUtil.log(TAG, "两点间屏幕距离距离小于1毫米 合并");
		}

	}

	/**
	 * Appends to the existing list and overlay for later pages. The overlay is created and
	 * attached only on first use. Every incoming customer joins `customers`, but markers are made
	 * only for those with non-empty, parsable coordinates; a customer whose parse fails is skipped
	 * silently.
	 */
	public void addCustomer(List<Customer> customers) {
		if (this.customers == null) {
			this.customers = new ArrayList<Customer>();
		}
		this.customers.addAll(customers);
		CustomerOverlay co;
		if (mCustomerOverlay == null) {
			co = getCustomerOverlay();
			mMapView.getOverlays().add(co);
		} else {
			co = mCustomerOverlay;
		}
		if (customers != null) {
			for (Customer customer : customers) {

				try {
					String strLatitude = customer.getLatitude();
					String strLongitude = customer.getLongitude();
					if (StringUtil.isEmpty(strLatitude)
							|| StringUtil.isEmpty(strLongitude)) {
						continue;
					}
					double lat = Double.parseDouble(strLatitude);
					double lon = Double.parseDouble(strLongitude);
					GeoPoint mGeoPoint = new GeoPoint((int) (lat * 1E6),
							(int) (lon * 1E6));
					OverlayItem item = new OverlayItem(mGeoPoint,
							customer.getCustomerName(), customer.getAddr());
					co.addItem(item);
				} catch (Exception e) {
					continue;
				}
			}
		}
		mMapView.refresh();
	}

	/**
	 * Replaces rather than appends: the overlay comes back emptied and is re-added once. Only
	 * customers that got a marker are put into the new list, so a marker's tap index matches its
	 * position in `customers`. A null input leaves `customers` null, which `onTap` ignores.
	 */
	public void showCustomer(int la, int lo, List<Customer> customers) {

		this.customers = customers == null ? null : new ArrayList<Customer>();
		CustomerOverlay co = getCustomerOverlay();
		
		mMapView.getOverlays().remove(co);
		
		mMapView.getOverlays().add(co);
		
		if (customers != null) {
			for (Customer customer : customers) {

				try {
					String strLatitude = customer.getLatitude();
					String strLongitude = customer.getLongitude();
					if (StringUtil.isEmpty(strLatitude)
							|| StringUtil.isEmpty(strLongitude)) {
						continue;
					}
					double lat = Double.parseDouble(strLatitude);
					double lon = Double.parseDouble(strLongitude);
					GeoPoint mGeoPoint = new GeoPoint((int) (lat * 1E6),
							(int) (lon * 1E6));
					OverlayItem item = new OverlayItem(mGeoPoint,
							customer.getCustomerName(), customer.getAddr());
					co.addItem(item);
					this.customers.add(customer);
				} catch (Exception e) {
					continue;
				}
			}
		}
		// The zoom is then fixed at 15, and the map is centred on the passed coordinates rather
		// than on the customers.
		getZoomLevel(10000);
		LogUtil.log(TAG, "----------zoomLevel:" + 15);
		mMapController.setZoom(15);
		co.showPopupView();

		setMapCenter(lo, la);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Creates the overlay once with its marker, popup layout and tap listener. It empties the
	 * overlay's items on every call, so callers always receive it empty.
	 */
	private CustomerOverlay getCustomerOverlay() {

		if (mCustomerOverlay == null) {
			Drawable mark = getResources().getDrawable(
					R.drawable.bg_map_customer_n);
			mCustomerOverlay = new CustomerOverlay(this, mark, mMapView);
			mCustomerOverlay.setLayoutId(R.layout.pop_customer);
			mCustomerOverlay.setOnTapListener(this);
		}
		mCustomerOverlay.removeAll();
		return mCustomerOverlay;
	}

	Customer popupCustomer;

	/**
	 * Looks up the tapped customer by overlay index and asks `couponsBean` for that customer's
	 * coupons. The customer and popup view are remembered so the asynchronous callback can fill
	 * the right popup.
	 */
	@Override
	public void onTap(int index, View v) {
		if (customers != null && customers.size() > 0) {
			Customer customer = customers.get(index);
			couponsBean.getList(true, customer.getCustomerId(), "1", "100",
					customer.getProvice(), customer.getCity(),
					customer.getLongitude(), customer.getLatitude(),
					UnionApplication.getBusinessAreaID(),
					UnionApplication.getMemberID(),
					UnionApplication.getBusinessAreaAccountID());
			popupCustomer = customer;
			couponspopupView = v;

		}
	}

	View couponspopupView = null;

	/**
	 * The customer comes from the tag set in `putCustomerInPop`. If a `listener` is present it
	 * gets the click; otherwise the customer detail screen opens.
	 */
	private View.OnClickListener mCustomerOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Customer customer = (Customer) v.getTag();
			if (listener != null) {
				listener.onClick(customer);
			} else {
				CustomerInfoActivity.launch(CustomerBaiDuMapActivity.this,
						customer.getCustomerId());
			}
		}
	};

	/**
	 * Fills the popup: the logo URL is built from the customer's photo path, a size segment from
	 * `UnionApplication` and the logo name. The shared adapter shows the coupon list, and the
	 * go-there button starts navigation for this customer.
	 */
	private void putCustomerInPop(View popupView, final Customer customer,
			List<Coupon> mCoupon) {
		ImageView customerLogo = (ImageView) popupView
				.findViewById(R.id.customer_logo);
		TextView customerName = (TextView) popupView
				.findViewById(R.id.customer_name);

		ListView customerlist = (ListView) popupView
				.findViewById(R.id.listview);
		customerlist.setVerticalScrollBarEnabled(false);
		customerlist.setScrollbarFadingEnabled(false);

		TextView rl_goThere = (TextView) popupView.findViewById(R.id.goThere);

		rl_goThere.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				routeplanToNavi(customer);
			}
		});

		TextView view1 = (TextView) popupView.findViewById(R.id.goThere);

		// 显示图片
		ImageManager.getInstace(this).display(
				customerLogo,
				customer.getLogoAndFacePhotoPath()
						+ UnionApplication.getImgSize(2) + customer.getLogo(),
				customerLogo.getWidth(), customerLogo.getHeight(),
				R.drawable.default_logo);
		customerName.setText(customer.getCustomerName());

		customerlist.setAdapter(myBaseAdapter);
		myBaseAdapter.uodate(mCoupon);
		popupView.setTag(customer);
		popupView.setOnClickListener(mCustomerOnClickListener);
	}

	/**
	 * Starts from the application's cached `BDLocation`, which must be non-null. A customer with
	 * an empty latitude or longitude gets an end point of (0, 0).
	 */
	private void routeplanToNavi(Customer customer) {
		double pt1Lat = UnionApplication.onGetLocationAdrress().getBdLocation()
				.getLatitude();
		double pt1Lon = UnionApplication.onGetLocationAdrress().getBdLocation()
				.getLongitude();

		String pt2Lat = customer.getLatitude();
		String pt2Lon = customer.getLongitude();
		int lat2 = 0;
		int lon2 = 0;
		if (!StringUtil.isEmpty(pt2Lat) && !StringUtil.isEmpty(pt2Lon)) {
			lat2 = (int) (Double.valueOf(pt2Lat) * 1e6);
			lon2 = (int) (Double.valueOf(pt2Lon) * 1e6);
		}
		GeoPoint pt1 = new GeoPoint((int) (pt1Lat * 1e6),
				(int) (pt1Lon * 1e6));
		GeoPoint pt2 = new GeoPoint(lat2, lon2);
		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							BaiduMapNavigation
									.GetLatestBaiduMapApp(CustomerBaiDuMapActivity.this);
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		}

	}

	/**
	 * Used only as the divisor in `getZoomLevel`.
	 */
	private final int screen_w = 8;// 屏幕宽度
	/**
	 * Indexed by zoom level minus 3 in both `getBiLI` and `getZoomLevel`, so its 17 entries cover
	 * levels 3 to 19.
	 */
	private final int[] ds = { 2000000, 1000000, 5000000, 200000, 100000,
			50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 50 };// 缩放级别距离
	private MyBaseAdapter myBaseAdapter;
	private DBManager dm;
	private List<CustomerType> datas = new ArrayList<CustomerType>();
	/**
	 * Picks the `ds` entry nearest to distance / `screen_w` and returns its index plus 3. For
	 * example, 10000 / 8 = 1250; the entry 1000 at index 11 is nearest, so 14 is returned. On a
	 * tie the earlier entry wins because the comparison is strict.
	 */
	private int getZoomLevel(int distance) {
		int s = distance / screen_w;
		int index = 0, x = Integer.MAX_VALUE;
		for (int i = 0; i < ds.length; i++) {
			int y = Math.abs(ds[i] - s);
			if (y < x) {
				x = y;
				index = i;
			}
		}
		LogUtil.log(TAG, "index +3:" + (index + 3));
		return index + 3;
	}

	/**
	 * The progress dialog opened here is closed by `stopLocation`, which `mHandler` or
	 * `onLocationSucess` reach once a fix or a null location arrives.
	 */
	private void startLocation() {
		startProgressDialog("正在获取用户位置");
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	private void stopLocation(String loc) {
		stopProgressDialog();
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/**
	 * The point only gates the request; the query sends the longitude and latitude strings from
	 * the launching Intent, under the tag "GetCustomers" that `onCompelete` matches.
	 */
	private void getData(GeoPoint mGeoPoint) {
		if (mGeoPoint != null) {

			nearbyBean.getList("GetCustomers", false, "", longitude, latitude,
					"5000", "", "", 1, 1, UnionApplication.getBusinessAreaID(),
					UnionApplication.getMemberID(),
					UnionApplication.getBusinessAreaAccountID());
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.header_lefts:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops locating and destroys the map, then clears `isRunning` so any in-flight result is
		// ignored, and drops this screen from `activityList`.
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.destroy();

		if (nearbyBean != null) {
			nearbyBean.stop();
		}
		isRunning = false;
		activityList.remove(this);
		super.onDestroy();

	}

	private Map<String, Integer> scopes = null;
	private NearbyMapFragment.CustomerOverlayClickListener listener;
	private BaseFragment currentFragment;
	private Customer customer;
	private List<Customer> customers;

	/**
	 * Falls back to an empty account when no user is signed in.
	 */
	private void initData() {
		String userAccount = "";
		User user = UnionApplication.getCurrentUser();
		if (user != null) {
			userAccount = user.getUserAccount();
		}
		nearbyBean = new NearbyBean(this, this, userAccount,
				UnionApplication.baseUrl);

	}

	/**
	 * Resets `page` to 1 so the coming result replaces the map contents instead of appending.
	 */
	private void searchNearby() {
		if (searchGeoPoint != null) {
			startProgressDialog("正在努力获取商户位置");
			page = 1;
			getData(searchGeoPoint);
		}
	}

	@Override
	public void onCompelete(String tag, Object data) {
		LogUtil.log(TAG, "成功");
		stopProgressDialog();
		// The progress dialog is closed before this check, so it also closes for results that
		// arrive after `onDestroy`.
		if (!isRunning) {
			return;
		}
		if ("GetCustomers".equals(tag)) {
			cancelProgress();
			if (data != null) {
				JSONObject jsonObject = (JSONObject) data;

				try {
					Integer.parseInt(jsonObject.optString("total"));
				} catch (Exception e) {
				}

				List<Customer> temp = Customer.onResponse(jsonObject);

				// Re-parses the Intent coordinates into micro-degrees for centring. A null string
				// makes `Double.valueOf` throw, which is not caught here.
				GeoPoint geoPoint = new GeoPoint(
						(int) (Double.valueOf(latitude) * 1e6),
						(int) (Double.valueOf(longitude) * 1e6));
				int longitude = geoPoint.getLongitudeE6();

				int latitude = geoPoint.getLatitudeE6();

				// Checked again after parsing, since `onDestroy` may run while this callback is in
				// progress.
				if (!isRunning) {
					return;
				}

				// The first page replaces the shown customers; a later page is appended only when
				// it is non-empty.
				if (page == 1) {
					showCustomer(latitude, longitude, temp);
				} else {
					if (temp == null || temp.size() <= 0) {
					} else {
						addCustomer(temp);
					}

				}
			}

		}

		// Results tagged with `BaiDuLocation.tag` are treated as a location fix, separate from
		// `mBDLocationListener`.
		if (BaiDuLocation.tag.equals(tag)) {
			onLocationCompelete(data);

		}

	}

	BDLocation location;
	GeoPoint pt;
	private String mCity;

	/**
	 * Saves the province, city and point to the application cache only when the fix has an address
	 * and a cached city is already non-empty; a fix without an address only shows a toast.
	 */
	private void onLocationCompelete(Object data) {
		LogUtil.log("NB", "定位成功");
		location = (BDLocation) data;
		mCity = UnionApplication.onGetLocationAdrress().getCity();

		String provices;

		String citys;
		provices = location.getProvince();
		citys = location.getCity();

		if (location.hasAddr()) {

			if (!StringUtil.isEmpty(mCity)) {

				// 保存当前城市
				UnionApplication.onSaveLocationAdrress(provices, citys);

				pt = new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				UnionApplication.onGetLocationAdrress().setGeoPoint(pt);
				UnionApplication.onGetLocationAdrress().setBdLocation(location);

			}
		} else {
			Toast.makeText(this, "无法获取位置，请打开GPS和网络！", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onError(String tag, String errorCode, String errorMessage) {
		LogUtil.log(TAG, "失败");
		stopProgressDialog();
		// Rolls a failed later page back so a retry asks for the same page again.
		if ("GetCustomers".equals(tag) && page > 1) {
			page--;
		}
		showToastMessage("服务器繁忙，请稍后再试");
	}

	@Override
	public void onStart(String tag) {

	}

	/**
	 * Static list that each instance joins in `initView` and leaves in `onDestroy`.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Lists a customer's coupons inside the popup. `getView` inflates a fresh row on every call,
	 * without reusing `convertView`.
	 */
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			if (coupons == null) {
				return 0;
			}
			return coupons.size();
		}

		private List<Coupon> coupons = null;

		/**
		 * Replaces the list reference and redraws; a null list shows no rows because `getCount`
		 * returns 0.
		 */
		public void uodate(List<Coupon> coupons) {
			this.coupons = coupons;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view1 = LayoutInflater.from(CustomerBaiDuMapActivity.this)
					.inflate(R.layout.customer_pop_list_item, null);
			TextView customer_info = (TextView) view1
					.findViewById(R.id.customer_info);
			TextView priva = (TextView) view1.findViewById(R.id.priva);
			customer_info.setText(coupons.get(position).getCouponName());
			priva.setText(coupons.get(position).getPrice());

			return view1;
		}

	}

}
