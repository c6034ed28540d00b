/*
 * Shows merchants on a map, from fragment arguments that carry either a list of merchants around a
 * given centre and radius or a single merchant. Each merchant with coordinates gets a marker.
 * Tapping a marker records the merchant and its popup view, then asks CouponsBean for that
 * merchant's coupons; the completion callback fills the popup with logo, name and a coupon list. A
 * location request started in initView reports back through this fragment's onCompelete, which
 * closes the loading dialog and stores the fix that the "go there" button uses as the route
 * origin. Marker index i must always match customers.get(i), because the tap handler looks
 * merchants up by position.
 */
package com.teltalio.union.ui.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CouponsBean;
import com.teltalio.model.Coupon;
import com.teltalio.model.Customer;
import com.teltalio.union.AnimationDelog;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.union.ui.BaseFragment;
import com.teltalio.union.util.BaiDuLocation;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NearbyMapFragment extends BaseFragment implements BeanListener {

	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Static and shared by every instance: initView adds the hosting activity and onDestroy
	 * removes it.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	Context context;

	CouponsBean couponsBean;
	/**
	 * 百度地图管理器
	 */
	private BMapManager mBMapManager;
	/**
	 * 用于显示自己位置的覆盖层（该覆盖层封装了定位技术及自定义图标的显示）
	 */
	private MyLocationOverlay mMyLocationOverlay = null;
	/**
	 * 用于显示商户信息的覆盖层（一个气泡、一个商户图标层的显示）
	 */
	private CustomerOverlay mCustomerOverlay = null;
	/**
	 * 百度地图view
	 */
	private LocationView mMapView;

	/**
	 * 地图控制
	 */
	private MapController mMapController = null;
	/**
	 * 百度地图定位功能类
	 */
	private BaiDuLocation baiDuLocation = null;

	/**
	 * 商户信息气泡
	 */
	private PopupOverlay pop = null;
	/**
	 * 自己位置的定位数据
	 */
	private LocationData locData = null;

	// 当前位置坐标
	GeoPoint pt;

	View couponspopupView = null;

	private CustomerOverlayClickListener listener;

	private List<Customer> customers;

	Customer popupCustomer;

	private int tag = 1;

	/**
	 * 城市
	 */
	private String mCity;

	/**
	 * Assigned in onLocationCompelete; goThereListener reads its latitude, longitude and address
	 * as the route origin.
	 */
	BDLocation location;

	/**
	 * 去这里
	 */
	private View.OnClickListener goThereListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only this id is handled, so the same listener could be attached to other views
			// without effect.
			if (v.getId() == R.id.rl_goThere) {
				// The destination coordinates, address and city come from the customer field,
				// which initView reads from the "customer" argument, not from the tapped
				// popupCustomer.
				if (StringUtil.isInstallByread("com.baidu.BaiduMap")) {
					StringBuffer sb = new StringBuffer();
					sb.append("intent://map/direction?origin=latlng:")
							.append(location.getLatitude()).append(",")
							.append(location.getLongitude()).append("|name:")
							.append(location.getAddrStr())
							.append("&destination=").append("latlng:")
							.append(customer.getLatitude()).append(",")
							.append(customer.getLongitude()).append("|name:")
							.append(customer.getAddr()).append("&mode=driving&")
							.append("region=").append(customer.getCity())
							.append("&referer=").append("示例").append("|")
							.append(com.geetest.sdk.R.string.app_name)
							.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap")
							.append(";").append("end");
					Uri mUri = Uri.parse(sb.toString());
					LogUtil.log("Test", "导航字符串:" + sb.toString());
					LogUtil.log("Test", "导航Uri:" + mUri);
					Intent mIntent = null;
					try {
						// Intent.getIntent parses the intent: URI, including the scheme and
						// package after #Intent; on a syntax error mIntent stays null and nothing
						// is started.
						mIntent = Intent.getIntent(sb.toString());
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					if (mIntent != null)
						startActivity(mIntent);
				} else {
					showToastMessage("请先安装百度地图");
				}

			}
		}
	};

	/**
	 * 气泡点击，交给外部监听处理
	 */
	private View.OnClickListener mCustomerOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// putCustomerInPop sets the popup view's tag to its Customer, so the cast yields
				// the merchant bound to that popup.
				listener.onClick((Customer) v.getTag());
			}
		}
	};

	private MyBaseAdapter myBaseAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.nearby_map;
	}

	/**
	 * 覆盖层点击事件回调接口，回调方法解释：
	 * 
	 * @param customer
	 *            被点击覆盖层对应的商户基本信息
	 */
	public interface CustomerOverlayClickListener {
		public void onClick(Customer customer);
	}

	public void setListener(CustomerOverlayClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResume() {
		// Assumes initView has already created mMyLocationOverlay.
		mMyLocationOverlay.enableCompass(); // 打开指南针
		super.onResume();
	}

	@Override
	public void onPause() {
		mMyLocationOverlay.disableCompass(); // 关闭指南针
		super.onPause();
	}

	@Override
	protected void initView() {

		context = getActivity();
		// startProgressDialog builds its dialog from context, so context must be assigned first,
		// as on the line above.
		startProgressDialog("正在获取用户位置");
		mBMapManager = UnionApplication.getBManager();
		activityList.add(this.getActivity());

		// This fragment is passed as the listener, so the location result arrives in onCompelete
		// under the action BaiDuLocation.tag.
		baiDuLocation = new BaiDuLocation(context, this);
		baiDuLocation.startLocation();
		myBaseAdapter = new MyBaseAdapter();

		// Coupon results go through this separate listener and fill the popup that the marker tap
		// handler stored in couponspopupView and popupCustomer.
		couponsBean = new CouponsBean(context, new BeanListener() {
			@Override
			public void onStart(String actionTag) {
			}

			@Override
			public void onError(String actionTag, String errorCode,
					String errorMessage) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onCompelete(String actionTag, Object result) {
				putCustomerInPop(couponspopupView, popupCustomer, (List<Coupon>) result);

			}
		}, UnionApplication.getUserAccount(), UnionApplication.baseUrl);

		mMapView = (LocationView) findViewById(R.id.mMapView);

		// 获取到地图控制器
		mMapController = mMapView.getController();
		// Starting zoom; the list case replaces it with a level derived from the search radius in
		// showCustomer.
		mMapController.setZoom(15);

		mMapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件
		mMapController.enableClick(true); // 点击事件
		// 缩放控制
		mMapView.setBuiltInZoomControls(false);
		locData = new LocationData();

		// 自己位置
		mMyLocationOverlay = new MyLocationOverlay(mMapView) {

			// 重写dispatchTap()函数，每次的点击事件中,都会走这个方法。默认范围是当前点击了覆盖物就返回true。 => 此处改为始终走 true
			@Override
			protected boolean dispatchTap() {
				return true;
			}

		};

		mMyLocationOverlay.enableCompass(); // 打开指南针

		// 接收传递的数据
		Bundle bundle = getArguments();

		// The "customers" argument takes precedence over "customer"; if neither is present, no
		// markers are drawn. The coordinates are int microdegrees, and getInt returns 0 for a
		// missing key.
		customers = (List<Customer>) bundle.getSerializable("customers");
		customer = (Customer) bundle.getSerializable("customer");
		int latitude = bundle.getInt("latitude");
		int longitude = bundle.getInt("longitude");
		int selectDistance = bundle.getInt("selectDistance");

		if (customers != null) {
			showCustomer(latitude, longitude, selectDistance, customers);
		} else if (customer != null) {
			// Wrapping the single merchant in a list lets the tap handler's position 0 resolve to
			// it.
			customers = new ArrayList<Customer>();
			customers.add(customer);
			showCustomer(customer);
		}

		// On a fix, degrees are scaled to int microdegrees (39.9 becomes 39900000) and the map
		// animates there.
		locationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					pt = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					mMapView.getController().animateTo(pt);
					System.out.println("---" + location.getLatitude() + ":"
							+ location.getLongitude());
				}
			}

			@Override
			public void onConnectHotSpotMessage(String s, int i) {
			}

		};

		searchModel = new MKSearch();
		searchModel.setDrivingPolicy(1);
	}

	private MKSearch searchModel;
	/**
	 * 定位监听
	 */
	private BDLocationListener locationListener;
	private Customer customer;

	class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
			Toast.makeText(context, "您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is "
					+ iError);
			// Only permission code 300 shows a toast; every other code is only logged.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(context, "输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onDestroy() {

		// The map view is destroyed and the activity is removed from the static list before the
		// superclass tears down.
		mMapView.destroy();
		activityList.remove(getActivity());
		super.onDestroy();
	}

	public void setMapCenter(GeoPoint centerGeoPiont) {

		mMapView.getController().setCenter(centerGeoPiont);
		// refresh redraws the map so the new centre takes effect.
		mMapView.refresh();

	}

	/**
	 * 显示单个商户位置
	 * 
	 * @param customer
	 *            商户的信息
	 */
	public void showCustomer(Customer customer) {
		// getCustomerOverlay also clears previous items, so only this merchant's marker remains.
		// The later onTap(0) fires the tap handler, which reads customers.get(0), so the caller
		// must place this merchant at index 0, as initView does.
		CustomerOverlay co = getCustomerOverlay();// 获取商户图层
		// 移除指定图层，避免重复添加
		mMapView.getOverlays().remove(co);
		mMapView.getOverlays().add(co);
		// 设置地图显示的经纬度
		String strLatitude = customer.getLatitude();
		String strLongitude = customer.getLongitude();
		if (!StringUtil.isEmpty(strLatitude)
				&& !StringUtil.isEmpty(strLongitude)) {
			// A non-numeric coordinate throws NumberFormatException, and this method does not
			// catch it.
			double latitude = Double.parseDouble(strLatitude);
			double longitude = Double.parseDouble(strLongitude);
			// The truncating cast turns degrees into microdegrees: 31.2304 becomes 31230400.
			GeoPoint mGeoPoint = new GeoPoint((int) (latitude * 1E6),
					(int) (longitude * 1E6));
			// 建立一个Item

			final OverlayItem item = new OverlayItem(mGeoPoint,
					customer.getCustomerName(), customer.getAddr());
			// 添加数据
			co.addItem(item);

			// 设置地图中心点 居中
			mMapView.getController().setCenter(mGeoPoint);

			// 刷新地图
			mMapView.refresh();
			// 显示当前地图上商户信息的气泡
			co.onTap(0);
		} else {
			showToastMessage("该商户未设置位置信息");
			// Without coordinates, the hosting activity is closed.
			getActivity().finish();
		}
	}

	/**
	 * 显示商户集合
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param selectDistance
	 *            搜索半径
	 * @param customers
	 *            商户集合
	 */
	public void showCustomer(int latitude, int longitude, int selectDistance,
			List<Customer> customers) {
		// Only customers that get a marker are kept, so a tap position matches its customer.
		this.customers = new ArrayList<Customer>();
		// The overlay comes back already emptied, so this call's markers replace any from before.
		CustomerOverlay co = getCustomerOverlay();
		// 移除指定图层，避免重复添加
		mMapView.getOverlays().remove(co);
		mMapView.getOverlays().add(co);
		if (customers != null) {
			for (Customer c : customers) {
				// An exception for one merchant, such as an unparsable coordinate, skips only that
				// merchant. Because the add to this.customers comes after addItem, markers and
				// list stay aligned.
				try {
					// 设置地图显示的经纬度
					String strLatitude = c.getLatitude();
					String strLongitude = c.getLongitude();

					if (!StringUtil.isEmpty(strLatitude)
							&& !StringUtil.isEmpty(strLongitude)) {
						double lat = Double.parseDouble(strLatitude);
						double lon = Double.parseDouble(strLongitude);
						GeoPoint mGeoPoint = new GeoPoint((int) (lat * 1E6),
								(int) (lon * 1E6));
						// 建立一个Item

						final OverlayItem item = new OverlayItem(mGeoPoint,
								c.getCustomerName(), c.getAddr());
						// 添加商户数据
						co.addItem(item);
						// Added in step with addItem, so the marker's position is this merchant's
						// list index.
						this.customers.add(c);
					} else {
						// This entry is skipped, and the loop and the rest of this
						// method still run.
						showToastMessage("该商户未设置位置信息");
					}

				} catch (Exception e) {
				}
			}
		}

		// 经纬度
		locData.longitude = (longitude / 1E6);
		// Scaled back from microdegrees to degrees: 39900000 becomes 39.9. The accuracy set next
		// draws the search radius in metres, for example 5 km gives 5000.
		locData.latitude = (latitude / 1E6);
		// 定位精度，即当前位置覆盖层的半径（米）
		locData.accuracy = selectDistance * 1000;
		// The zoom comes from the search diameter in metres: selectDistance 5 gives 10000, and
		// getZoomLevel maps that to 14.
		mMapController.setZoom(getZoomLevel(selectDistance * 2 * 1000));

		mMyLocationOverlay.setData(locData);
		mMyLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);

		// 移除自定位图层
		mMapView.getOverlays().remove(mMyLocationOverlay);

		// Unlike the merchant points, latitude and longitude are passed straight in, since they
		// already are microdegrees.
		GeoPoint geo = new GeoPoint(latitude, longitude);

		// Removing the overlay before adding it keeps a single copy in the overlay list across
		// repeated calls.
		mMapView.getOverlays().add(mMyLocationOverlay);

		mMapView.getController().setCenter(geo);
		mMapView.refresh();
	}

	/**
	 * 创建 商户信息气泡
	 */
	private void createPaopao() {

	}

	/**
	 * 获取商户图层（首次调用时创建），并清空其中的商户信息
	 */
	private CustomerOverlay getCustomerOverlay() {
		// The overlay and its tap listener are created only on the first call; later calls reuse
		// them.
		if (mCustomerOverlay == null) {
			// 输入Bitmap
			Drawable mark = getResources().getDrawable(
					R.drawable.bg_map_customer_n);

			mCustomerOverlay = new CustomerOverlay(activity, mark, mMapView);

			mCustomerOverlay.setLayoutId(R.layout.pop_customer);
			mCustomerOverlay
					.setOnTapListener(new CustomerOverlay.OnTapListener() {

						@Override
						public void onTap(int position, View popupView) {
							// The field is read at tap time, so the handler sees the list rebuilt
							// by the latest showCustomer, and position follows marker order.
							List<Customer> customers = NearbyMapFragment.this.customers;
							if (customers != null && customers.size() > 0) {
								Customer mCustomer = customers.get(position);
								couponsBean.getList(true,
										mCustomer.getCustomerId(), "1", "100",
										mCustomer.getProvice(),
										mCustomer.getCity(),
										mCustomer.getLongitude(),
										mCustomer.getLatitude(),
										UnionApplication.getBusinessAreaID(),
										UnionApplication.getMemberID(),
										UnionApplication
												.getBusinessAreaAccountID());
								// Stored for the coupon completion callback in initView, which
								// passes them to putCustomerInPop.
								popupCustomer=mCustomer;
								couponspopupView=popupView;
							}

						}
					});
		}
		// Every call clears all items, so callers must add their markers afterwards.
		mCustomerOverlay.removeAll();
		return mCustomerOverlay;
	}

	// 绑定事件 和 数据设置到气泡相关控件上
	private void putCustomerInPop(View popupView, Customer customer,
			List<Coupon> coupons) {
		// popupView must contain these ids, as the pop_customer layout set on the overlay
		// provides.
		ImageView customerLogo = (ImageView) popupView
				.findViewById(R.id.customer_logo);
		TextView customerName = (TextView) popupView
				.findViewById(R.id.customer_name);
		ListView customerlist = (ListView) popupView
				.findViewById(R.id.listview);
		RelativeLayout rl_goThere = (RelativeLayout) popupView
				.findViewById(R.id.rl_goThere);
		// Sets up the route button; goThereListener builds the route from location and the
		// customer field.
		rl_goThere.setOnClickListener(goThereListener);

		// 绑定商户logo
		ImageManager.getInstace(context).display(
				customerLogo,
				customer.getLogoAndFacePhotoPath()
						+ UnionApplication.getImgSize(2) + customer.getLogo(),
				customerLogo.getWidth(), customerLogo.getHeight(),
				R.drawable.default_logo);
		// 绑定商户name
		customerName.setText(customer.getCustomerName());
		// One adapter instance serves every popup; uodate swaps in the new coupon list and already
		// notifies, so the next line notifies a second time.
		customerlist.setAdapter(myBaseAdapter);
		myBaseAdapter.uodate(coupons);
		myBaseAdapter.notifyDataSetChanged();

		// 此处的事件，传递给外部具体实现。
		popupView.setTag(customer);
	}

	class MyBaseAdapter extends BaseAdapter {

		/**
		 * Stays null until the first uodate; getCount then reports 0 rows.
		 */
		private List<Coupon> coupons = null;

		@Override
		public int getCount() {
			return coupons == null ? 0 : coupons.size();
		}

		public void uodate(List<Coupon> coupons) {
			this.coupons = coupons;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are built from position alone, so the item and id are not used by getView.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View itemView = LayoutInflater.from(activity).inflate(
					R.layout.customer_pop_list_item, null);
			TextView customer_info = (TextView) itemView
					.findViewById(R.id.customer_info);
			TextView priva = (TextView) itemView.findViewById(R.id.priva);
			customer_info.setText(coupons.get(position).getCouponName());
			priva.setText(coupons.get(position).getPrice());
			return itemView;
		}

	}

	/**
	 * The assumed screen width, in the same units that ds measures per unit.
	 */
	private final int screen_w = 8;
	/**
	 * Metres per screen unit for each zoom step. There are 16 entries, and index i maps to zoom 18
	 * - i.
	 */
	private final int[] ds = new int[] { 50, 100, 200, 500, 1000, 2000, 5000,
			10000, 20000, 25000, 50000, 100000, 200000, 5000000, 1000000,
			2000000 };

	/**
	 * 根据距离，获取地图缩放级别
	 * 
	 * @param distance
	 *            需要显示的距离（米）
	 */
	private int getZoomLevel(int distance) {
		// The distance is divided by an assumed 8 units of screen width to get metres per unit,
		// and the ds entry closest to that wins. For example, 10000 m gives s = 1250, whose
		// nearest entry is 1000 at index 4, so zoom 14. On a tie, the strict "<" keeps the earlier
		// index. A distance of 0 gives s = 0, which picks 50 and returns zoom 18.
		int index = 0;
		// Integer division truncates: a distance of 10 gives s = 1.
		int s = distance / screen_w;
		int x = Integer.MAX_VALUE;
		for (int i = 0; i < ds.length; i++) {
			int y = Math.abs(ds[i] - s);
			if (y < x) {
				x = y;
				index = i;
			}
		}

		// 返回最适合当前X米/屏幕宽的比例尺因子，范围是3~18
		return 18 - index;
	}

	/**
	 * BeanListener回调函数
	 */
	@Override
	public void onCompelete(String action, Object object) {

		// Only location results are handled here; coupon results use the separate listener made in
		// initView.
		if (BaiDuLocation.tag.equals(action)) {
			onLocationCompelete(object);
		}

	}

	AnimationDelog animationDelog = null;

	/**
	 * 显示loading dialog
	 * 
	 * @param message
	 */
	public void startProgressDialog(String message) {
		// The dialog is created lazily once from context and reused for later messages.
		if (animationDelog == null) {
			animationDelog = AnimationDelog.createDialog(context);
		}
		animationDelog.setMessage(message);
		animationDelog.show();
	}

	/**
	 * 关闭loading dialog
	 */
	public void stopProgressDialog() {
		// The isShowing check makes repeated calls harmless.
		if (animationDelog != null && animationDelog.isShowing()) {
			animationDelog.dismiss();
		}
	}

	/**
	 * 定位成功
	 */
	private void onLocationCompelete(Object object) {

		LogUtil.log("NB", "定位成功");
		stopProgressDialog();
		// The object must be a BDLocation, or this cast throws ClassCastException.
		location = (BDLocation) object;
		// The saved city is read before saving, so the new province and city are stored only if a
		// saved city already exists and the fix has an address.
		mCity = UnionApplication.onGetLocationAdrress().getCity();
		String provices = location.getProvince();
		String citys = location.getCity();

		if (location.hasAddr()) {
			if (!StringUtil.isEmpty(mCity)) {

				UnionApplication.onSaveLocationAdrress(provices, citys);
				// Stored in microdegrees along with the raw location in the application's shared
				// address object.
				pt = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				UnionApplication.onGetLocationAdrress().setGeoPoint(pt);
				UnionApplication.onGetLocationAdrress().setBdLocation(location);
			}
		} else {
			// The loading dialog is already closed at this point, so the toast is the only
			// feedback.
			Toast.makeText(context, "无法获取位置，请打开GPS和网络！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(String actionTag, String errorCode, String errorMessage) {

	}

	@Override
	public void onStart(String actionTag) {

	}

}
