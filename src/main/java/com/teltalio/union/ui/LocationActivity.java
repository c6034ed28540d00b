/*
 * Lets the user pick a province and city, either from the current GPS fix or from an expandable
 * list of opened cities. A location helper fills the tappable GPS text with "province-city", and
 * an OpencityBean request calls back into onCompelete, which replaces listProvinces, the list the
 * adapter reads live. Tapping the GPS text or a city row writes province and city into the
 * application-wide LocationAdrress, sets RESULT_OK and goes back through doBack. A pull-down
 * refresh clears the list and requests it again.
 */
package com.teltalio.union.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.location.BDLocation;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.OpencityBean;
import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.LocationAdrress;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.BaiDuLocation;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;

/**
 * 选择区
 */
public class LocationActivity extends BaseActivity implements BeanListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	/**
	 * First shows the locating text, then "province-city" or a failure text; onClick parses
	 * whatever text it holds.
	 */
	private TextView mGPSLocation;
	private ExpandableListView mExpandableListView;
	private ExpandableListViewAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView;

	private OpencityBean opencityBean;
	String tag="LocationActivity";
	/**
	 * The adapter reads this list directly, so it must be replaced or cleared before each
	 * notifyDataSetChanged.
	 */
	private ArrayList<Province> listProvinces = new ArrayList<Province>();
	BaiDuLocation baiDuLocation = null;

	@Override
	protected void initView() {
		// The title becomes "provice-city" only when a saved address has both parts non-empty;
		// this also seeds the provice and city fields declared at the end of the class.
		LocationAdrress mLocationAdrress = UnionApplication
				.onGetLocationAdrress();
		String title = "选择城市";
		if (mLocationAdrress != null
				&& !StringUtil.isEmpty(mLocationAdrress.getProvice())
				&& !StringUtil.isEmpty(mLocationAdrress.getCity())) {
			provice = mLocationAdrress.getProvice();
			city = mLocationAdrress.getCity();
			title = provice + "-" + city;
		}
		setTitle(title);
		mGPSLocation = (TextView) findViewById(R.id.location_gpslocation);
		mGPSLocation.setOnClickListener(this);
		mExpandableListView = (ExpandableListView) findViewById(R.id.location_openedcities_list);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.shopping_hearderview, null);

		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		mExpandableListView.addHeaderView(hearderViewLayout);

		mAdapter = new ExpandableListViewAdapter();
		mExpandableListView.setAdapter(mAdapter);

		baiDuLocation = new BaiDuLocation(this, new BeanListener() {

			@Override
			public void onStart(String arg0) {
			}

			@Override
			public void onError(String arg0, String arg1, String arg2) {
			}

			@Override
			public void onCompelete(String arg0, Object data) {
				BDLocation location = (BDLocation) data;
				// With an address, the text becomes "province-city", which a later tap splits on
				// "-"; the failure text holds no "-", so tapping it does nothing.
				if (location.hasAddr()) {
					UnionApplication.onSaveLocationAdrress(provice, city);
					mGPSLocation.setText(location.getProvince() + "-"
							+ location.getCity());
				} else {
					mGPSLocation.setText("设置失败");
				}
			}
		});
		// The locating text stays until the callback above replaces it.
		startLocation();

		try {
			// The activity is passed as listener, so list results reach onCompelete and onError
			// below.
			opencityBean = new OpencityBean(this, this, "",
					UnionApplication.baseUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		opencityBean.getList(true, UnionApplication.getBusinessAreaID(),
				UnionApplication.getBusinessAreaMemberID(),
				UnionApplication.getBusinessAreaAccountID());
	}

	@Override
	protected void doBack() {
		// Stops the location helper before the screen closes.
		baiDuLocation.doBack();
		super.doBack();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.location;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null-checked because the constructor call in initView can throw and leave the bean
		// unset.
		if (opencityBean != null)
			opencityBean.stop();
	}

	private void startLocation() {
		baiDuLocation.startLocation();
		mGPSLocation.setText("正在获取当前位置...");
	}

	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.location_gpslocation) {
			String str = ((TextView) view).getText().toString();
			// For example, "Hebei-Shijiazhuang" gives s[0] "Hebei" as province and s[1]
			// "Shijiazhuang" as city; text without "-" is ignored.
			if (str.contains("-")) {
				String s[] = str.split("-");
				LogUtil.log(tag, "addr: " + s[0] + "   " + s[1]);
				UnionApplication.onGetLocationAdrress().setCity(s[1]);
				UnionApplication.onGetLocationAdrress().setProvice(s[0]);
				saveLocationAddr(s[1]);
			}
		}
	}

	private void saveLocationAddr(String addr) {
		// The caller sees RESULT_OK and reads the choice from the shared LocationAdrress; leaving
		// through doBack also stops location.
		setResult(RESULT_OK);
		doBack();
	}

	@Override
	public void onCompelete(String key, Object arg) {
		LogUtil.log("Opencity", "刷新界面了");
		LogUtil.log(tag, arg.toString());
		// Ends the pull-down spinner first, whether or not the list is usable.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		listProvinces = resetProvinces((ArrayList<Province>) arg);
		mAdapter.notifyDataSetChanged();
	}

	private ArrayList<Province> resetProvinces(ArrayList<Province> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Province province = list.get(i);
				for (int j = 0; j < province.getCities().size(); j++) {
					City city = province.getCities().get(j);
				}
			}
		}
		return list;
	}

	@Override
	public void onError(String arg0, String arg1, String arg2) {
		// Only ends the spinner; after a refresh the list stays empty because onHeaderRefresh
		// already cleared it.
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onStart(String arg0) {
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Clearing first keeps stale provinces off screen while the new request runs.
		listProvinces.clear();
		mAdapter.notifyDataSetChanged();
		opencityBean.getList(true, UnionApplication.getBusinessAreaID(),
				UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID());
	}

	/**
	 * Groups are the provinces in listProvinces and children are their cities, so every count and
	 * lookup follows the current list.
	 */
	class ExpandableListViewAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the city name, or null when the city has none.
			return listProvinces.get(groupPosition).getCities()
					.get(childPosition).getName() != null ? listProvinces
					.get(groupPosition).getCities().get(childPosition)
					.getName() : null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = (TextView) LayoutInflater.from(
						LocationActivity.this).inflate(
						R.layout.location_listitem_city, null);
				mViewHolder.tv = (TextView) convertView;
				convertView.setTag(mViewHolder);
				// The click listener is attached once, when the row is created, and recycled rows
				// keep it.
				convertView.setOnClickListener(onChickListener);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The group position is stored on every bind because a recycled row can move to
			// another province; the click listener reads it back.
			convertView.setTag(R.layout.location_listitem_city, Integer
					.valueOf(groupPosition));
			String city = (String) getChild(groupPosition, childPosition);
			// "市" is stripped for display only; the click listener adds it back when saving the
			// city.
			mViewHolder.tv.setText(city.replace("市", ""));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return listProvinces.get(groupPosition).getCities().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return listProvinces.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return listProvinces.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = (TextView) LayoutInflater.from(
						LocationActivity.this).inflate(
						R.layout.location_listitem_provice, null);
				mViewHolder.tv = (TextView) convertView;
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			Province provice = (Province) getGroup(groupPosition);
			// "省" and "市" are removed only from the shown text; a click saves the full name from
			// listProvinces.
			String str = provice.getName().replace("省", "").replace("市", "");
			mViewHolder.tv.setText(str);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable through the list, so taps go to each row's own
			// onChickListener.
			return false;
		}

	}

	private View.OnClickListener onChickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int groupPosition = (Integer) v
					.getTag(R.layout.location_listitem_city);
			// The province comes from the list by stored position, not from the view, so it keeps
			// its full name.
			String provice = listProvinces.get(groupPosition).getName();
			String city = ((TextView) v).getText().toString();
			String addr = provice + "-" + city;
			LogUtil.log(tag, "addr: " + provice + "  " + city);
			// A row showing "广州" is saved as city "广州市", matching the name before stripping.
			UnionApplication.onGetLocationAdrress().setCity(city+"市");
			UnionApplication.onGetLocationAdrress().setProvice(provice);
			saveLocationAddr(addr);

		}

	};
	/**
	 * Filled in initView from the saved address and otherwise left empty.
	 */
	String provice = "";
	String city = "";

}
