/*
 * Shows a map built on the Baidu map SDK that finds a centre point, asks the server for customers
 * within a chosen radius of it and marks them on one shared customer overlay. The centre comes
 * from the application-wide cached location, from a LocationClient fix posted through mHandler, or
 * from an address geocoded by MKSearch. Each of these sets searchGeoPoint and calls
 * onLocationSucess, which centres the map and calls searchNearby; getData then sends a
 * "GetCustomers" request whose reply arrives in onCompelete. A page-1 reply replaces the markers
 * through showCustomer, and a later page appends them through addCustomer. markedCustomers is kept
 * index-aligned with the overlay items, so a marker tap can load that customer's coupons into its
 * popup. The distance and type filters live in two popup windows, and their selections are held in
 * selectIndex, selectDistance and selectType.
 */
package com.teltalio.union.ui.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.bean.NearbyBean;
import com.teltalio.bean.NearbyTypeBean;
import com.teltalio.dao.NearlyTypePicture;
import com.teltalio.db.DBManager;
import com.teltalio.model.Coupon;
import com.teltalio.model.Customer;
import com.teltalio.model.CustomerType;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.union.ui.BaseFragment;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.util.BaiDuLocation;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the BeanListener for the customer and type requests created with this as listener, and
 * as the callback target for the type popup, the distance popup and the image-cutting helper used
 * for the type icon.
 */
public class NearbyBaiDuMapActivity extends BaseFragmentActivity implements
		BeanListener ,TypeConditionPopupWindow.TypeOnClick,ImageUtils.NeedCutBitmapListener,ConditionPopupWindow.onClickConditionItem
{
	private static final String TAG = "NearbyBaiDuMapActivity";

	public static final int COMEFROM = 1;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Static, so it is shared by every instance; each activity adds itself in initView and removes
	 * itself in onDestroy, so the list holds the instances that are live between those two calls.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	private BaseFragment currentFragment;
	/**
	 * Null until the first customer reply arrives, which is why onMapMoveFinish checks it;
	 * showCustomer(list) replaces it with the page-1 list and addCustomer appends later pages to
	 * it.
	 */
	private List<Customer> customers;

	TextView search_bt;
	EditText search_et;
	LinearLayout search_lout;

	private ImageView dingwei_baidu;
	private TextView zhoubian_liebiao;
	/**
	 * The type filter taken from the launching intent or from onTypeClic; getData sends it as the
	 * type argument of every GetCustomers request.
	 */
	String typeID;
	String typeName;
	private List<CustomerType> datas = new ArrayList<CustomerType>();

	private DBManager dm;

	private ImageView headers_left;
	private TextView dingwei_tv;

	private TextView nearby_quanbufenlei;
	private TextView tv_nearby_juli;

	private ImageView img_quanbufenlei;
	private ImageView img_nrarby_juli;

	ImageView header_nearby_sousuo;
	ImageView header_nearby_sousuo_shopping;
	ImageView header_nearby_dingwei;
	
	private TextView header_nearby_sousuo_cancle;



	/**
	 * Search radius in kilometres. initView sets it to 5 and getRadius later overwrites it;
	 * getData multiplies it by 1000 before sending, so 5 becomes "5000".
	 */
	int radius;




	private MKSearch mMKSearch = null;

	/**
	 * 1-based page of the GetCustomers request. searchNearby resets it to 1, onError steps it
	 * back, and onCompelete replaces or appends markers depending on whether it is 1.
	 */
	private int page = 1;
	private int count = 10;

	
	/**
	 * Parity flag for the inline search bar: an even value means the bar is hidden. Both header
	 * buttons increment it, so starting from 0 a tap on the shopping icon shows the bar (value 1)
	 * and a tap on cancel hides it again (value 2).
	 */
	private int isShowSearch=0;
	
	
	private LocationClient mLocClient;

	/**
	 * Degree strings written by getData from the E6 search point, e.g. 116404000 becomes
	 * "116.404". onTypeClic reuses them for its request, and the list screen receives them when
	 * the user switches to it.
	 */
	public String longitude;
	public String latitude;

	/**
	 * Cleared in onDestroy so that onCompelete drops any server replies that arrive after the
	 * activity is gone.
	 */
	private boolean isRunning = true;
	/**
	 * The extras are read back by getIntentData. distance is an index into the sorted distance
	 * labels, not a number of kilometres: with the four labels sorted, 2 selects the 5 km entry.
	 */
	public static void luanch(Context context,String typeName,String typeID,int distance) {
		Intent intent = new Intent(context, NearbyBaiDuMapActivity.class);
		intent.putExtra("typeName", typeName);
		intent.putExtra("typeID", typeID);
		intent.putExtra("radius", distance);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nearby_bai_du_map;
	}

	/**
	 * Moves the location marker to pt, centres the map there and shows the address (or a fallback
	 * text when it is empty). It then runs searchNearby, which reads searchGeoPoint rather than
	 * pt, so every caller assigns searchGeoPoint first.
	 */
	private void onLocationSucess(GeoPoint pt,String locationAdrress) {
	   this.locationAdrress=locationAdrress;
		 locData.longitude =pt.getLongitudeE6()/1e6;
		 locData.latitude = pt.getLatitudeE6()/1e6;
		 locData.accuracy = 0.f;
		mMyLocationOverlay.setData(locData);
		mMyLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);

		// Removing before adding keeps exactly one copy of the location overlay in the map's list
		// when this runs again for a new fix or a searched address.
		mMapView.getOverlays().remove(mMyLocationOverlay);
		mMapView.getOverlays().add(mMyLocationOverlay);
		int getlon = pt.getLongitudeE6();
		int getlan = pt.getLatitudeE6();
		LogUtil.log(TAG, "getlon------" + getlon);
		LogUtil.log(TAG, "getlan------" + getlan);
		setMapCenter(pt.getLongitudeE6(), pt.getLatitudeE6());
		// Because an empty address is replaced by the fallback text here, stopLocation's failure
		// text appears only on the handler's null-location path.
		stopLocation(TextUtils.isEmpty(locationAdrress) ?  "未知位置,请打开GPS和网络！" : locationAdrress);
		searchNearby();
	}
	/**
	 * 定位模块
	 **/
	private void setMapCenter(int longitude, int latitude) {
		// GeoPoint takes latitude first while this method takes longitude first, so callers pass
		// E6 integers as (lon, lat), e.g. setMapCenter(116404000, 39915000).
		GeoPoint geo = new GeoPoint(latitude, longitude);
		LogUtil.log(TAG," mMapView.getController()"+ mMapView.getController());
		mMapView.getController().setCenter(geo);
		mMapView.refresh();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The map manager is set and initialised before super.onCreate, so it is ready for the
		// later setup that passes it to MKSearch.init and regMapViewListener.
		mBMapManager = UnionApplication.getBManager();
		mBMapManager.init(mGeneralListener);

		isRunning = true;
		super.onCreate(savedInstanceState);

	}
	
	ImageView header_nearby_sousuo_m;
	LinearLayout nearby_juli_lout;
	LinearLayout nearby_quanbufenlei_lout;
	/**
	 * Wires the two filter bars and the inline search bar. The search bar starts hidden, to match
	 * the even starting value of isShowSearch.
	 */
	private void intLout() {
		nearby_juli_lout=(LinearLayout) findViewById(R.id.nearby_juli_lout);
		nearby_juli_lout.setOnClickListener(this);
		nearby_quanbufenlei_lout=(LinearLayout) findViewById(R.id.nearby_quanbufenlei_lout);
		nearby_quanbufenlei_lout.setOnClickListener(this);
		
		search_lout=(LinearLayout) findViewById(R.id.search_lout);
		search_lout.setVisibility(View.GONE);
		search_et=(EditText) findViewById(R.id.search_et);
		search_bt=(TextView) findViewById(R.id.search_bt);
		search_bt.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		activityList.add(this);
		dm = DBManager.getInstance(this);
		header_nearby_sousuo = (ImageView) findViewById(R.id.header_nearby_sousuo);
		header_nearby_sousuo.setVisibility(View.GONE);
		header_nearby_sousuo_shopping = (ImageView) findViewById(R.id.header_nearby_sousuo_shopping);
		header_nearby_sousuo_shopping.setVisibility(View.VISIBLE);
		header_nearby_sousuo_shopping.setOnClickListener(this);
		header_nearby_dingwei = (ImageView) findViewById(R.id.header_nearby_dingwei);
		header_nearby_dingwei.setVisibility(View.GONE);
		
		myBaseAdapter = new MyBaseAdapter();
		
		// The coupon reply is written into couponspopupView for popupCustomer, the two fields set
		// by the marker tap listener, so the list lands in the popup of the last tapped marker.
		couponsBean = new CouponsBean(this, new BeanListener() {

			@Override
			public void onStart(String tag) {
			}

			@Override
			public void onError(String tag, String errorCode, String errorMessage) {
			}

			@Override
			public void onCompelete(String tag, Object data) {

				@SuppressWarnings("unchecked")
				List<Coupon> mCoupon = (List<Coupon>) data;
				putCustomerInPop(couponspopupView, popupCustomer, mCoupon);

			}
			
		}, UnionApplication.getUserAccount(), UnionApplication.baseUrl);

		// Geocoding requests started by search() report back to mMKSearchListener through this
		// instance.
		mMKSearch = new MKSearch();
		mMKSearch.init(mBMapManager, mMKSearchListener);

		// The LocationClient delivers its fix to mBDLocationListener. bd09ll coordinates match the
		// map's own coordinate system, so the fix can be turned straight into a GeoPoint, and the
		// "all" address type asks for the address string that onLocationSucess displays.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(mBDLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setPriority(1);
		mLocClient.setLocOption(option);
		
		// Maps each distance label to kilometres. The keys double as the labels shown in the
		// distance popup, and initData sorts them into distanceDatas.
		scopes = new HashMap<String, Integer>();
		scopes.put("1公里", 1);
		scopes.put("3公里", 3);
		scopes.put("5公里", 5);
		scopes.put("100公里", 100);
		radius = 5;

		nearbyTypeBean = new NearbyTypeBean(this, this,
				UnionApplication.getBusinessAreaID(),
				UnionApplication.getBusinessAreaMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.baseUrl);

		// The order matters: initview and initData must run before getIntentData, which writes to
		// the labels and indexes distanceDatas. initViewMap must run before the location branch
		// below, because onLocationSucess uses locData, mMyLocationOverlay and mMapView.
		initview();
		intLout();
		initViewMap();
		initData();
		getIntentData();
		
		// A lost cached location starts a fresh fix through the LocationClient; otherwise the
		// cached point and address are reused at once, with no need to wait for a location
		// callback.
		if(UnionApplication.onGetLocationAdrress().isLoss()){
			startLocation();	
		}else{
			searchGeoPoint =UnionApplication.onGetLocationAdrress().getGeoPoint();
			onLocationSucess(searchGeoPoint, UnionApplication.onGetLocationAdrress().getBdLocation().getAddrStr());
		}
		
	}

	/**
	 * The "radius" extra defaults to 2 and indexes the four sorted labels, so it must be between 0
	 * and 3. The label shown and radius in km both come from that index, e.g. 3 gives "100公里" and
	 * 100.
	 */
	private void getIntentData() {
		typeName = getIntent().getStringExtra("typeName");
		if (StringUtil.isEmpty(typeName)) {
			typeName = "全部分类";
		}
		typeID= getIntent().getStringExtra("typeID");
		selectDistance= getIntent().getIntExtra("radius", 2);
		nearby_quanbufenlei.setText(typeName);
		tv_nearby_juli.setText(distanceDatas.get(selectDistance).toString());
		radius = getRadius();
	}

	void initview() {
		headers_left = (ImageView) findViewById(R.id.header_lefts);
		headers_left.setOnClickListener(this);
		
		img_quanbufenlei=(ImageView) findViewById(R.id.img_quanbufenlei);
		img_quanbufenlei.setOnClickListener(this);
		img_nrarby_juli=(ImageView) findViewById(R.id.img_nrarby_juli);
		img_nrarby_juli.setOnClickListener(this);
		
		dingwei_baidu = (ImageView) findViewById(R.id.dingwei_baidu);
		dingwei_baidu.setOnClickListener(this);
		zhoubian_liebiao = (TextView) findViewById(R.id.zhoubian_liebiao);
		zhoubian_liebiao.setOnClickListener(this);
		
		header_nearby_sousuo_cancle = (TextView) findViewById(R.id.header_nearby_sousuo_cancle);
		header_nearby_sousuo_cancle.setOnClickListener(this);

		dingwei_tv = (TextView) findViewById(R.id.dingwei_tv);

		nearby_quanbufenlei = (TextView) findViewById(R.id.nearby_quanbufenlei);
		// typeNames is filled only by putTypeInfo, so during the first setup it is still null and
		// the label keeps its text until getIntentData sets it.
		if (typeNames != null && typeNames.size() > 0) {
			nearby_quanbufenlei.setText(typeNames.get(0));
		}
		nearby_quanbufenlei.setOnClickListener(this);

		tv_nearby_juli = (TextView) findViewById(R.id.tv_nearby_juli);
		tv_nearby_juli.setOnClickListener(this);
	}

	/**
	 * Divides the span in metres by screen_w and picks the ds entry closest to the result; strict
	 * less-than keeps the first of any tie. For example, 10000 gives x=1250, the closest entry is
	 * 1000 at index 11 (distance 250 against 750 for 2000), and the method returns 14.
	 */
	private int getZoomLevel(int radius) {
		int x = radius / (screen_w);
		int index = 0;
		int real = Integer.MAX_VALUE;
		for (int i = 0; i < ds.length; i++) {
			int temp = Math.abs(ds[i] - x);
			if (temp < real) {
				real = temp;
				index = i;
			}
		}
		LogUtil.log(TAG, "index +3:" + (3+ index));
		return 3+index;
	}

	/** Map View 相关处理 **/
	private static final int screen_w = 8;
	private BMapManager mBMapManager = null;
	private LocationView mMapView = null;

	private ZoomControlView mZoomControlView;
	private MyLocationOverlay mMyLocationOverlay = null;
	/**
	 * Created once, lazily, by getCustomerOverlay and reused for every batch of markers;
	 * addCustomer checks it for null to decide whether it must be attached to the map.
	 */
	private CustomerOverlay mCustomerOverlay = null;
	/**
	 * Holds one Customer per overlay item, in the same order, so that a tap index on the overlay
	 * can be turned back into a customer.
	 */
	private List<Customer> markedCustomers = new ArrayList<Customer>();
	private MapController mMapController = null;
	private PopupOverlay pop = null;
	private LocationData locData = null;

	/**
	 * Stops the location client and the customer request helper and releases the map view. It also
	 * clears isRunning, so any late reply is ignored by onCompelete.
	 */
	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.destroy();
		if (nearbyBean != null)
			nearbyBean.stop();
		activityList.remove(this);
		
		isRunning = false;
		super.onDestroy();
	}


	/**
	 * Starts at zoom 15, hides the SDK zoom buttons in favour of ZoomControlView and centres on
	 * the cached point if there is one. It also builds the location overlay and location data that
	 * onLocationSucess later fills.
	 */
	protected void initViewMap() {
		mMapView = (LocationView) findViewById(R.id.mMapView);
		mMapController = mMapView.getController();
		mMapController.setZoom(15);
		mMapView.setBuiltInZoomControls(false);
		mMapController.enableClick(true);
		
		
		
		mZoomControlView=(ZoomControlView) findViewById(R.id.ZoomControlView);
		mZoomControlView.setMapView(mMapView);

		GeoPoint g =UnionApplication.onGetLocationAdrress().getGeoPoint();

		if (g != null) {
			mMapController.setCenter(g);
			mMapView.refresh();
		}

		mMapView.regMapViewListener(mBMapManager, new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {

				// getBiLI indexes ds by the zoom level, so it is only called once customers have
				// been loaded.
				if (customers != null) {
					getBiLI();
				}
			};

			@Override
			public void onMapLoadFinish() {
				LogUtil.log(TAG, "onMapLoadFinish 缩放等级"+ mMapView.getZoomLevel());
				
			}
			
			@Override
			public void onMapAnimationFinish() {
				LogUtil.log(TAG, "onMapAnimationFinish 缩放等级"+ mMapView.getZoomLevel());
			}
			
			@Override
			public void onGetCurrentMap(Bitmap b) {
				LogUtil.log(TAG, "onGetCurrentMap 缩放等级" +mMapView.getZoomLevel());
				
			}
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				LogUtil.log(TAG, "onClickMapPoi 缩放等级"+ mMapView.getZoomLevel());
				
			} 
		});

		locData = new LocationData();
		mMyLocationOverlay = new MyLocationOverlay(mMapView) {

			// Returning true reports the tap on the own-location marker as handled, so it opens
			// nothing.
			@Override
			protected boolean dispatchTap() {
				return true;
			}

		};
		mMyLocationOverlay.enableCompass();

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
	}
	
	/**
	 * Takes the integer part of the zoom level and reads ds[index-3], then scales it by the
	 * fractional part. For example, zoom 15.5 reads ds[12]=500 and gives 500+500*0.5=750. The
	 * level must be between 3 and 19, because ds has 17 entries.
	 */
	protected int getBiLI() {
		float zoomLevel= mMapView.getZoomLevel();
		
		int index = Integer.parseInt((""+zoomLevel).split("\\.")[0]);
		float inde=index;
		float bili =( ds[index-3]+(float)ds[index-3]*(zoomLevel-inde));
		LogUtil.log(TAG, " onMapMoveFinish 缩放等级" +" 缩放等级" +bili);
		LogUtil.log(TAG, " onMapMoveFinish 缩放等级" +" 缩放等级" +mMapView.getZoomLevel());
		return (int) bili;
	}

	/**
	 * 计算地图上两点距离(以米为单位)
	 * **/
	public double getJuli() {
		double distance = DistanceUtil.getDistance(new GeoPoint(
				(int) (Double.parseDouble(customers.get(0).getLatitude()) * 1E6),
				(int) (Double.parseDouble(customers.get(0).getLongitude()) * 1E6)),

				new GeoPoint(
						(int) (Double.parseDouble(customers.get(1).getLatitude()) * 1E6),
						(int) (Double.parseDouble(customers.get(1).getLongitude()) * 1E6)));
		
		LogUtil.log(TAG, "两点间距离： " + distance);
		return distance;
	}
	
	/**
	 * 计算两点在屏幕上距离距离(以毫米为单位)
	 * **/
	public void getPingmuJuli() {
		
		
		// Divides the metre distance by getBiLI and multiplies by 10, e.g. 1500 m at a value of
		// 750 gives 20. The integer part is then taken by splitting the decimal string.
		double  pingmujuli=getJuli()/getBiLI()*10;
		LogUtil.log(TAG, "两点间在屏幕上距离距离： " + pingmujuli + "  毫米");
		

		int juli = Integer.parseInt((""+pingmujuli).split("\\.")[0]);
		if (juli>0) {
			LogUtil.log(TAG, "两点间屏幕距离距离小于1毫米 合并");
		}
	}
	
	

	/**
	 * Resets the shared overlay, which also empties markedCustomers, and shows this single
	 * customer. If a coordinate is empty it returns early and leaves the overlay attached but
	 * empty. onTap(0) targets the only item, which sits at index 0.
	 */
	public void showCustomer(Customer customer) {

		CustomerOverlay co = getCustomerOverlay();
		mMapView.getOverlays().remove(co);
		mMapView.getOverlays().add(co);
		String strLatitude = customer.getLatitude();
		String strLongitude = customer.getLongitude();
		if (StringUtil.isEmpty(strLatitude)
				|| StringUtil.isEmpty(strLongitude))
			return;
		double latitude = Double.parseDouble(strLatitude);
		double longitude = Double.parseDouble(strLongitude);
		GeoPoint mGeoPoint = new GeoPoint((int) (latitude * 1e6),
				(int) (longitude * 1e6));
		OverlayItem item = new OverlayItem(mGeoPoint,
				customer.getCustomerName(), customer.getAddr());
		co.addItem(item);
		markedCustomers.add(customer);
		mMapView.getController().setCenter(mGeoPoint);
		mMapView.refresh();
		co.onTap(0);

	}

	/**
	 * Appends a later page without going through getCustomerOverlay when the overlay already
	 * exists, because that call would clear the items and markedCustomers that the earlier pages
	 * put there.
	 */
	public void addCustomer(List<Customer> customers) {
		if (this.customers == null)
			this.customers = new ArrayList<Customer>();
		this.customers.addAll(customers);
		CustomerOverlay co;
		if (mCustomerOverlay == null) {
			co = getCustomerOverlay();
			mMapView.getOverlays().add(co);
		} else {
			co = mCustomerOverlay;
		}
		// Inside this method customers names the parameter, which shadows the field extended
		// above.
		if (customers != null) {
			for (Customer customer : customers) {

				// Each customer is parsed in its own try block, so a bad coordinate skips only
				// that marker. Because the exception is thrown before addItem, the overlay and
				// markedCustomers stay aligned.
				try {
					String strLatitude = customer.getLatitude();
					String strLongitude = customer.getLongitude();
					if (StringUtil.isEmpty(strLatitude)
							|| StringUtil.isEmpty(strLongitude))
						continue;
					double lat = Double.parseDouble(strLatitude);
					double lon = Double.parseDouble(strLongitude);
					GeoPoint mGeoPoint = new GeoPoint((int) (lat * 1e6),
							(int) (lon * 1e6));
					OverlayItem item = new OverlayItem(mGeoPoint,
							customer.getCustomerName(), customer.getAddr());
					co.addItem(item);
					markedCustomers.add(customer);
				} catch (Exception e) {

				}
			}
		}
		mMapView.refresh();
	}

	/**
	 * Replaces the field list and the overlay contents with the page-1 result, then centres on the
	 * search point. latitude and longitude arrive as E6 integers and are passed to setMapCenter
	 * longitude first.
	 */
	public void showCustomer(int latitude, int longitude, int radius,
			List<Customer> customers) {

		this.customers = customers;

		CustomerOverlay co = getCustomerOverlay();
		mMapView.getOverlays().remove(co);
		mMapView.getOverlays().add(co);
		if (customers != null) {
			for (Customer customer : customers) {
				try {
					String strLatitude = customer.getLatitude();
					String strLongitude = customer.getLongitude();
					if (StringUtil.isEmpty(strLatitude)
							|| StringUtil.isEmpty(strLongitude))
						continue;
					double lat = Double.parseDouble(strLatitude);
					double lon = Double.parseDouble(strLongitude);
					GeoPoint mGeoPoint = new GeoPoint((int) (lat * 1e6),
							(int) (lon * 1e6));
					OverlayItem item = new OverlayItem(mGeoPoint,
							customer.getCustomerName(), customer.getAddr());
					co.addItem(item);
					markedCustomers.add(customer);
				} catch (Exception e) {

				}
			}
		}

		int zoomLevel = getZoomLevel(radius * 2 * 1000);

		LogUtil.log(TAG, "----------zoomLevel:" + 15);
		mMapController.setZoom(15);

		setMapCenter(longitude, latitude);

	}

	/**
	 * Every call empties the overlay and markedCustomers together. The two callers that rebuild a
	 * whole batch rely on this, while addCustomer reuses the overlay directly so that it does not
	 * wipe earlier pages.
	 */
	private CustomerOverlay getCustomerOverlay() {

		if (mCustomerOverlay == null) {
			Drawable mark = getResources().getDrawable(
					R.drawable.bg_map_customer_n);
			mCustomerOverlay = new CustomerOverlay(this, mark, mMapView);
			mCustomerOverlay.setLayoutId(R.layout.pop_customer);
			mCustomerOverlay
					.setOnTapListener(new CustomerOverlay.OnTapListener() {
						@Override
						public void onTap(int index, View popupView) {
							// The tap index is a position in markedCustomers, which holds one entry per marker.
							if (index >= 0 && index < markedCustomers.size()) {
								Customer customer = markedCustomers.get(index);
								
								// Requests up to 100 coupons from page "1" for the tapped
								// customer. The popup view and customer are stored so that the
								// couponsBean callback knows which popup to fill.
								couponsBean.getList(true, customer.getCustomerId(), "1", "100", customer.getProvice(), customer.getCity(), customer.getLongitude(), customer.getLatitude(), UnionApplication.getBusinessAreaID(), UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID());
								popupCustomer=customer;
								couponspopupView=popupView;
							}
						}
					});
		}
		mCustomerOverlay.removeAll();
		markedCustomers.clear();
		return mCustomerOverlay;
	}
	
	/**
	 * Reads the Customer that putCustomerInPop stored as the popup's tag. It hands the customer to
	 * listener when one is set, and otherwise opens CustomerInfoActivity with the customer's id.
	 */
	private View.OnClickListener mCustomerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				
				Customer customer = (Customer) v.getTag();
				listener.onClick(customer);

			} else {
				Customer customer = (Customer) v.getTag();
				CustomerInfoActivity.launch(NearbyBaiDuMapActivity.this,
						customer.getCustomerId());
			}
		}
	};

	View couponspopupView=null;
	Customer popupCustomer;
	CouponsBean couponsBean;
	private MyBaseAdapter myBaseAdapter;
	private NearbyMapFragment.CustomerOverlayClickListener listener;


	/**
	 * Fills a marker popup with the customer's logo, name and coupon list, and wires its "go
	 * there" view to start navigation to that customer. The logo URL is the photo path, then the
	 * size suffix from getImgSize(2), then the logo name.
	 */
	private void putCustomerInPop(View popupView, Customer customer,List<Coupon> coupons) {
		ImageView customer_logo = (ImageView) popupView
				.findViewById(R.id.customer_logo);
		TextView customer_name = (TextView) popupView
				.findViewById(R.id.customer_name);
		ListView customerlist=(ListView) popupView.findViewById(R.id.listview);
		TextView rl_goThere = (TextView) popupView.findViewById(R.id.goThere);
		rl_goThere.setOnClickListener(new View.OnClickListener() {

		    @Override
			public void onClick(View arg0) {
		            routeplanToNavi(customer);
			}
		});
		
		TextView view1 = (TextView) popupView.findViewById(R.id.goThere);
		ImageManager.getInstace(this).display(
				customer_logo,
				customer.getLogoAndFacePhotoPath()
						+ UnionApplication.getImgSize(2)
						+ customer.getLogo(), customer_logo.getWidth(),
				customer_logo.getHeight(), R.drawable.default_logo);
		customer_name.setText(customer.getCustomerName());

		// All popups share one adapter, so uodate replaces the rows shown in whichever popup was
		// bound last.
		customerlist.setAdapter(myBaseAdapter);
		myBaseAdapter.uodate(coupons);
		popupView.setTag(customer);
		popupView.setOnClickListener(mCustomerOnClickListener);
	}

	
	
	/**
	 * Navigates from the cached device fix to the customer. If the customer's coordinates are
	 * empty, the end point stays at (0,0).
	 */
	private void routeplanToNavi(Customer customer) {

        double latitude=UnionApplication.onGetLocationAdrress().getBdLocation().getLatitude();
        double longitude=UnionApplication.onGetLocationAdrress().getBdLocation().getLongitude();
		
        String customerLat=customer.getLatitude();
    	String customerLon= customer.getLongitude();
    	int lat = 0,lon=0;
		if (!StringUtil.isEmpty(customerLat)&&!StringUtil.isEmpty(customerLon)
				) {
			lat=(int) (Double.valueOf(customerLat) *1e6);
			lon=(int) (Double.valueOf(customerLon) *1e6);
		}
        GeoPoint  pt1 = new GeoPoint((int) (latitude *1e6), (int) (longitude *1e6));
        GeoPoint  pt2 = new GeoPoint(lat,lon);
        
        NaviPara para =new NaviPara();
        para.startPoint = pt1;  
        para.startName = "从这里开始";  
        para.endPoint = pt2;  
        para.endName = "到这里结束";
		
        // openBaiduMapNavi throws when the map app is missing or does not support navigation; in
        // that case the user is offered a dialog that can fetch the latest app.
        try {
        	BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
        	
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BaiduMapNavigation.GetLatestBaiduMapApp(NearbyBaiDuMapActivity.this);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
        
	}



	ConditionPopupWindow  mPopupWindow;
	TypeConditionPopupWindow typeConditionPopupWindow;
	private View mAnchorView = null;
	private PopupWindow searchView = null;
	private EditText etSearch = null;
	private Button btnSearch = null;

	/**
	 * Callback from the distance popup. selectIndex tells which bar opened the popup: 0 updates
	 * the distance label and 1 updates the type label. The radius is recomputed after either
	 * branch, so a refresh sends the new kilometres.
	 */
	@Override
	public void conditionItemPosition(int position) {
		boolean needRefurshData = false;
		if (selectIndex == 0) {
			if (selectDistance != 5) {
				selectDistance = position;
				needRefurshData = true;
			}
			setConditions();
		} else if (selectIndex == 1) {
			if (selectType != position) {
				selectType = position;
				needRefurshData = true;
			}
			setfenlei();
		}
		radius = getRadius();
		if (needRefurshData)
			searchNearby();
		mPopupWindow.dismiss();
	}
	
	/**
	 * Scale table read by getZoomLevel and getBiLI. Index i corresponds to zoom level 3+i, so its
	 * 17 entries cover levels 3 to 19.
	 */
	private final int[]ds=new int[]{
			2000000 , 
			1000000 , 
			5000000 , 
			200000 , 
			100000 , 
			50000 , 
			25000 , 
			20000 , 
			10000 , 
			5000 , 
			2000 , 
			1000 , 
			500 , 
			200 , 
			100 , 
			50 , 
			50 , 
    };
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();

		// Any click first closes an open marker popup. Before the first reply mCustomerOverlay is
		// still null, and the exception this raises is swallowed.
		try {
			mCustomerOverlay.closePopupView();
		} catch (Exception e) {

		}

		if (id == R.id.nearby_location) {
			
			startLocation();

		} else if (id == R.id.header_lefts) {

			finish();

		}
		
		
			else if (id == R.id.nearby_quanbufenlei
				|| id==R.id.img_quanbufenlei
				|| id==R.id.nearby_quanbufenlei_lout) {

			
			
			// A second tap on the type bar closes its popup and restores the bar colours.
			// Otherwise the types are fetched, and the popup opens later through putTypeInfo or
			// the image callbacks.
			if (typeConditionPopupWindow!=null&&typeConditionPopupWindow.isShowing()) {
				typeConditionPopupWindow.dismiss();
				
				img_quanbufenlei.setImageResource(R.drawable.bg_brand_iv_down_on);
				nearby_quanbufenlei.setTextColor(getResources().getColor(R.color.pop_name_down));
				nearby_quanbufenlei_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_down));
				
				tv_nearby_juli.setTextColor(getResources().getColor(R.color.nearbys_type_up));
				nearby_juli_lout.setBackgroundColor(getResources().getColor(R.color.pop_reout_up));
				
				
			} else {
				
				getCustomerType();
			}
			
		} else if (id == R.id.tv_nearby_juli
				|| id==R.id.img_nrarby_juli
				|| id==R.id.nearby_juli_lout) {

			showConditions(0);

		} else if (id == R.id.tv_nearby_paixu) {

		} else if (id == R.id.tv_nearby_shaixuan) {
			finish();
		} else if (id == R.id.zhoubian_liebiao) {
			// Hands the current type, distance index, position strings and address to the list
			// screen and closes this one.
			NearbyActivity.lanuch(this, typeName,typeID,selectDistance,1,longitude,latitude,locationAdrress);
			finish();
		} else if (id == R.id.dingwei_baidu) {
			startLocation();

		}else if (id == R.id.search_bt) {
			
			
			if (TextUtils.isEmpty(search_et.getText().toString())) {
				showToastMessage("请输入地址");
			}else{
				
				 // Hides the keyboard before the geocode starts. The bar is then collapsed without
				 // incrementing isShowSearch, so its parity and the bar's visibility can differ
				 // afterwards.
				 InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);  
				 imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0); //强制隐藏键盘  
				
				search(search_et.getText().toString());
				search_lout.setVisibility(View.GONE);
				header_nearby_sousuo_cancle.setVisibility(View.GONE);
				header_nearby_sousuo_shopping.setVisibility(View.VISIBLE);
			}
		}
		else if (id == R.id.header_nearby_sousuo_shopping) {
			
			
			if (isShowSearch%2==0) {
				search_lout.setVisibility(View.VISIBLE);
				header_nearby_sousuo_cancle.setVisibility(View.VISIBLE);
				header_nearby_sousuo_shopping.setVisibility(View.GONE);
				
			}else{
				search_lout.setVisibility(View.GONE);
				header_nearby_sousuo_cancle.setVisibility(View.GONE);
				header_nearby_sousuo_shopping.setVisibility(View.VISIBLE);
			}
			
			isShowSearch++;
			
		}else if (id==R.id.header_nearby_sousuo_cancle) {
			
			if (isShowSearch%2!=0) {
				search_lout.setVisibility(View.GONE);
				header_nearby_sousuo_cancle.setVisibility(View.GONE);
				header_nearby_sousuo_shopping.setVisibility(View.VISIBLE);
			}else{
				search_lout.setVisibility(View.VISIBLE);
				header_nearby_sousuo_cancle.setVisibility(View.VISIBLE);
				header_nearby_sousuo_shopping.setVisibility(View.GONE);
			}
			
			isShowSearch++;
		}

	}
	
	

	/**
	 * index 0 works the distance popup and 1 the type popup; the other popup is closed first.
	 * Asking again for the same index while its popup is showing dismisses it. Otherwise the bars
	 * are restyled, selectIndex is recorded, both popups are created if needed and the requested
	 * one is shown.
	 */
	private void showConditions(int index) {
		if (mAnchorView == null)
			mAnchorView = findViewById(R.id.lout_match);
		
		if (index==1) {
			if (mPopupWindow!=null&&mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}else{
			if (typeConditionPopupWindow!=null&&typeConditionPopupWindow.isShowing()) {
				typeConditionPopupWindow.dismiss();
			}
		}
		
		
		if (index == selectIndex && mPopupWindow!=null&&mPopupWindow.isShowing()) {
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
			
		} else if (index == selectIndex && typeConditionPopupWindow!=null&&typeConditionPopupWindow.isShowing()) {
			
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
			List<Object> datas = null;
			int si = 0;
			// selectIndex is recorded before the popup opens, because conditionItemPosition uses
			// it to decide which selection a picked position belongs to.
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
				mPopupWindow = new ConditionPopupWindow(this,
						mAnchorView,this,si);
			}
			if (typeConditionPopupWindow==null) {
				typeConditionPopupWindow=new TypeConditionPopupWindow(this, mAnchorView);
			}
			
			
			mPopupWindow.setData(datas, si);
			
			if (index==1) {
				typeConditionPopupWindow.setOnTypeClick(this);
				// Passes the last selection reported through getTypeIndex, so the type popup
				// reopens with the same items highlighted.
				typeConditionPopupWindow.setData(secondaryBitmap,CustomerTypes,clickTemp,secondaryIndex,isShowFirstAll);
				
				typeConditionPopupWindow.showAsDropDown(typeConditionPopupWindow, mAnchorView, 0, 100);
				
			}else{
				mPopupWindow.showAsDropDown(mPopupWindow, mAnchorView, 0, 100);
			}
			
		}
	}

	/**
	 * Index into distanceDatas; the default 2 is the 5 km label once the labels are sorted.
	 */
	private int selectDistance = 2;
	private int selectType = 0;
	private int selectDisplay = 0;
	private List<Object> distanceDatas = null;
	private List<Object> typeDatas = null;
	/**
	 * Which popup was opened last: 0 for distance, 1 for type. showConditions and
	 * conditionItemPosition both branch on it.
	 */
	private int selectIndex = 0;
	private Map<String, Integer> scopes = null;
	private NearbyTypeBean nearbyTypeBean = null;
	private NearbyBean nearbyBean = null;
	private GeoPoint searchGeoPoint = null;
	private boolean isRefush = false;
	
	/**
	 * Creates the customer request helper with the user's account, or "" when no user is signed
	 * in. It also builds the distance labels and the first "all" type entry, but only while these
	 * are still null.
	 */
	private void initData() {
		String userAccount = "";
		User user = UnionApplication.getCurrentUser();
		if (user != null) {
			userAccount = user.getUserAccount();
		}
		nearbyBean = new NearbyBean(this, this, userAccount,
				UnionApplication.baseUrl);

		if (distanceDatas == null) {
			distanceDatas = new ArrayList<Object>();
			// The HashMap gives no key order, so the labels are collected and then sorted by
			// number, giving 1, 3, 5, then 100 km; getIntentData and getRadius index this sorted
			// order.
			Iterator<String> keys = scopes.keySet().iterator();
			while (keys.hasNext()) {
				distanceDatas.add(keys.next());
			}
			
			Comparator comp = new SortComparator(); 
			Collections.sort(distanceDatas, comp); 
		}

		if (typeDatas == null) {
			typeDatas = new ArrayList<Object>();
			CustomerType allType = new CustomerType("", "全部");
			typeDatas.add(allType);
		}
	}
	
	/**
	 * Drops the last two characters, the unit suffix, and compares the numbers, so "100公里" sorts
	 * as 100 and lands after "5公里". A label without a numeric prefix would throw
	 * NumberFormatException.
	 */
	private class SortComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			String l = lhs.toString().substring(0, lhs.toString().length()-2);
			String r = rhs.toString().substring(0, rhs.toString().length()-2);
			
			int lInt = Integer.parseInt(l);
			int rInt = Integer.parseInt(r);
			return lInt - rInt;
		}
	} 
	

	private void setConditions() {
		tv_nearby_juli.setText(distanceDatas.get(selectDistance).toString());
	}

	/**
	 * Shows the selected CustomerType and keeps it as the label's tag. selectType must be a valid
	 * index into typeDatas.
	 */
	private void setfenlei() {
		CustomerType type = (CustomerType) typeDatas.get(selectType);
		nearby_quanbufenlei.setTag(type);
		nearby_quanbufenlei.setText(type.toString());
	}

	@Override
	protected void doRight() {
		showSearchView();
	}

	/**
	 * Builds the address search popup once, lazily: an edit box to the left of a search button,
	 * sized to the conditions bar and the screen width. Each later call toggles it; on dismiss the
	 * right header button is restored and the keyboard is hidden.
	 */
	private void showSearchView() {
		if (searchView == null) {
			searchView = new PopupWindow(this);
			int width = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			View view = findViewById(R.id.nearby_conditions);
			view.measure(width, height);
			int h = view.getMeasuredHeight();
			searchView.setHeight(h);

			searchView.setWidth(UnionApplication.SCREEN_WIDTH);

			ColorDrawable cd = new ColorDrawable(0x00000);
			searchView.setBackgroundDrawable(cd);
			searchView.showAsDropDown(findViewById(R.id.nearby_head), 0, 0);
			searchView.setFocusable(true);
			searchView.setOutsideTouchable(false);

			// 设置一个RelativeLayout的布局
			RelativeLayout contentView = new RelativeLayout(this);

			contentView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			contentView.setBackgroundColor(Color.WHITE);

			// 设置搜索按钮
			btnSearch = new Button(this);
			btnSearch.setTextColor(Color.BLACK);
			btnSearch.setTextSize(18);

			RelativeLayout.LayoutParams btnSearchParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 88);
			btnSearchParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1); // 居右
			btnSearchParam.addRule(RelativeLayout.CENTER_VERTICAL, 1); // 居中
			btnSearch.setLayoutParams(btnSearchParam);
			
			btnSearch.setPadding(5, 5, 15, 5);
			
			btnSearch.setText("搜索"); // 设置字
			btnSearch.setId(R.id.neaeby_bd_search_btn);
			btnSearch.setGravity(Gravity.CENTER); // 设置居中
			btnSearch.setBackgroundColor(Color.TRANSPARENT);

			btnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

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

			// 设置搜索文本输入框
			etSearch = new EditText(this);
			RelativeLayout.LayoutParams etSearchParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 88);
			etSearchParam.addRule(RelativeLayout.LEFT_OF,
					R.id.neaeby_bd_search_btn); // 位于搜索按钮左侧
			etSearchParam.addRule(RelativeLayout.CENTER_VERTICAL, R.id.neaeby_bd_search_btn); // 居中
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
					// 强制隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

				}
			});
		}

		// When showing, the right header button becomes "cancel", focus moves to the input and the
		// keyboard is toggled on.
		if (searchView.isShowing()) {
			searchView.dismiss();
		} else {
			setRight("取消", R.drawable.bg_header_right_login);
			searchView.showAsDropDown(findViewById(R.id.nearby_head), 0,
					0);
			etSearch.requestFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void upDateMap() {
	}
	
	
	

	/**
	 * Does nothing until a search point exists. Otherwise it shows progress and restarts at page
	 * 1, so the reply replaces the markers instead of appending to them.
	 */
	private void searchNearby() {
		if (searchGeoPoint != null) {
			startProgressDialog("正在努力获取商户位置");
			page = 1;
			getData(searchGeoPoint);
		}
		
	}

	/**
	 * Converts the E6 point to degree strings, e.g. 39915000 becomes "39.915", and sends radius in
	 * metres. PTypeID stays empty here; onTypeClic sends its own parent type id in its direct
	 * request.
	 */
	private void getData(GeoPoint mGeoPoint) {
		if (mGeoPoint != null) {
			longitude = ""+mGeoPoint.getLongitudeE6()/1e6;
			latitude = ""+mGeoPoint.getLatitudeE6()/1e6;
			nearbyBean.getList("GetCustomers", false, "", longitude,
					latitude, radius * 1000 + "", PTypeID, typeID, page, count,
					UnionApplication.getBusinessAreaID(), UnionApplication
							.getMemberID(), UnionApplication
							.getBusinessAreaAccountID());
		}

	}

	private MKGeneralListener mGeneralListener = new MKGeneralListener() {
		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only permission error codes 2 and 3 produce a message; any other code is ignored.
			if (iError == 2) {
				showToastMessage("您的网络出错啦！");
			} else if (iError == 3) {
				showToastMessage("输入正确的检索条件！");
			}
		}
	};

	/**
	 * Geocodes the typed address with an empty city argument. The result arrives in
	 * onGetAddrResult, which moves the search there.
	 */
	private void search(String addr) {
		showProgress("正在搜索地址...");
		LogUtil.log("getCity", "getCity:"
				+ UnionApplication.onGetLocationAdrress().getCity());
		LogUtil.log("getCity", "addr:" + addr);
		mMKSearch.geocode(addr, "");
	}

	private MKSearchListener mMKSearchListener = new MKSearchListener() {

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

			if (iError != 0) {
				Toast.makeText(NearbyBaiDuMapActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(NearbyBaiDuMapActivity.this, "成功，查看详情页面",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			if (error != 0) {
				Toast.makeText(NearbyBaiDuMapActivity.this, "抱歉，未查找到结果",
						Toast.LENGTH_SHORT).show();
			} else if (res == null) {
				Toast.makeText(
						NearbyBaiDuMapActivity.this,
						"抱歉，您填写的搜索条件，未查找到结果，换个条件试试！",
						Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * 根据地址信息搜索getGeoCodeResult回调得到经纬度信息
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo res, int iError) {
			cancelProgress();

			if (iError != 0) {
				showToastMessage("未找到地址信息");
				return;
			}

			searchGeoPoint = res.geoPt;

			// A type 0 result is handled like a new location fix: the map centres on it, the
			// address label shows it and a new customer search starts there.
			if (res.type == 0) {
				// 地理编码：通过地址检索坐标点
				locationAdrress = res.strAddr;
				onLocationSucess(searchGeoPoint,locationAdrress);
				
			} else if (res.type == 1) {
				// 反地理编码：通过坐标点检索详细地址及商户信息
				Toast.makeText(NearbyBaiDuMapActivity.this, res.strAddr,
						Toast.LENGTH_LONG).show();
				
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}
	};

	/**
	 * Shows progress and starts the client only if it is not already running. The fix comes back
	 * through MyBDLocationListener and mHandler, and ends in stopLocation.
	 */
	private void startLocation() {
		startProgressDialog("正在获取用户位置");
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	/**
	 * Stops the progress dialog and shows the address, or a failure text when loc is empty. It
	 * then stops the client, so each startLocation yields a single fix.
	 */
	private void stopLocation(String loc) {
		stopProgressDialog();

		if(TextUtils.isEmpty(loc)){
			LogUtil.log(TAG, "设置失败:" + loc);
			 dingwei_tv.setText("获取失败");
		}else{
			LogUtil.log(TAG, "所在位置:" + loc);
			 dingwei_tv.setText(loc);
		}
		

		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/**
	 * Forwards the event to the map view before the normal handling, so the map sees touches that
	 * reach the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mMapView.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Ignores replies once the activity is destroyed. A GetCustomers reply becomes markers. Any
	 * other tag is treated as the type list from nearbyTypeBean: typeDatas is rebuilt as the "all"
	 * entry, the parsed types and an "other" entry with id "-1", and the search restarts from the
	 * cached location.
	 */
	@Override
	public void onCompelete(String tag, Object data) {
			
		LogUtil.log(TAG, "成功");
		stopProgressDialog();
		if (isRunning) {
			if ("GetCustomers".equals(tag)) {
				cancelProgress();
				
				int radius = getRadius();

				if (data != null) {
					JSONObject jsonObject = (JSONObject) data;
					int total = 0;
					try {
						// A missing or non-numeric total leaves 0. That makes the second toast
						// below the one shown whenever any customers are already loaded.
						total = Integer.parseInt(jsonObject.optString("total"));
					} catch (Exception e) {

					}
					List<Customer> temp = Customer.onResponse(jsonObject);
					int longitude = searchGeoPoint.getLongitudeE6();
					int latitude = searchGeoPoint.getLatitudeE6();
					// isRunning is checked again after parsing, so a destroy that happens during
					// the work above still stops the map from being touched.
					if (!isRunning)
						return;

					if (page == 1) {
						if (temp == null) {
							temp = new ArrayList<Customer>();
						}
						showCustomer(latitude, longitude, radius, temp);
						if (temp == null || temp.size() <= 0) {
							showToastMessage("您附近" + radius + "公里内没有商家");
						} else {
							// Picks the "still loading" message when the server total exceeds the
							// customers held; for example, a total of 25 with 10 loaded shows it.
							if(customers!=null && total <=  customers.size())
								showToastMessage("您附近" + radius + "公里 内 有" + total + " 个商家");
							else{
								showToastMessage("您附近" + radius + "公里 内 有" + total + " 个商家,正在陆续为您获取");
							}
						}
					} else {
						if (temp != null && temp.size() > 0) {
							addCustomer(temp);
						}
					}

				}
			} else{
				if (typeDatas == null)
					typeDatas = new ArrayList<Object>();
				typeDatas.clear();
				CustomerType allType = new CustomerType("", "全部分类");
				typeDatas.add(allType);

				List<CustomerType> onPareTypes = CustomerType
						.onPare((JSONObject) data);
				if (onPareTypes != null) {
					typeDatas.addAll(onPareTypes);
				}
				CustomerType otherType = new CustomerType("-1", "其他");
				typeDatas.add(otherType);
				
				searchGeoPoint = UnionApplication.onGetLocationAdrress().getGeoPoint();
				searchNearby();
			}
			
			if (BaiDuLocation.tag.equals(tag)) {
				onLocationCompelete(data);
			}
		}

	}

	BDLocation location;
	private String locationAdrress;
	private String mCity;
	GeoPoint pt;

	/**
	 * Updates the application-wide province, city, point and BDLocation only when the fix has an
	 * address and a cached city is already known. A fix without an address only shows a toast.
	 */
	private void onLocationCompelete(Object data) {
		LogUtil.log("NB", "定位成功");
		location = (BDLocation) data;
		mCity = UnionApplication.onGetLocationAdrress().getCity();
		
		String provices = location.getProvince();
		String citys = location.getCity();
		
		
		 if(location.hasAddr()){
			if (!StringUtil.isEmpty(mCity)) {
				UnionApplication.onSaveLocationAdrress(provices, citys);
				
				   pt = new GeoPoint(
						(int) (location.getLatitude() * 1e6),
						(int) (location
								.getLongitude() * 1e6));
				UnionApplication.onGetLocationAdrress().setGeoPoint(pt);
				UnionApplication.onGetLocationAdrress().setBdLocation(location);

			}
		}else{
			
			Toast.makeText(this, "无法获取位置，请打开GPS和网络！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(String tag, String errorCode, String errorMessage) {
		LogUtil.log(TAG, "失败");
		stopProgressDialog();

		// Steps the page back for its own request tag "GetCustomers", only past the first page.
		if ("GetCustomers".equals(tag) && page > 1) {
			page--;
		}

		// The same busy message is shown for every tag, including coupon and type requests that
		// report errors here.
		showToastMessage("服务器繁忙，请稍后再试");
	}

	@Override
	public void onStart(String tag) {

	}
	
	/**
	 * The SDK callback only wraps the fix in a Message. mHandler is created while the activity is
	 * built, so handleMessage runs on that thread's looper, where the views and the map may be
	 * changed.
	 */
	private MyBDLocationListener mBDLocationListener = new MyBDLocationListener();
	// 定位监听事件
	private class MyBDLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtil.log(TAG, "onReceiveLocation --- --- location:"+location);
			Message message = new Message();
			message.obj = location;
			mHandler.sendMessage(message);
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}

	/**
	 * A null fix ends the attempt with the failure text. Otherwise the point, location and time
	 * are cached in the application, and onLocationSucess centres the map and searches.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BDLocation location = (BDLocation) msg.obj;
			if (location == null) {
				stopLocation("");
				return;
			}
			searchGeoPoint = new GeoPoint((int) (location.getLatitude()*1e6),(int)(location.getLongitude()*1e6));
			
			UnionApplication.onGetLocationAdrress().setGeoPoint(searchGeoPoint);
			UnionApplication.onGetLocationAdrress().setBdLocation(location);
			UnionApplication.onGetLocationAdrress().UpdateTime();
			
			onLocationSucess(searchGeoPoint,location.getAddrStr());
		}
	};

	
	/**
	 * Looks up the selected label in scopes, e.g. index 3 gives "100公里" and returns 100. An index
	 * outside the four labels throws.
	 */
	private int getRadius() {
		String disKey = distanceDatas.get(selectDistance).toString();
		return scopes.get(disKey).intValue();
	}
	
	/**
	 * Coupon rows for the marker popup. getView inflates a fresh row for every position and reads
	 * the coupon name and price directly from the current list.
	 */
	class MyBaseAdapter extends BaseAdapter {
		private List<Coupon> coupons=null;
		@Override
		public int getCount() {
			return coupons==null ? 0 : coupons.size();
		}

		/**
		 * Swaps in the new list and notifies the ListView. A null list gives zero rows through
		 * getCount.
		 */
		public void uodate(List<Coupon> coupons) {
			this.coupons=coupons;
			notifyDataSetChanged();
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
		public View getView(int position, View view, ViewGroup parent) {
		 View view1 = LayoutInflater.from(NearbyBaiDuMapActivity.this).inflate(
					R.layout.customer_pop_list_item, null);
			
			TextView customer_info = (TextView) view1.findViewById(R.id.customer_info);
			TextView priva = (TextView) view1.findViewById(R.id.priva);
			customer_info.setText(coupons.get(position).getCouponName());
			priva.setText(coupons.get(position).getPrice());
			
				return view1;
		}
		
	}
	String PTypeID="";
	int nowPage=1;
	/**
	 * Called when a type is chosen in the type popup. It updates the type label and fields and
	 * sends a GetCustomers request with the parent id, the last degree strings and nowPage. The
	 * reply is handled by onCompelete according to the page field, and both popups are closed.
	 */
	@Override
	public void onTypeClic(String pTypeID,String type,String typeName) {
		this.typeName=typeName;
		this.typeID=type;
		img_quanbufenlei.setImageResource(R.drawable.bg_brand_iv_down_on);
		nearby_quanbufenlei.setText(typeName);
		nearbyBean.getList("GetCustomers", false, "", longitude,
				latitude, radius * 1000 + "", pTypeID, type, nowPage, count,
				UnionApplication.getBusinessAreaID(), UnionApplication
						.getMemberID(), UnionApplication
						.getBusinessAreaAccountID());
		if (mPopupWindow!=null&&mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		
		if (typeConditionPopupWindow!=null&&typeConditionPopupWindow.isShowing()) {
			typeConditionPopupWindow.dismiss();
		}
		
	}

	private List<CustomerType> CustomerTypes;
	List<String> typeNames;
	List<String> types;

	private List<Map<String, Bitmap>> listMaps;
	private Map<String, Bitmap> maps;

	private int clickTemp;

	private int secondaryIndex;

	private boolean isShowFirstAll=false;

	private CustomerAsyncTask nearbyTypeTask;

	/**
	 * The task is built once and then reused for each request. It fetches the type list in the
	 * background; on success putTypeInfo opens the popup, and on failure, or an exception such as
	 * a null response, the progress is cancelled.
	 */
	private void getCustomerType() {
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

					res = new UnionApi(NearbyBaiDuMapActivity.this,
							UnionApplication.baseUrl)
							.getCustomerTypeList(
									UnionApplication.getMemberID(),
									UnionApplication
											.getBusinessAreaAccountID(),
									UnionApplication.getBusinessAreaID());
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							JSONObject jsonObject = (JSONObject) res.data;
							putTypeInfo(jsonObject);
						} else {
							cancelProgress();
							showToastMessage("服务器繁忙，请稍后再试");
						}
					} catch (Exception e) {
						cancelProgress();
						LogUtil.log(TAG, e.getMessage());
					}
				};

			};
		}
		nearbyTypeTask.excute();
	}
	
	/**
	 * Rebuilds the id and name lists with the "all" entry ("" / 全部分类) first, then loads the icon
	 * of the first type: from the database if it is there, otherwise by download through
	 * displayCut. Either way the flow ends in showConditions(1). It needs at least one parsed
	 * type, since it reads index 0.
	 */
	protected void putTypeInfo(JSONObject jsonObject) {

		if (listMaps != null) {
			listMaps.clear();
		}

		CustomerTypes = CustomerType.onPare(jsonObject);
		if (types != null) {
			types.clear();

		}
		
		if (typeNames != null) {
			typeNames.clear();

		}
		
		types = new ArrayList<String>();
		typeNames = new ArrayList<String>();
		
		types.add("");
		typeNames.add("全部分类");
		for (int i = 0; i < CustomerTypes.size(); i++) {
			types.add(CustomerTypes.get(i).getTypeID());
			typeNames.add(CustomerTypes.get(i).getTypeName());
		}
		

		listMaps = new ArrayList<Map<String, Bitmap>>();

		String titleIconPath = CustomerTypes.get(0).getTitleIconPath();

		LogUtil.log(TAG, "titleIconPath：" + titleIconPath);

		if (titleIconPath != null && !"".equals(titleIconPath)) {
			boolean exist = NearlyTypePicture.isExist(titleIconPath,dm);

			// A cached icon is decoded from its stored bytes and the popup opens at once.
			// Otherwise the popup waits for cutBitmap or cutBitmapError.
			if (exist) {
				byte[] picture = NearlyTypePicture.getPicture(titleIconPath,dm);
				secondaryBitmap = ImageUtils.getInstace(this).byte2Bitmap(picture);

				cancelProgress();
				showConditions(1);
			} else {

				ImageUtils.getInstace(this).displayCut(true, titleIconPath,
						this);
			}
		} else {
			cancelProgress();
			showConditions(1);
		}

	}
	private Bitmap secondaryBitmap=null;
	
	/**
	 * Replaces the stored bytes for this path, removing the old entry before inserting, keeps the
	 * bitmap for the popup and opens it. When view is null nothing happens, and the progress
	 * dialog stays up.
	 */
	@Override
	public void cutBitmap(View view, Bitmap bitmap, final String path) {
		if (view != null) {

			NearlyTypePicture.clean(path, dm);

			byte[] bitmap2Byte = ImageUtils.getInstace(this).bitmap2Byte(
					bitmap);

			NearlyTypePicture.insertNearlyTypePicture(bitmap2Byte,
					path, dm);
			secondaryBitmap = bitmap;
			cancelProgress();
			showConditions(1);
		}
	}

	/**
	 * Records a null bitmap for each type name in listMaps and opens the type popup without an
	 * icon.
	 */
	@Override
	public void cutBitmapError(View view, int arg0) {
		if (CustomerTypes != null && CustomerTypes.size() > 0) {
			for (int i = 0; i < CustomerTypes.size(); i++) {
				String typeName = CustomerTypes.get(i).getTypeName();
				maps = new HashMap<String, Bitmap>();
				maps.put(typeName, null);
				listMaps.add(maps);
			}
		}
		cancelProgress();
		showConditions(1);
	}
	
	
	/**
	 * Stores the type popup's current selection, which showConditions passes back to the popup the
	 * next time it opens.
	 */
	@Override
	public void getTypeIndex(int clickTemp, int secondaryClickTemp,boolean isShowFirstAll) {
		this.clickTemp=clickTemp;
		this.secondaryIndex=secondaryClickTemp;
		this.isShowFirstAll=isShowFirstAll;
	}
}
