/*
 * Shows a paged list of credit and balance records for the current member, fetched through
 * getApi().getCreditRecorders using a shared conditions map (lastestFlowID, minDate, maxDate,
 * QueryType) plus the record type from the launching Intent. initView wires up the list, the
 * pull-to-refresh header and the "more" button, then makes the first getData call. Each getData
 * response is appended to datas, and setMoreButton decides whether another page may be requested.
 * The header's right button opens a filter popup; its controls, including two calendar pickers
 * whose results come back through onActivityResult, write new conditions and restart the list from
 * empty. Pull-to-refresh also clears the list and reloads it with the current filter.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.model.Credit;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.view.CalendarActivity;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The activity is its own pull-to-refresh header listener; load-more on the pull view is disabled,
 * so further pages come only from the credit_more button.
 */
public class CreditLogActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener {

	private ListView mCreditListView;
	private Button btnMore;
	private LayoutInflater inflater;
	/**
	 * Every record shown, in load order; the adapter reads this list directly, so each change must
	 * be followed by notifyDataSetChanged.
	 */
	private List<Credit> datas = new ArrayList<Credit>();
	/**
	 * Holds the most recently parsed page before it is appended to datas.
	 */
	private List<Credit> temps = new ArrayList<Credit>();
	private Adapter mAdapter = null;
	/**
	 * Page size, sent as a string with each request and reused by setMoreButton to judge whether a
	 * full page arrived.
	 */
	private int size = 20;
	/**
	 * Incremented on each non-empty response and reset on pull refresh; it is not part of the
	 * request.
	 */
	private int page = 0;
	private PopupWindow popupWindow = null;
	/**
	 * Records which date field opened the calendar, because both launches use request code 1 and
	 * onActivityResult cannot tell them apart otherwise.
	 */
	private int RequestCode = 1;
	private String mCreditType = "-1";
	/**
	 * Query state shared by getData, the filter popup and pagination; it is created and seeded in
	 * initView before the first request.
	 */
	private Map<String, String> conditions = null;
	/**
	 * Overwritten for every row in getView, just before it is used in that row's label.
	 */
	String Typeinfo;

	private String UserAccount = "";

	/**
	 * Formats both the initial dates and the picker results. Its year-first, fixed-width fields
	 * let tv_ok compare date strings character by character and get the same order as the dates,
	 * within one century.
	 */
	private SimpleDateFormat today = new SimpleDateFormat("yy-MM-dd");
	private Date selectDate = new Date();
	public static final String SOLOCREDIT_TYPE = "4";
	private AbPullToRefreshView mAbPullToRefreshView;
	public static final String CREDIT = "2";

	@Override
	protected int getLayoutId() {
		return R.layout.profile_credit;
	}

	@Override
	protected void doRight() {
		super.doRight();
		showPop();
	}

	@Override
	protected void initView() {
		// A missing TYPE extra falls back to "-1". A NAME extra, if present, is put in front of
		// the default title.
		mCreditType = getIntent().getStringExtra("TYPE");
		String titleName = getIntent().getStringExtra("NAME");
		if (mCreditType == null) {
			mCreditType = "-1";
		}

		conditions = new HashMap<String, String>();
		// Must run before getData, which reads every request value from this map.
		initConditions();
		setTitle("积分记录");
		if (titleName != null) {
			setTitle(titleName + "积分记录");
		}
		setRight("筛选", R.drawable.bg_header_right_login);

		btnMore = (Button) findViewById(R.id.credit_more);
		btnMore.setOnClickListener(this);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView
				.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mCreditListView = (ListView) findViewById(R.id.allNotesListList);
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.shopping_hearderview, null);
		RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.shopping_footerview, null);

		mCreditListView.addHeaderView(hearderViewLayout);
		mCreditListView.addFooterView(footerViewLayout);

		mCreditListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		mAdapter = new Adapter();
		mCreditListView.setAdapter(mAdapter);

		// UserAccount is stored here but is not among the arguments getData passes.
		UserAccount = UnionApplication.getCurrentUser().getUserAccount();

		getData();
	}

	/**
	 * The first load is limited to records from the current day on both bounds, with QueryType
	 * "-1" and no flow ID.
	 */
	private void initConditions() {
		conditions.put("lastestFlowID", "");
		conditions.put("minDate", today.format(selectDate));
		conditions.put("maxDate", today.format(selectDate));
		conditions.put("QueryType", "-1");
	}

	/**
	 * One holder type serves two purposes: list rows use the first five fields, and the filter
	 * popup uses the rest.
	 */
	class ViewHolder {
		TextView tvTypeName;
		TextView tvCredit;
		TextView tvStatus;
		TextView tvTime;
		TextView tvTradeType;

		RadioGroup rg_all;
		TextView screen_time;
		TextView screen_type;
		TextView tv_starttime;
		TextView tv_endtime;

		RelativeLayout layout_time;
		LinearLayout layout_type;
	}

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row and caches its views in the tag only when no recycled view is given;
		 * recycled rows are refilled from datas.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ViewHolder mViewHolder = new ViewHolder();
				if (inflater == null) {
					inflater = LayoutInflater.from(CreditLogActivity.this);
				}

				convertView = inflater.inflate(R.layout.credit_list_item, null);
				mViewHolder.tvTypeName = (TextView) convertView
						.findViewById(R.id.credit_list_item_typeName);
				mViewHolder.tvCredit = (TextView) convertView
						.findViewById(R.id.credit_list_item_credit);
				mViewHolder.tvStatus = (TextView) convertView
						.findViewById(R.id.credit_list_item_status);
				mViewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.credit_list_item_time);
				mViewHolder.tvTradeType = (TextView) convertView
						.findViewById(R.id.credit_list_item_tradeType);
				convertView.setTag(mViewHolder);
			}
			// Rows alternate between white for even positions and light grey for odd ones.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f1f1f1"));
			}
			ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
			Credit credit = (Credit) getItem(position);
			mViewHolder.tvTime.setText(credit.getEntryTime());
			mViewHolder.tvCredit.setText(credit.getCredit());
			// Records whose money type equals CREDIT ("2") get the 余额 label; all others get 积分.
			if (credit.getMoneyType().equals(CREDIT)) {
				Typeinfo = "余额";
			} else {
				Typeinfo = "积分";
			}
			mViewHolder.tvTypeName.setText(credit.getTypeName() + "(" + Typeinfo
					+ ")");
			mViewHolder.tvTradeType.setText(credit.getTradeType());
			mViewHolder.tvStatus.setText(credit.getStatus());
			return convertView;
		}
	}

	/**
	 * Requests one page using the current conditions. On success the rows are appended rather than
	 * replaced, so callers that want a fresh list clear datas first.
	 */
	private void getData() {
		String strSize = String.valueOf(size);
		getApi().getCreditRecorders(
				UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(),
				conditions.get("lastestFlowID"), conditions.get("minDate"),
				conditions.get("maxDate"), conditions.get("QueryType"),
				strSize, mCreditType, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("正在获取数据...");
					}

					@Override
					public void onError(Object error) {
						cancelProgress();
						// Both callbacks end the header refresh, so the spinner stops whichever
						// way the request ends.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						if (error != null) {
							showToastMessage(error.toString());
						}
					}

					@Override
					public void onCompelete(Object result) {
						cancelProgress();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						ApiResponse mResponse = (ApiResponse) result;
						// A flag of 0 means failure; the server's message is shown and the list
						// stays unchanged.
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
						} else {
							JSONArray jsonArray = (JSONArray) mResponse.data;
							if (jsonArray != null && jsonArray.length() > 0) {
								temps = Credit.onParseResponse(jsonArray);
								page++;
								if (temps != null && temps.size() > 0) {
									datas.addAll(temps);
									mAdapter.notifyDataSetChanged();
									// Passing false lets setMoreButton decide visibility from how
									// many rows are now loaded.
									setMoreButton(false);
									return;
								}
							}
							// Reached when the array is null or empty, or parses to no records.
							// The button is hidden, and any rows already loaded stay on screen.
							setMoreButton(true);
							showToastMessage("没有数据");
						}
					}
				});
	}

	/**
	 * Builds the popup once and keeps its ViewHolder in the content view's tag for later calls.
	 * Each call toggles the popup: it is dismissed if showing, otherwise shown.
	 */
	private void showPop() {
		ViewHolder mViewHolder = null;
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.pop_screen, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mViewHolder = new ViewHolder();

			mViewHolder.layout_time = (RelativeLayout) view
					.findViewById(R.id.layout_time);
			mViewHolder.layout_type = (LinearLayout) view
					.findViewById(R.id.layout_type);

			mViewHolder.screen_time = (TextView) view
					.findViewById(R.id.screen_time);
			mViewHolder.screen_time.setOnClickListener(this);
			mViewHolder.screen_type = (TextView) view
					.findViewById(R.id.screen_type);
			mViewHolder.screen_type.setOnClickListener(this);
			mViewHolder.tv_starttime = (TextView) view
					.findViewById(R.id.tv_starttime);
			mViewHolder.tv_starttime.setOnClickListener(this);
			mViewHolder.tv_endtime = (TextView) view
					.findViewById(R.id.tv_endtime);
			mViewHolder.tv_endtime.setOnClickListener(this);
			mViewHolder.rg_all = (RadioGroup) view.findViewById(R.id.rg_all);
			// 控制
			view.findViewById(R.id.tv_no).setOnClickListener(this);
			view.findViewById(R.id.tv_clean).setOnClickListener(this);
			view.findViewById(R.id.tv_ok).setOnClickListener(this);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 设置弹出窗体的背景
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOutsideTouchable(false);
			popupWindow.getContentView().setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) popupWindow.getContentView().getTag();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// 显示窗口
			popupWindow.showAsDropDown(findViewById(R.id.layout_header), 0, 0);
			// Fields are refilled from the committed conditions each time the popup opens, so
			// edits abandoned with tv_no or the back key are discarded.
			String minDate = conditions.get("minDate");
			String maxDate = conditions.get("maxDate");

			if (mViewHolder.tv_starttime != null) {
				mViewHolder.tv_starttime.setText(minDate);
			}
			if (mViewHolder.tv_endtime != null) {
				mViewHolder.tv_endtime.setText(maxDate);
			}

			// Radio mapping: QueryType "1" selects rb_in, "3" selects rb_out, and anything else
			// selects rb_all; tv_ok applies the reverse mapping.
			int id = R.id.rb_all;
			String QueryType = conditions.get("QueryType");
			if (QueryType.equals("1")) {
				id = R.id.rb_in;
			} else if (QueryType.equals("3")) {
				id = R.id.rb_out;
			}

			if (mViewHolder.rg_all != null) {
				mViewHolder.rg_all.check(id);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		switch (id) {
		// The FlowID of the last loaded record becomes lastestFlowID for the next request; with an
		// empty list, "" is sent.
		case R.id.credit_more:
			String lastestFlowID = "";
			if (datas != null && datas.size() > 0) {
				lastestFlowID = datas.get(datas.size() - 1).getFlowID();
			}
			conditions.put("lastestFlowID", lastestFlowID);
			getData();
			break;
		}

		// Popup controls are handled only once showPop has built the popup; each branch returns
		// after handling its own view.
		if (popupWindow != null) {
			// 通过PopupWindow的ContentView获取ViewHolder
			ViewHolder mViewHolder = (ViewHolder) popupWindow.getContentView()
					.getTag();
			int id2 = v.getId();
			if (id2 == R.id.screen_time) {
				mViewHolder.layout_time.setVisibility(View.VISIBLE);
				mViewHolder.screen_time
						.setBackgroundColor(Color.WHITE);
				mViewHolder.screen_type
						.setBackgroundColor(0xf6f6f9);
				mViewHolder.layout_type.setVisibility(View.GONE);
				return;
			} else if (id2 == R.id.screen_type) {
				mViewHolder.layout_type.setVisibility(View.VISIBLE);
				mViewHolder.screen_type
						.setBackgroundColor(Color.WHITE);
				mViewHolder.screen_time
						.setBackgroundColor(0xf6f6f9);
				mViewHolder.layout_time.setVisibility(View.GONE);
				return;
			} else if (id2 == R.id.tv_starttime) {
				// 开始时间
				RequestCode = 1;
				startActivityForResult(new Intent(this, CalendarActivity.class),
						1);
				return;
			} else if (id2 == R.id.tv_endtime) {
				// 结束时间
				RequestCode = 2;
				startActivityForResult(new Intent(this, CalendarActivity.class),
						1);
				return;
			} else if (id2 == R.id.tv_no) {
				// 取消
				popupWindow.dismiss();
				return;
			} else if (id2 == R.id.tv_clean) {

				mViewHolder.tv_endtime.setText("");
				mViewHolder.tv_starttime.setText("");
				mViewHolder.rg_all.check(R.id.rb_all);
				return;
			} else if (id2 == R.id.tv_ok) {
				String maxDateString = mViewHolder.tv_endtime.getText()
						.toString();
				String minDateString = mViewHolder.tv_starttime.getText()
						.toString();
				String QueryType;
				int checkedID = mViewHolder.rg_all.getCheckedRadioButtonId();
				switch (checkedID) {
				case R.id.rb_out:
					QueryType = "3";
					break;
				case R.id.rb_in:
					QueryType = "1";
					break;
				default:
					QueryType = "-1";
					break;
				}
				// The order check runs only when both dates are filled, so an open-ended range is
				// accepted.
				if (!StringUtil.isEmpty(maxDateString)
						&& !StringUtil.isEmpty(minDateString)) {
					if (maxDateString.compareTo(minDateString) < 0) {
						showToastMessage("结束时间不能小于起始时间");
						return;
					}
				}

				// Committing resets lastestFlowID so the new query starts from the first page.
				// datas is then cleared before getData so old and new results do not mix.
				conditions.put("lastestFlowID", "");
				conditions.put("maxDate", maxDateString);
				conditions.put("minDate", minDateString);
				conditions.put("QueryType", QueryType);

				popupWindow.dismiss();

				datas.clear();
				mAdapter.notifyDataSetChanged();

				getData();
			}
		}

	}

	/**
	 * With no set to false, the button stays visible only when the loaded count is a whole
	 * multiple of size. For example, 20 rows give 20 % 20 = 0, so it stays visible; 20 + 13 = 33
	 * rows give 13, so it is hidden. If a full page is followed by an empty one, the true path
	 * hides it.
	 */
	private void setMoreButton(boolean no) {
		if (no) {
			btnMore.setVisibility(View.GONE);
		} else {
			if ((datas.size() % size) != 0) {
				btnMore.setVisibility(View.GONE);
			} else {
				btnMore.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The RequestCode field is checked instead of requestCode, because both calendar launches
		// pass 1. The result Intent must carry a Date under "date".
		if (RequestCode == 1) {// 开始
			if (resultCode == RESULT_OK) { // 有查询结果
				Date minDate = (Date) data.getSerializableExtra("date");

				String minDateString = today.format(minDate);
				ViewHolder mViewHolder = (ViewHolder) popupWindow
						.getContentView().getTag();
				mViewHolder.tv_starttime.setText(minDateString);
			}
		} else if (RequestCode == 2) { // 结束
			if (resultCode == RESULT_OK) { // 有查询结果
				Date maxDate = (Date) data.getSerializableExtra("date");

				String maxDateString = today.format(maxDate);
				ViewHolder mViewHolder = (ViewHolder) popupWindow
						.getContentView().getTag();
				mViewHolder.tv_endtime.setText(maxDateString);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				// When the popup is open, the key event is consumed so that only the popup closes;
				// in every other case super handles it.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();// 关
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resets pagination and empties the list, then reloads using whatever date and type filter
		// is currently committed.
		page = 0;
		conditions.put("lastestFlowID", "");
		datas.clear();
		mAdapter.notifyDataSetChanged();
		getData();
	}
}
