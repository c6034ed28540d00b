/*
 * Shows, for one day, the members recorded under the current user's promotion ID, with arrow
 * buttons that step the day back or forward inside its month. The caller passes a day in MM-dd
 * form, its year, an index into a list of per-day summaries and that list; init joins year and
 * day, parses the result into mCalendar and sets mDate, which every request sends as the day key.
 * Each fetch runs one reused CustomerAsyncTask that reads mDate, page and size when it runs and
 * appends the returned rows to details, the list the adapter draws. Changing the day or pulling
 * down clears details and starts again from page 1, while pulling up asks for the next page.
 */
package com.teltalio.union.address.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.PromotionMemberDetail;
import com.teltalio.union.enity.PromotionMemer;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.DateUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionMemberDetailActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private Context mContext;
	private Calendar mCalendar;
	private Calendar toadyCanlendar;
	private CustomerAsyncTask task;
	private TextView tvDate, preDay, nextDay, total_money;
	/**
	 * Builds mDate, the request key, as two-digit year, month and day joined by dots; formatTitle
	 * gives the four-digit-year form shown in tvDate.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd");

	private SimpleDateFormat formatTitle = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Paging parameters read by each request: refreshDate resets them to 1 and 10, and
	 * onFooterLoad only ever raises page.
	 */
	private int page = 1;
	private int size = 10;
	private String mDate;
	private AbPullToRefreshView refreshView;
	private ListView listView;
	/**
	 * Captured once in init and compared with the viewed day when deciding whether the next-day
	 * button shows.
	 */
	private Date curDates;
	/**
	 * The list is cast to Serializable, so the passed list must implement it at run time; the
	 * bundle is attached again after the list is put in, so the list reaches the extras.
	 */
	public static void open(Context context, String date, String year,
			int totalMoneyIndex, List<PromotionMemer> memers) {
		Intent intent = new Intent(context, PromotionMemberDetailActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		intent.putExtra("Date", date);
		intent.putExtra("Year", year);
		intent.putExtra("totalMoneyIndex", totalMoneyIndex);
		bundle.putSerializable("PromotionMemer", (Serializable) memers);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Rows of the viewed day from every page loaded so far; total is overwritten from the first
	 * row of each successful response, and onFooterLoad compares the two.
	 */
	private List<PromotionMemberDetail> details = new ArrayList<PromotionMemberDetail>();
	private List<PromotionMemer> memers = new ArrayList<PromotionMemer>();
	private MyAdater myAdater;
	private int total = 0;
	private String mYear;
	/**
	 * Position in memers of the viewed day: the previous-day arrow adds one and the next-day arrow
	 * subtracts one, and inputTitleData shows 0 once it leaves the list's range.
	 */
	private int totalMoneyIndex;

	private int mDay;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_promotion_prpfit_detail;
	}

	/**
	 * Order matters: DateToStr must set mDate before getPrmotionProfit runs, because the task
	 * sends it; if parsing fails the method shows a message and returns, so no buttons are set, no
	 * total is shown and no request is made.
	 */
	private void init() {
		curDates = new Date(System.currentTimeMillis());
		mContext = this;
		setCenter("推广详情");
		mCalendar = Calendar.getInstance();
		toadyCanlendar = Calendar.getInstance();
		mYear = getIntent().getStringExtra("Year");
		totalMoneyIndex = getIntent().getIntExtra("totalMoneyIndex", 0);
		List<PromotionMemer> lists = (List<PromotionMemer>) getIntent()
				.getSerializableExtra("PromotionMemer");
		memers.addAll(lists);
		String str = getIntent().getStringExtra("Date");
		// Year Y and day "MM-dd" give "Y-MM-dd", the form ConverToDate parses.
		String newStr = mYear + "-" + str;
		mCalendar = Calendar.getInstance();
		myAdater = new MyAdater();
		tvDate = (TextView) findViewById(R.id.tvdate);
		preDay = (TextView) findViewById(R.id.preDay);
		nextDay = (TextView) findViewById(R.id.nextDay);
		total_money = (TextView) findViewById(R.id.total_money);
		refreshView = (AbPullToRefreshView) findViewById(R.id.profit_detailPullRefreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		listView = (ListView) findViewById(R.id.profit_detail_list);
		listView.setAdapter(myAdater);
		preDay.setOnClickListener(this);
		nextDay.setOnClickListener(this);

		tvDate.setText(newStr);
		Date date;
		try {
			date = ConverToDate(newStr);
			DateToStr(date);
		} catch (Exception e1) {
			e1.printStackTrace();
			showMsg("获取日期失败");
			return;
		}
		mCalendar.setTime(date);
		isShowButton();
		inputTitleData();
		getPrmotionProfit();
	}

	/**
	 * The previous-day arrow hides on day 1, and the next-day arrow hides on the month's last day,
	 * when DateUtil.isDate2Bigger holds for today and the viewed day, or when the viewed day is
	 * yesterday; for example, viewing the 14th on the 15th hides it.
	 */
	private void isShowButton() {
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		if (isFristDayOfMonth()) {
			preDay.setVisibility(View.GONE);
		} else {
			preDay.setVisibility(View.VISIBLE);
		}
		if (isLastDayOfMonth() || DateUtil.isDate2Bigger(curDates, mCalendar.getTime())||IsYesterday()) {
			nextDay.setVisibility(View.GONE);
		} else {
			nextDay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * true steps back one day and false steps forward; the request key and the title both come
	 * from the same moved calendar, and the buttons are then re-evaluated for the new day.
	 */
	private void showTitle(boolean tag) {
		if (tag) {
			LogUtil.log("showTitle", "mCalendar-------"
					+ format.format(mCalendar.getTime()));
			mCalendar.add(Calendar.DAY_OF_MONTH, -1);
		} else {
			LogUtil.log("showTitle", "mCalendar-------"
					+ format.format(mCalendar.getTime()));
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		mDate = format.format(mCalendar.getTime());
		LogUtil.log("showTitle", "mDate-------" + mDate);
		tvDate.setText(formatTitle.format(mCalendar.getTime()));
		isShowButton();
	}

	/**
	 * A blank total is written back as "0" into the shared memers entry, so later reads see "0";
	 * with five entries, index 2 shows entry 2's total while 5 or -1 shows 0.
	 */
	private void inputTitleData() {
		if (totalMoneyIndex >= 0 && totalMoneyIndex < memers.size()
				&& memers != null) {
			if (StringUtil.isEmpty(memers.get(totalMoneyIndex).getTotal())) {
				memers.get(totalMoneyIndex).setTotal("0");
			}
			total_money.setText("总计: " + memers.get(totalMoneyIndex).getTotal()
					+ "人");
		} else {
			total_money.setText("总计: " + 0 + "人");
		}
	}

	// 判断所选日期是否为当月第一天
	private boolean isFristDayOfMonth() {
		if (mCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
			return true;
		}
		return false;
	}

	// 判断所选日期是否为当月最后一天
	private boolean isLastDayOfMonth() {
		if (mCalendar.get(Calendar.DAY_OF_MONTH) == mCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return true;
		}
		return false;
	}

	// 判断所选日期是否为昨天
	private boolean IsYesterday() {
		// Returns true only when both calendars are in the same year and today's day-of-year is
		// exactly one more, so a viewed day in the previous year gives false.
		if (toadyCanlendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
			int diffDay = toadyCanlendar.get(Calendar.DAY_OF_YEAR)
					- mCalendar.get(Calendar.DAY_OF_YEAR);
			if (diffDay == 1) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 将String类型转换为java.util.Date
	 * 
	 * @param strDate
	 * @return
	 */
	private Date ConverToDate(String strDate) throws Exception {
		// Throws ParseException when the string does not begin with the yyyy-MM-dd pattern, which
		// init catches.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(strDate);
	}

	/**
	 * 将java.util.Date类型转换为yy.MM.dd格式的String类型并保存到mDate
	 * 
	 * @param date
	 * @return
	 */
	private String DateToStr(Date date) throws Exception {
		// init ignores the returned value and relies only on this assignment to mDate.
		mDate = format.format(date);
		return mDate;
	}

	@Override
	protected void initView() {
		init();
	}

	/**
	 * The task is built once, and the same instance is executed on every call; a PayException
	 * becomes a flag-0 Response carrying its message, so onPosExcute takes the error branch, and
	 * both refresh indicators are finished on either branch.
	 */
	private void getPrmotionProfit() {
		if (task == null) {
			task = new CustomerAsyncTask(mContext) {
				Response res;

				@Override
				public void doInBack() {
					try {
						PayInterface pi = new PayInterface();
						res = pi.getPrmotionMember(
								mContext,
								UnionApplication.promoyionUrl,
								UnionApplication.getCurrentUser().getBAInfo()
										.getSelfPromotionID(), mDate, page,
								size);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 1) {
						List<PromotionMemberDetail> list = PromotionMemberDetail
								.getPromotionProfitDetailList(res.data
										.toString());
						if (list != null && list.size() > 0) {
							total = list.get(0).getTotal();
							details.addAll(list);
						}
					} else {
						showMsg(res.errorMsg);
					}
					myAdater.notifyDataSetChanged();
					refreshView.onFooterLoadFinish();
					refreshView.onHeaderRefreshFinish();
				}
			};
		}
		task.excute();
	}

	/**
	 * After either arrow, refreshDate reloads for the new mDate and inputTitleData shows the
	 * summary at the shifted index; any other click handled here also reloads the current day.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.preDay:
			totalMoneyIndex += 1;
			showTitle(true);
			break;
		case R.id.nextDay:
			totalMoneyIndex -= 1;
			showTitle(false);
			break;
		default:
			break;
		}
		refreshDate();
		inputTitleData();
	}

	/**
	 * Draws one row per entry of details, showing each row's entry time and mobile phone; every
	 * item id is 0.
	 */
	class MyAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return details.size();
		}

		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_member_detial, null);
				holder.tv_riqi = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.promotion_people = (TextView) convertView
						.findViewById(R.id.promotion_people);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			PromotionMemberDetail detail = details.get(position);
			holder.tv_riqi.setText(resetDate(detail.getEntryTime()));
			holder.promotion_people.setText(StringUtil.mobilePhoneAddSymbol(detail.getMobilePhone()));
			return convertView;
		}

		/**
		 * A value in yyyy-MM-dd HH:mm:ss form becomes its HH:mm:ss part; anything that fails to
		 * parse is returned unchanged.
		 */
		private String resetDate(String str) {
			SimpleDateFormat formatter;
			Date d;
			try {
				formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				d = formatter.parse(str);
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				str = format.format(d);
			} catch (Exception e) {
				e.printStackTrace();
				return str;
			}
			return str;
		}

		class ItemHolder {
			public TextView tv_riqi;
			public TextView promotion_people;
		}
	}

	/**
	 * The list is cleared and redrawn before fetching, so the previous day's rows are not shown
	 * while the request runs.
	 */
	private void refreshDate() {
		details.clear();
		myAdater.notifyDataSetChanged();
		page = 1;
		size = 10;
		getPrmotionProfit();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// More rows are requested only while fewer than total are held and size has not passed
		// total; page advances by one for each request while size stays 10.
		if (details.size() < total) { // 可以加载更多
			if (size <= total) {
				page += 1;
				getPrmotionProfit();
			} else {
				showMsg("已经到底部了");
				refreshView.onFooterLoadFinish();
			}
		} else {
			showMsg("已经到底部了");
			refreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Reloads the viewed day from page 1.
		refreshDate();
	}
}
