/*
 * Shows a pull-to-refresh list of coupons for the selected city, fetched page by page through
 * CouponsBean, which reports back through onStart, onCompelete and onError. Each request reads
 * province, city and optional coordinates from the shared LocationAdrress in UnionApplication. The
 * right title button opens LocationActivity, and a RESULT_OK from it reloads the list from page 1.
 * The fields page, isRefresh and isEnd are shared between the pull handlers and the callbacks: a
 * pull-down restarts at page 1, while a footer load moves to the next page unless the last
 * response marked the end.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CouponsBean;
import com.teltalio.model.Coupon;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.LocationAdrress;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.ui.nearby.CouponAdapter;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseActivity implements OnItemClickListener, BeanListener, OnHeaderRefreshListener,
		OnFooterLoadListener {
	private Button btnMore;
	private ListView list;
	private AbPullToRefreshView mAbPullToRefreshView;
	private String tag = "CouponsActivity";
	private List<Coupon> datas = null;
	/**
	 * One-based page number sent as a string with each request; count is the page size, fixed at
	 * 10.
	 */
	private int page = 1;
	private int count = 10;
	private CouponAdapter mAdapter = null;
	private CouponsBean couponsBean = null;
	private LocationClient mLocationClient;
	private LocationData locData = null;
	/**
	 * True after a pull-down refresh and false after a footer load; it is forwarded to CouponsBean
	 * and decides whether onError rolls page back and whether onCompelete resets page to 1.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by onCompelete when the server total is zero or unreadable, or when the returned list
	 * size equals the total; while set, footer loads only show a toast.
	 */
	private boolean isEnd = false;

	protected int getLayoutId() {
		return R.layout.coupons;
	}

	protected void doRight() {
		Intent mIntent = new Intent(this, LocationActivity.class);
		// Request code 0 is not checked on return, so any RESULT_OK from this launch triggers a
		// reload.
		startActivityForResult(mIntent, 0);
	}

	public BDLocationListener mBDLocationListener = new BDLocationListener() {
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				stopLocation();
			} else {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				// GeoPoint takes microdegrees, so 30.5 degrees becomes 30500000; getData divides
				// by 1e6 to turn it back into degrees.
				GeoPoint mGeoPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
				UnionApplication.onGetLocationAdrress().setGeoPoint(mGeoPoint);
				stopLocation();
			}
		}

		public void onConnectHotSpotMessage(String s, int errorCode) {

		}
	};

	

	/**
	 * Runs whether or not a location arrived, so every location attempt is followed by a coupon
	 * fetch.
	 */
	private void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		getData();
	}

	private void startLocation() {
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			showProgress("正在获取位置信息..");
			mLocationClient.start();
		}
	}

	protected void onDestroy() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		if (couponsBean != null) {
			couponsBean.stop();
		}
		super.onDestroy();
	}

	protected void initView() {
		setTitle("优惠券");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		// Load-more stays off until the first pull-down refresh turns it on in getData.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		RelativeLayout hearderViewLayout = null;
		RelativeLayout footerViewLayout = null;
		ListView list = (ListView) findViewById(R.id.allNotesListList);
		hearderViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.all_notes_list_listview_head, null);
		footerViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.all_notes_list_listview_footer, null);
		list.addHeaderView(hearderViewLayout);
		list.addFooterView(footerViewLayout);
		ListView couponList = (ListView) findViewById(R.id.allNotesListList);
		btnMore = (Button) findViewById(R.id.coupon_more);
		btnMore.setVisibility(View.GONE);
		btnMore.setOnClickListener(this);
		datas = new ArrayList<Coupon>();
		mAdapter = new CouponAdapter(this, datas);
		couponList.setAdapter(mAdapter);
		couponList.setOnItemClickListener(this);
		// Guests send an empty member ID.
		String memberID = UnionApplication.isLogin() ? UnionApplication.getCurrentUser().getUserAccount() : "";
		couponsBean = new CouponsBean(this, this, memberID, UnionApplication.baseUrl);
		refurshView();
	}

	private void refurshView() {
		LocationAdrress mLocationAdrress = UnionApplication.onGetLocationAdrress();
		String text = "未选择城市";
		// The city name is shown only when both province and city are set; otherwise the button
		// keeps the "no city chosen" text.
		if (mLocationAdrress != null && !StringUtil.isEmpty(mLocationAdrress.getProvice())
				&& !StringUtil.isEmpty(mLocationAdrress.getCity())) {
			text = mLocationAdrress.getCity();
		}
		setRight(text, 0);
		// Clearing the data and resetting to page 1 restarts the list for the newly chosen city.
		datas.clear();
		page = 1;
		getData();
	}

	protected void onResume() {
		super.onResume();
	}

	private void getData() {
		LocationAdrress mLocationAdrress = UnionApplication.onGetLocationAdrress();
		String provice = mLocationAdrress.getProvice();
		String city = mLocationAdrress.getCity();
		String lat = "";
		String lng = "";
		// Coordinates are optional: without a GeoPoint, empty lat and lng strings are sent; a
		// stored 30500000 becomes "30.5".
		if (mLocationAdrress.getGeoPoint() != null) {
			lat = "" + ((double) mLocationAdrress.getGeoPoint().getLatitudeE6() / 1e6);
			lng = "" + ((double) mLocationAdrress.getGeoPoint().getLongitudeE6() / 1e6);
		}
		LogUtil.log(tag, page + " " + count + " " + provice + " " + city + " " + lng + "   " + lat);

		// Page and count go as strings, and longitude is passed before latitude.
		couponsBean.getList(isRefresh, "", page + "", count + "", provice, city, lng, lat, UnionApplication.getBusinessAreaID(), UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID());
		// Only a pull-down refresh makes load-more available.
		if (isRefresh) {
			mAbPullToRefreshView.setLoadMoreEnable(true);
		}
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.coupon_more:

			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header view, so data positions are shifted by one
		int index = position - 1;
		if (index < 0 || index >= datas.size()) {
			return;
		}
		Coupon mCoupon = datas.get(index);
		CustomerInfoActivity.launch(this, mCoupon.getCustomerID());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			refurshView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	public void onCompelete(String total, Object result) {
		cancelProgress();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		List<Coupon> coupons = (List<Coupon>) result;
		int totalCount = -1;
		// A missing or unparsable total leaves -1, which is handled like zero: the end flag is set
		// and the empty-city toast is shown.
		try {
			totalCount = Integer.parseInt(total);
		} catch (Exception e) {

		}
		if (totalCount <= 0) {
			isEnd = true;
			showToastMessage("当前选定的城市没有优惠券");
		} else if (coupons != null && coupons.size() == totalCount) {
			isEnd = true;
		} else {
			isEnd = false;
		}

		// The list is cleared before adding, so it shows only the coupons from this response.
		if (datas != null) {
			datas.clear();
		}

		if (isRefresh) {
			page = 1;
		}
		if (coupons != null) {
			datas.addAll(coupons);
		}
		mAdapter.notifyDataSetChanged();
	}

	public void onError(String error, String errorCode, String errorMessage) {
		cancelProgress();
		// A failed footer load undoes its page++ (page 3 back to 2), so the next attempt asks for
		// the same page; a failed refresh leaves page at 1.
		if (!isRefresh) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (error != null) {
			showToastMessage(error);
		}
	}

	public void onStart(String total) {
		// The progress dialog is dismissed by onCompelete or onError.
		showProgress("正在获取数据...");
	}

	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A pull-down always restarts from page 1 and clears the end flag, so load-more is allowed
		// again.
		isRefresh = true;
		isEnd = false;
		page = 1;
		getData();
	}

	public void onFooterLoad(AbPullToRefreshView view) {
		if (isEnd) {
			// No request is made here, so both finish calls are needed to close whichever pull
			// indicator is showing.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			showToastMessage("没有更多的优惠券");
		} else {
			isRefresh = false;
			page++;
			getData();
		}
	}
}
