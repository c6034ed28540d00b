/*
 * Home screen: it gets a position through BaiDuLocation, shows the saved city in the header, and
 * loads paged home data from UnionApi into a pull-to-refresh list whose rows UnionProcess builds
 * and fills. A location result or error starts a header refresh, which resets the page to 1 and
 * reloads. Footer loads raise the page and append. A marquee TopView shows notices from
 * HomeTopShowType and is refreshed on each onResume. A sign-in request is started in onCreate, and
 * its result is saved on success.
 */
package com.teltalio.union.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.UnionResponse;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.fixpay.FixPayDetailActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.model.UnionProcess;
import com.teltalio.union.permission.BaseRequestPermissionActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.permission.UpdateVersionController;
import com.teltalio.union.permission.topview.NoticeMF;
import com.teltalio.union.permission.topview.TopView;
import com.teltalio.union.permission.type.HomeTopShowType;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.nearby.NearbyBaiDuMapActivity;
import com.teltalio.union.util.BaiDuLocation;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import com.teltalio.util.ViewUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 */
public class UnionActivity extends BaseRequestPermissionActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,
		BeanListener, AbsListView.OnScrollListener, NoticeMF.TopViewCancelListener {
	/**
	 * Created on the first getData call and then reused, with excute called on it for every
	 * home-data request.
	 */
	public CustomerAsyncTask task;// 获取首页数据
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView list;
	private String tag = "ContentFragment";
	/**
	 * onClick clears this flag when it handles a click, and further clicks are ignored until
	 * onResume sets it back. When onResume finds it clear, it reloads the city label and the data
	 * first.
	 */
	private boolean ison = true;
	/**
	 * Taken from the latest fix and sent as text with each home-data request; set to 0 after a
	 * location error.
	 */
	private double Latitude;
	private double Longitude;

	BDLocation location;
	private String provice;
	private String city;
	private TextView tvLocattion;
	private DBManager dm;
	private RelativeLayout headerView;
	private BaiDuLocation baiDuLocation = null;
	String userAccount = "";
	/**
	 * Read once, when the activity object is built; initView copies its account into userAccount
	 * when it is present.
	 */
	User user = UnionApplication.getCurrentUser();
	private BaseAdapter myAdapter = null;
	UnionProcess mUnionProcess = null;
	private TopView topView;
	/**
	 * The notice entries the marquee shows, reloaded in showTopView and used by topCancel to
	 * decide whether to hide or remove an entry.
	 */
	private List<Map<HomeTopShowType.HomeTopType, String>> permissions;

	@Override
	protected int getLayoutId() {
		return R.layout.content_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sigin creates its task on the first call only, so the sign-in request is sent once per
		// activity instance.
		onRequest();
		sigin();
	}
 

	@Override
	protected void initView() {
		// From KitKat (API 19) on, the status and navigation bars are made translucent, so the
		// layout draws behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// UnionProcess keeps the paging state (page, hasMore) and builds the rows; it gets the
		// TopView so it can place the notices.
		mUnionProcess = new UnionProcess(this);
		topView = new TopView(this, this, this);
		mUnionProcess.setTopView(topView);

		dm = DBManager.getInstance(this);
		tvLocattion = (TextView) findViewById(R.id.location);
		tvLocattion.setOnClickListener(this);
		findViewById(R.id.home_positioning_img).setOnClickListener(this);
		headerView = (RelativeLayout) findViewById(com.teltalio.payplugin.R.id.header);
		// On phones flagged by MainActivity.isHightPhoneVersion, the header gets a top margin
		// equal to the status bar height so it sits below the translucent bar; the margin is set
		// on the same params object after it is attached.
		if (MainActivity.isHightPhoneVersion) {
			RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			headerView.setLayoutParams(headLayoutParams);
			headerView.setGravity(Gravity.CENTER_VERTICAL);
			headLayoutParams
					.setMargins(0, ViewUtil.getStatusHeight(this), 0, 0);
		}
		setListView();
		if (user != null) {
			userAccount = user.getUserAccount();
		}
		// The first data load waits for this request: onCompelete or onError starts the header
		// refresh.
		baiDuLocation = new BaiDuLocation(getApplicationContext(), this);
		baiDuLocation.startLocation();
	}

	/**
	 * 
	 * 放置定位信息
	 */
	private void putLoacition() {
		// Reads the saved city, not the GPS one. Every 市 is removed, so 杭州市 shows as 杭州, and a
		// null or empty city shows 未知.
		String city = UnionApplication.onGetLocationAdrress().getCity();
		if (tvLocattion != null) {
			if (!"".equals(city) && city != null) {
				city = city.replace("市", "");
				tvLocattion.setText(city);
			} else {
				tvLocattion.setText("未知");
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// ison is false only when a click opened another screen, so coming back reloads the label
		// and the list, for example after a new city was picked.
		if(!ison){
			putLoacition();
		 
			getData();
		}
		ison = true;
		showTopView();
		 
	}
	
	private void showTopView(){
		// With one entry the marquee stops flipping and stays still, with none it is hidden, and
		// with more it flips; the data is handed to the factory in every case.
		permissions = HomeTopShowType.getTopShowTypes(this);
		if (topView.getMarqueeView() != null) {
			if(permissions.size() == 1){
				topView.getMarqueeView().stopFlipping();
			}else if(permissions.size() <= 0){
				topView.getMarqueeView().setVisibility(View.GONE);
			}else{
				topView.getMarqueeView().startFlipping();
			}
			
			topView.getMarqueeFactory().setData(permissions);
		}
	}

	/**
	 * Asks whether to switch to the located city. Confirming saves the GPS province and city,
	 * stores the fix as a GeoPoint and starts a header refresh. The label is updated before the
	 * dialog is shown.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("当前城市和定位城市不一样,是否切换城市");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String provice = location.getProvince();
						String city = location.getCity();
						UnionApplication.onSaveLocationAdrress(provice, city);
						// GeoPoint takes whole microdegrees: a latitude of 30.2741234 times 1E6,
						// truncated, gives 30274123.
						GeoPoint mGeoPoint = new GeoPoint(
								(int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6));
						UnionApplication.onGetLocationAdrress().setGeoPoint(
								mGeoPoint);
						UnionApplication.onGetLocationAdrress().setBdLocation(location);
						putLoacition();
						mAbPullToRefreshView.headerRefreshing();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		putLoacition();
		builder.create().show();
	}

	private void getData() {
		// The province and city are copied into fields before the background work starts, so
		// doInBack sends the values saved at call time.
		provice = UnionApplication.onGetLocationAdrress().getProvice();
		city = UnionApplication.onGetLocationAdrress().getCity();
		 
		if (task == null) {
			task = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// Each run builds a new UnionApi with the current account and
						// business-area IDs, so a change of login is picked up on the next
						// request.
						UnionApi mApi = new UnionApi(UnionActivity.this,
								UnionApplication.baseUrl, UnionApplication
								.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
						res = mApi.getHomeViewShowData(UnionApplication
								.getBusinessAreaAccountID(), UnionApplication
								.getBusinessAreaMemberID(), UnionApplication
								.getBusinessAreaID(), provice, city, Latitude
								+ "", Longitude + "", mUnionProcess.page + "");
					} catch (PayException e) {
						e.printStackTrace();
						res = new UnionResponse();
						res.errorMessage = e.getMessage();
					}

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					// Both the header and footer spinners are stopped on every outcome, before the
					// result is checked.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					if (res.flag == Response.FLAG.FAIL) {
						Toast.makeText(UnionActivity.this,
								res.errorMessage, Toast.LENGTH_LONG).show();
					} else {
						JSONObject jsonObject = (JSONObject) res.data;
						if (jsonObject != null) {
							putinfo(jsonObject); //获取数据后处理数据
						}
					}
					// Load more stays on only while mUnionProcess.hasMore is true after this
					// response.
					mAbPullToRefreshView.setLoadMoreEnable(mUnionProcess.hasMore);
				}
			};
		}
		task.excute();
	}

 

	/**
	 * Callers pass only 0 or 1: at 0 the city label gets its bg_dingwei background, which is
	 * readable over an advert, and at 1 the background is transparent.
	 */
	public void changeHeader(float alpha) {
		if (alpha < 0.5) {
			tvLocattion.setBackgroundResource(R.drawable.bg_dingwei);
		} else {
			tvLocattion.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	protected void putinfo(JSONObject jsonObject) {
		// Page 1 replaces the content through put and attaches a new adapter. Later pages are
		// merged through parse and refresh the existing adapter, so they need an earlier page-1
		// load.
		if(mUnionProcess.page == 1){
			mUnionProcess.put(jsonObject);
			myAdapter = new MyAdapter();
			list.setAdapter(myAdapter);
		}else{
			mUnionProcess.parse(jsonObject);
			myAdapter.notifyDataSetChanged();
		}
		
		// When the list starts with an advert, the header turns transparent over it and the list
		// is pinned to the parent top; otherwise the header is white.
		if (mUnionProcess.isHeadAdvert()) {
			changeHeader(0f);
			headerView.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) mAbPullToRefreshView
					.getLayoutParams();
			// If the refresh view has no layout params yet, match-parent params are created and
			// attached so later changes have an object to work on.
			if (pa == null) {
				pa = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				mAbPullToRefreshView.setLayoutParams(pa);
			}
			pa.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			changeHeader(1f);
			headerView.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) mAbPullToRefreshView
					.getLayoutParams();
			if (pa == null) {
				pa = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				mAbPullToRefreshView.setLayoutParams(pa);
			}
		}
	}

	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Load more stays off until the first response reports hasMore.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		list = (ListView) findViewById(R.id.allNotesListList);
		list.setOnScrollListener(this);
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.all_notes_list_listview_head, null);
		// The header row is added before any setAdapter call, which older ListView versions
		// require. It also shifts list positions by one, which is why onScroll treats positions 0
		// and 1 as the top.
		list.addHeaderView(hearderViewLayout);
}

	/**
	 * Hands every question to mUnionProcess. getView builds a row only when there is no recycled
	 * view and always refills it, so a reused view shows the data for its new position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			return mUnionProcess.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {

			return mUnionProcess.getViewType(position);

		}

		@Override
		public int getCount() {
			return mUnionProcess.getItemCount();
		}

		@Override
		public Object getItem(int position) {
			return mUnionProcess.getItem(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mUnionProcess.getView(position);
			}
			mUnionProcess.fillData(convertView, position);
			return convertView;
		}

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		// The page is raised before the request; onError lowers it again for errors that are not
		// location errors, so a failed load is not skipped.
		mUnionProcess.page++;
		getData();
	}
	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {

	}

	@Override
	public void onScroll(final AbsListView view,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// Position 0 is the header row and 1 is the first content row. At the top the header turns
		// transparent only over an advert; once scrolled past, it turns white.
		if (firstVisibleItem <= 1) {
			if (mUnionProcess.isHeadAdvert()) {
				changeHeader(0.0f);
				headerView.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			changeHeader(1f);
			headerView.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void topCancel(Map<HomeTopShowType.HomeTopType, String> data) {
		// With a single entry the marquee is hidden; with more, the dismissed entry is removed by
		// value and onResume runs to redraw the notices.
		if(permissions.size() == 1){
			topView.getMarqueeView().setVisibility(View.GONE);
		}
		if(permissions.size() > 1){
			permissions.remove(permissions.indexOf(data));
		}
		
		onResume();
	}
	@Override
	public void goPermissionManager(HomeTopShowType.HomeTopType type) {
		switch (type){
			// Both the permission and the notification notices open the settings screen; the
			// update notice starts a version update.
			case Permission:
				goSetting();
				break;
			case Notyfication:
				goSetting();
				break;
             case Update:
				 UpdateVersionController.getUpVersionController(this).updateVersion();
				 break;
		 }
	}
  
	/**
	 * 通知更新
	 */
	@Override
	public void notifyDataTopView() {
		showTopView();
		
	}

	private void gotoLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.log(tag, "onActivityResult");
		if (resultCode == RESULT_OK) {
			// Request code 0 with RESULT_OK opens the fixed-payment details with the scanned
			// "data" extra. Other codes, including UnionApplication.CityNubs, are not handled
			// here; the list reloads in onResume instead.
			if (requestCode == 0) {
				// 二维码
			    FixPayDetailActivity.launch(this,data.getStringExtra("data"));
			}

		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Location updates stop when the screen leaves; startLocation is called only in initView.
		if (baiDuLocation != null) {
			baiDuLocation.stopLocation();
		}
	}

	/**
	 * 
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		// Handles only one click per visit: ison stays false until onResume. The city label opens
		// the city picker. The locate icon needs a login and then storage permission before the
		// nearby map opens; without the permission, onCheckResult(0, ...) is called instead.
		if (ison) {
			ison = false;
			switch (v.getId()) {
			case R.id.location:// 切换城市
				startActivityForResult(new Intent(this, LocationActivity.class),UnionApplication.CityNubs);
				break;
			case R.id.home_positioning_img:
				if (!UnionApplication.isLogin()) {
					gotoLogin();
				} else {
					if(RequestPermissionProcess.getInstance(this).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						startActivity(new Intent(
								this, NearbyBaiDuMapActivity.class));
					}else{
						onCheckResult(0,Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView refreshView) {
		// Resetting to page 1 makes putinfo replace the list rather than append to it.
		mUnionProcess.page = 1;

		getData();

	}
  
	@Override
	public void onCompelete(String type, Object result) {
		// Only location results are handled. The refresh starts at once, so it loads with the
		// saved city even while the switch-city dialog is still waiting for an answer.
		if (BaiDuLocation.tag.equals(type)) {
			onLocationCompelete(result);
			mAbPullToRefreshView.headerRefreshing();
		}
	}

	@Override
	public void onStart(String type) {
		
		
	}

	@Override
	public void onError(String type, String errorCode, String detail) {
		// On a location error the coordinates go to 0, and data is still loaded without a
		// position. Other errors stop the header spinner and undo a footer page increment, but the
		// page never drops below 1.
		if (type.equals(BaiDuLocation.tag)) {
			Latitude = 0;
			Longitude = 0;
			Toast.makeText(UnionActivity.this, "无法获取位置，请打开GPS和网络或者检查定位权限！",
					Toast.LENGTH_LONG).show();
			mAbPullToRefreshView.headerRefreshing();//刷新数据
			putLoacition();
		} else {
			LogUtil.log(tag, "推荐店铺onError： ");
			mAbPullToRefreshView.onHeaderRefreshFinish();
			if(mUnionProcess.page > 1){
				mUnionProcess.page--;
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The marquee stops flipping while the screen is hidden; showTopView restarts it from
		// onResume when there is more than one entry.
		if (topView.getMarqueeView() != null) {
			topView.getMarqueeView().stopFlipping();
		}
	}
/**
 * 百度定位结束
 * @param result
 */
	private void onLocationCompelete(Object result) {
		// The fix is always stored, but the city is compared only when it has an address. For
		// example, a saved 北京市 and a located 上海市 bring up the dialog, while an empty saved city is
		// replaced by the GPS province and city.
		location = (BDLocation) result;
		Latitude = location.getLatitude();
		Longitude = location.getLongitude();
		GeoPoint mGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		UnionApplication.onGetLocationAdrress().setGeoPoint(mGeoPoint);
		UnionApplication.onGetLocationAdrress().setBdLocation(location);
		if(location.hasAddr()){
			String gpsProvince = location.getProvince();
			String gpsCity = location.getCity();
			String city = UnionApplication.onGetLocationAdrress().getCity();
			// 已保存的城市与定位城市不同时提示切换
			if (!StringUtil.isEmpty(city) && !city.equals(gpsCity)) {
				dialog(); 
			} else {
				UnionApplication.onSaveLocationAdrress(gpsProvince, gpsCity);
				putLoacition();
			} 
		}
	 
	}
	private CustomerAsyncTask signTask = null;
	/**
	 * The task is created once. A response that is not null and not FAIL has its data saved as the
	 * member sign info; the progress indicator is dismissed before the result is checked.
	 */
	private void sigin() {
		if (signTask == null) {
			signTask = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();

				}

				@Override
				public void doInBack() {
					res = UnionActivity.this.getNewApi().signIn(
							UnionApplication.getBusinessAreaAccountID());

				}

				@Override
				public void onPosExcute() {
					UnionActivity.this.cancelProgress();
					super.onPosExcute();
					if (res != null && res.flag != Response.FLAG.FAIL) {
						UnionApplication.onSaveMemberSignInfo((JSONObject) res.data);
					}
				}
			};
		}
		signTask.excute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	 
	 
}
