/*
 * Shows the current user's daily promotion profit for one month, with buttons to step to the
 * previous or next month. mCalendar holds the viewed month; getPreviousDate moves it, updates the
 * month labels, next-button visibility and presentMonth, and sets mDate, which getPromotionList
 * sends to fetch that month's report. When the report arrives, inputData sums it into the header
 * total and builds monthPromotionProfits, one row per day from the latest day down to day 1,
 * filling days without data with empty placeholders. The adapter draws that list, and tapping a
 * row that has a profit opens a detail screen.
 */
package com.teltalio.union.address.promotion;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.PromotionProfit;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionProfitActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "PromotionProfitActivity";
	private Context mContext;
	private Calendar mCalendar;
	private Calendar toadyCanlendar;
	private TextView previous, next, now, profit_money_now;
	/**
	 * Formats mDate, the request key, which starts as the day the screen opened.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
	private ListView listView;
	private Calendar c;
	private MyAdapter myAdapter;
	private Date curDate = new Date(System.currentTimeMillis());
	private List<PromotionProfit> list = new ArrayList<PromotionProfit>();
	/**
	 * list holds the raw rows from the server; monthPromotionProfits is the per-day list the
	 * adapter draws.
	 */
	private List<PromotionProfit> monthPromotionProfits = new ArrayList<PromotionProfit>();
	private CustomerAsyncTask listTask;
	private String mDate;
	/**
	 * Two-digit month, for example 3 becomes "03", matched against server dates of MM-dd form in
	 * inputData.
	 */
	private String presentMonth;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_promotion_profit;
	}

	/**
	 * initMonth runs before getPromotionList, so presentMonth is set when the first results
	 * arrive.
	 */
	protected void init() {
		mContext = this;
		c = Calendar.getInstance();
		mDate = format.format(curDate);
		mCalendar = Calendar.getInstance();
		toadyCanlendar = Calendar.getInstance();
		mCalendar.setTime(new Date());
		myAdapter = new MyAdapter();
		previous = (TextView) findViewById(R.id.previous);
		now = (TextView) findViewById(R.id.now);
		next = (TextView) findViewById(R.id.next);
		profit_money_now = (TextView) findViewById(R.id.profit_money_now);
		listView = (ListView) findViewById(R.id.promotion_profit_list);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(this);
		initMonth();
		getPromotionList();
	}

	@Override
	protected void initView() {
		init();
	}

	/**
	 * 将对double类型保留两位小数 并返回String
	 * 
	 * @param d
	 * @return
	 */
	public static String doubleToString(double d) {
		// Rounds to two decimals, for example 2.5 gives "2.50".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}
	/**
	 * nowMonth and nowYear hold the month and year at opening, and maxMonth is that same month,
	 * the upper bound for the next button; nextMonth feeds both the next label and its visibility.
	 */
	private int nowMonth, maxMonth, nowYear;
	private int nextMonth;
	private int previousMonth;
	/**
	 * Only the previous label is set here; in month 1 it reads "12月".
	 */
	private void initMonth() {
		maxMonth = nowMonth = mCalendar.get(Calendar.MONTH) + 1;
		if (nowMonth <= 9) {
			presentMonth = "0" + nowMonth;
		} else {
			presentMonth = "" + nowMonth;
		}
		nowYear = mCalendar.get(Calendar.YEAR);
		now.setText(nowMonth + "月分润统计");
		if (nowMonth == 1) {
			previous.setText("12月");
		} else if (nowMonth == 12) {
			previous.setText("11月");
		} else {
			previous.setText(nowMonth - 1 + "月");
		}
	}

	/**
	 * true steps back one month and false steps forward; in months 1 and 12 both neighbour labels
	 * are set before the move, while other months derive them after it. The visibility test in
	 * between reads nextMonth as onClick or the edge branch left it.
	 */
	private String getPreviousDate(boolean tag) {
		// 判断当前时间是1月或者12月或者其他月
		int month = mCalendar.get(Calendar.MONTH) + 1;
		boolean isEdgeMonth = false;
		if (month == 1) {
			isEdgeMonth = true;
			if (tag) {
				previousMonth = 11;
				nextMonth = 1;
				mCalendar.add(Calendar.MONTH, -1);
			} else {
				previousMonth = 1;
				nextMonth = 3;
				mCalendar.add(Calendar.MONTH, 1);
			}
		} else if (month == 12) {
			isEdgeMonth = true;
			if (tag) {
				previousMonth = 10;
				nextMonth = 12;
				mCalendar.add(Calendar.MONTH, -1);
			} else {
				previousMonth = 12;
				nextMonth = 2;
				mCalendar.add(Calendar.MONTH, 1);
			}
		} else {// 其他月份
			if (tag) {
				mCalendar.add(Calendar.MONTH, -1);
			} else {
				mCalendar.add(Calendar.MONTH, 1);
			}
		}
		mDate = format.format(mCalendar.getTime());
		month = mCalendar.get(Calendar.MONTH) + 1;
		now.setText(month + "月分润统计");
		int ny = mCalendar.get(Calendar.YEAR);
		// Visibility changes only when the viewed year is not after the opening year. Opened in
		// month 5, nextMonth starts at 0; previous makes it -1, month 4 is viewed, -1 ≤ 5 so next
		// shows and the labels become 3 and 5. Next then makes it 6, month 5 is viewed and 6 > 5
		// hides it.
		if (nowYear >= ny) {
			// 其他年份 只需判断月份是否小于当前月份即可
			if (nowYear > ny && nowMonth >= nextMonth) {
				next.setVisibility(View.VISIBLE);
			} else if (nowYear == ny) {// 当前年份
				if (13 > nextMonth) {// 1-12之间
					if (tag && nowMonth == 12) {
						next.setVisibility(View.VISIBLE);
					} else {
						if (maxMonth >= nextMonth) {
							next.setVisibility(View.VISIBLE);
						} else {
							next.setVisibility(View.GONE);
						}
					}
				} else {// 13
					next.setVisibility(View.GONE);
				}
			}
		}
		if (!isEdgeMonth) {
			// For ordinary months neighbours are month - 1 and month + 1, wrapped into 1 to 12: for month =
			// 1 this gives 12 and 2.
			previousMonth = month - 1;
			if(previousMonth==0){
				previousMonth = 12;
			}
			nextMonth = month + 1;
			if(nextMonth>12){
				nextMonth = 1;
			}
		}
		previous.setText(previousMonth + "月");
		next.setText(nextMonth + "月");
		// Refreshed for the new month so inputData can match that month's server dates.
		int present = mCalendar.get(Calendar.MONTH) + 1;
		if (present <= 9) {
			presentMonth = "0" + present;
		} else {
			presentMonth = "" + present;
		}
		LogUtil.log(TAG, "PreviousDate--------" + mDate);
		return mDate;
	}

	/**
	 * The task is built once and reused, reading mDate when it runs; on success both lists are
	 * cleared and the rows rebuilt, while on error only a message is shown and the old rows stay.
	 */
	private void getPromotionList() {
		if (listTask == null) {
			listTask = new CustomerAsyncTask(mContext) {
				Response res;

				@Override
				public void doInBack() {
					try {
						PayInterface pi = new PayInterface();
						res = pi.getPromotionProfitReport(
								mContext,
								UnionApplication.promoyionUrl,
								UnionApplication.getCurrentUser().getBAInfo()
										.getSelfPromotionID(), mDate);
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
						if (monthPromotionProfits != null) {
							monthPromotionProfits.clear();
						}
						if (list != null) {
							list.clear();
						}
						list = PromotionProfit.getPromotionProfitList(res.data
								.toString());
						inputData();
						myAdapter.notifyDataSetChanged();
					} else {
						showMsg(res.errorMsg);
					}
				}
			};
		}
		listTask.excute();
	}

	/**
	 * Non-empty profits are summed as float, rounded half-up to two places and printed as a
	 * double, so profits of 3.20 and 1.30 show "¥4.5"; a sum of zero or less shows "¥ 0.00".
	 */
	private void inputData() {
		float totalMoeny = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				PromotionProfit profit = list.get(i);
				if (!StringUtil.isEmpty(profit.getProfit())) {
					totalMoeny += Float.valueOf(profit.getProfit());
				}
			}
		}
		if (totalMoeny > 0) {
			profit_money_now.setText("¥"
					+ new BigDecimal(totalMoeny).setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue());
		} else {
			profit_money_now.setText("¥ 0.00");
		}
		int monthSiz = 0;
		// When the viewed day is today, only earlier days are listed, so on the 15th the rows run
		// from 14 down to 1; any other month lists its full length.
		if (IsNowMonth()) {
			monthSiz = mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
		} else {
			monthSiz = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		// i is the zero-based day, so with presentMonth "03", i = 4 matches "03-05"; every
		// matching server row is added, and a day with no match gets a placeholder holding a full
		// yyyy-MM-dd date and no profit.
		for (int i = monthSiz - 1; i >= 0; i--) {
			boolean found = false;
			for (int j = 0; j < list.size(); j++) {
				String strDate = list.get(j).getDate();
				if (i < 9) {
					if ((presentMonth + "-0" + (i + 1)).equals(strDate)) {
						found = true;
						monthPromotionProfits.add(list.get(j));
					}
				} else {
					if ((presentMonth + "-" + (i + 1)).equals(strDate)) {
						found = true;
						monthPromotionProfits.add(list.get(j));
					}
				}
			}
			if (!found) {
				PromotionProfit profit = new PromotionProfit();
				if (i < 9) {
					profit.setDate(mCalendar.get(Calendar.YEAR) + "-"
							+ presentMonth + "-0" + (i + 1));
				} else {
					profit.setDate(mCalendar.get(Calendar.YEAR) + "-"
							+ presentMonth + "-" + (i + 1));
				}
				monthPromotionProfits.add(profit);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.previous:
			// nextMonth is adjusted before getPreviousDate because its visibility check reads this
			// value.
			nextMonth -= 1;
			getPreviousDate(true);
			getPromotionList();
			break;
		case R.id.next:
			nextMonth += 1;
			getPreviousDate(false);
			getPromotionList();
			break;
		}
	}

	/**
	 * Draws monthPromotionProfits through resetItem, greying days with no profit; every item id is
	 * 0.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return monthPromotionProfits.size();
		}

		@Override
		public Object getItem(int position) {
			return monthPromotionProfits.get(position);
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
						R.layout.item_promotion, null);
				holder.tv_riqi = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.profitMoney = (TextView) convertView
						.findViewById(R.id.profit_money);
				holder.toDetail = (ImageView) convertView
						.findViewById(R.id.to_detail);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			PromotionProfit profit = monthPromotionProfits.get(position);
			resetItem(holder, StringUtil.isEmpty(profit.getProfit()), profit);
			return convertView;
		}

		private void resetItem(ItemHolder holder, boolean isEmpty,
				PromotionProfit profit) {
			// Dates shorter than nine characters are the MM-dd form from the server and get the
			// viewed year in front; filled-in days already hold a full date.
			if (profit.getDate().toString().length() < 9) {
				holder.tv_riqi.setText(mCalendar.get(Calendar.YEAR) + "-"
						+ profit.getDate());
			} else {
				holder.tv_riqi.setText(profit.getDate());
			}
			if (isEmpty) {
				holder.profitMoney.setText("¥ 0");
				holder.profitMoney
						.setTextColor(android.graphics.Color.GRAY);
				holder.tv_riqi.setTextColor(Color.GRAY);
				holder.toDetail.setVisibility(View.INVISIBLE);
			} else {
				holder.profitMoney.setTextColor(mContext.getResources().getColor(R.color.black_light));
				holder.tv_riqi.setTextColor(mContext.getResources().getColor(R.color.black_light));
				holder.toDetail.setVisibility(View.VISIBLE);
				holder.profitMoney.setText("¥" + profit.getProfit());
			}
		}

		class ItemHolder {
			public TextView tv_riqi;
			public TextView profitMoney;
			public ImageView toDetail;

		}
	}



	// 判断所选日期是否与今天为同一天
	private boolean IsNowMonth() {
		// True only for the same year and day of year; a month step changes the day of year, so
		// other months give false.
		if (toadyCanlendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
			int diffDay = toadyCanlendar.get(Calendar.DAY_OF_YEAR)
					- mCalendar.get(Calendar.DAY_OF_YEAR);
			if (diffDay == 0) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Rows with an empty profit, placeholders included, are ignored; other rows pass their date,
	 * the viewed year, their position and the whole list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PromotionProfit profit = monthPromotionProfits.get(position);
		if (profit != null && !StringUtil.isEmpty(profit.getProfit())) {
			PromotionProfitDetailActivity.open(mContext, profit.getDate(), ""
					+ mCalendar.get(Calendar.YEAR),position,monthPromotionProfits);
		}
	}
}
