/*
 * Shows a paged list of recommended stores near the user's current location, with pull-down
 * refresh and pull-up loading of further pages. getdata sends the location, the 1-based page
 * number and the page size to HomeRecommendStoreBean, which reports back through onCompelete or
 * onError. Those callbacks share page, isCompelete and mHomeRecommendStore with the refresh
 * handlers. mHomeRecommendStore is the same list the adapter draws from, so results are appended
 * in place and pushed to the adapter with uplist.
 */
package com.teltalio.union.ui.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.HomeRecommendStoreBean;
import com.teltalio.bean.NearbyTypeBean;
import com.teltalio.model.HomeRecommendStore;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.CustomerType;
import com.teltalio.union.enity.LocationAdrress;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class RecommendStoreActivity extends BaseFragmentActivity
		implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, BeanListener {

	private static final String TAG = "RecommendStoreActivity";
	private List<CustomerType> datas = new ArrayList<CustomerType>();
	/**
	 * Holds every store loaded so far, page after page; page 1 clears it, later pages append to
	 * it.
	 */
	private ArrayList<HomeRecommendStore> mHomeRecommendStore = new ArrayList<HomeRecommendStore>();
	private AbPullToRefreshView mAbPullToRefreshView;
	private HomeRecommendStoreBean homeRecommendStoreBean = null;
	private String userAccount;
	private RecommendStoreAdapter storeAdapter = null;

	// 是否全部获取完成
	private boolean isCompelete = false;
	// 页数
	private int page = 1;
	// 每页数据数目
	private String count = "15";
	private String locString;
	private String city = "";
	private String provice = "";
	private List<Object> distanceDatas = null;
	private List<Object> typeDatas = null;
	private int selectIndex = 0;
	private NearbyTypeBean nearbyTypeBean = null;
	ConditionPopupWindow mPopupWindow = null;
	private View mAnchorView = null;
	private int selectDistance = 3;
	private int selectType = 0;
	private int selectDisplay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		initview();
		setListView();
	}

	/**
	 * The first request is sent here, before setListView runs, so onCompelete can only use
	 * mAbPullToRefreshView and storeAdapter if the result arrives after initView returns.
	 */
	void initview() {
		setTitle(getResources().getString(R.string.item_all));
		User user = UnionApplication.getCurrentUser();
		if (user != null) {
			userAccount = user.getUserAccount();
		}
		homeRecommendStoreBean = new HomeRecommendStoreBean(this, this,
				userAccount, UnionApplication.baseUrl);
		startProgressDialog("正在努力加载中");
		getdata(false);
	}

	/**
	 * Re-reads the location and user each time, so every page uses the newest coordinates,
	 * province and city. refresh is true only for a pull-down refresh.
	 */
	private void getdata(boolean refresh) {
		String longitude = "";
		String latitude = "";
		GeoPoint geoPoint = UnionApplication.onGetLocationAdrress()
				.getGeoPoint();
		if (geoPoint != null) {
			// The GeoPoint holds microdegrees, so 116397000 / 1E6 gives 116.397, sent as
			// "116.397"; with no fix both coordinates stay empty strings.
			longitude = geoPoint.getLongitudeE6() / 1E6 + "";
			latitude = geoPoint.getLatitudeE6() / 1E6 + "";
		}
		LocationAdrress locationAdrress = UnionApplication
				.onGetLocationAdrress();
		city = locationAdrress.getCity();
		provice = locationAdrress.getProvice();
		User user = UnionApplication.getCurrentUser();
		if (user != null) {
			userAccount = user.getUserAccount();
		}
		// page and count go out as strings; with page 2 and count "15" the server is asked for the
		// second block of 15 stores.
		homeRecommendStoreBean.getHomeListall("", refresh, provice, city,
				longitude, latitude, "" + page, count,
				UnionApplication.getBusinessAreaID(),
				UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID());
	}

	// 搜索一次数据
	private void searchNearby() {

		// Fetches only when a location address object exists; otherwise nothing is requested.
		LocationAdrress mLocationAdrress = UnionApplication
				.onGetLocationAdrress();
		if (mLocationAdrress != null) {
			getdata(false);
		}
	}

	/**
	 * Unlike getdata, this takes its coordinates from the argument and reuses the province and
	 * city cached by the last getdata call.
	 */
	private void getData(GeoPoint mGeoPoint) {
		String longitude = "";
		String latitude = "";
		if (mGeoPoint != null) {


			longitude = mGeoPoint.getLongitudeE6() / 1E6 + "";
			latitude = mGeoPoint.getLatitudeE6() / 1E6 + "";

		}

		startProgressDialog("正在努力加载中");
		homeRecommendStoreBean.getHomeListall("", false, provice, city,
				longitude, latitude, "" + page, count,
				UnionApplication.getBusinessAreaID(),
				UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID());
	}

	private void setListView() {
		// 查找控件
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		ListView list = (ListView) findViewById(R.id.allNotesListList);

		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.all_notes_list_listview_head, null);
		RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.all_notes_list_listview_footer,
						null);

		// The list gets a header and a footer, so list positions are shifted by one relative to
		// mHomeRecommendStore.
		list.addHeaderView(hearderViewLayout);
		list.addFooterView(footerViewLayout);
		// Load-more stays off until a response reports a positive total.
		mAbPullToRefreshView.setLoadMoreEnable(false);

		storeAdapter = new RecommendStoreAdapter(this, mHomeRecommendStore);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LogUtil.log(TAG, position + "");
				// position 0 is the list header
				if (position > 0 && position <= mHomeRecommendStore.size()) {
					// Position 0 is the header, so position 3 maps to store index 2; the footer,
					// at size + 1, fails the bounds check.
					CustomerInfoActivity.launch(RecommendStoreActivity.this,
							mHomeRecommendStore.get(position - 1).getCustomerID());
				}
			}

		});

		list.setAdapter(storeAdapter);
	}

	private void getCustomerType() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.allstore;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		// Once every store is loaded, the footer's spinner is closed right away and no request is
		// made.
		if (isCompelete) {
			showToastMessage("已经获取全部商家");
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			// The page is advanced before the request; onError steps it back if the request fails.
			page++;
			searchNearby();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resets paging so onCompelete clears the old list instead of appending to it.
		page = 1;
		isCompelete = false;
		getdata(true);
	}

	@Override
	public void onCompelete(String type, Object object) {
		LogUtil.log(TAG, "成功");
		stopProgressDialog();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (object != null) {
			JSONObject json = (JSONObject) object;
			int total = 0;
			try {
				// A missing or non-numeric total leaves total at 0, which is handled as "no
				// stores".
				total = Integer.parseInt(json.optString("total"));
			} catch (Exception e) {

			}
			List<HomeRecommendStore> temp = HomeRecommendStore.getList(json);
			if (total <= 0) {
				showToastMessage("当前还没有商家");
			} else {
				mAbPullToRefreshView.setLoadMoreEnable(true);
				// On page 1, which comes from the first load or a refresh, the previous stores are
				// dropped so the new result replaces them.
				if (page == 1) {
					if (mHomeRecommendStore != null) {

						mHomeRecommendStore.clear();
					}
				}

				if (temp != null) {
					if (temp.size() > 0) {
						mHomeRecommendStore.addAll(temp);
						// getCount in the adapter only changes through uplist, so this call is
						// needed for new rows to appear.
						storeAdapter.uplist(mHomeRecommendStore);
						storeAdapter.notifyDataSetChanged();
					}
				}

				// With total 32 and count 15, pages 1–3 give 15, 30 and 32 stores, so paging is
				// marked complete after page 3.
				if (total <= mHomeRecommendStore.size()) {
					isCompelete = true;
				}
			}

		} else {
			showToastMessage("当前还没有商家");
		}
	}

	@Override
	public void onError(String type, String errorCode, String errorMessage) {
		LogUtil.log(TAG, "失败");
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		stopProgressDialog();
		// Undoes the increment made in onFooterLoad, so the next pull-up asks for the same page
		// again; page 1 is never decremented.
		if (page > 1) {
			page--;
		}

		if (type != null) {
			showToastMessage(type.toString());
		}
	}

	@Override
	public void onStart(String type) {

	}

	private class SortComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			// Drops the last two characters and compares the remaining integers in ascending
			// order, so "15km" sorts before "120km". A prefix that is not a number throws
			// NumberFormatException.
			String s1 = object1.toString().substring(0,
					object1.toString().length() - 2);
			String s2 = object2.toString().substring(0,
					object2.toString().length() - 2);
			int s1Int = Integer.parseInt(s1);
			int s2Int = Integer.parseInt(s2);
			return s1Int - s2Int;
		}
	}

}
