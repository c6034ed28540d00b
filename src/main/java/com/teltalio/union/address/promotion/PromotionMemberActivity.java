/*
 * Shows, one calendar month at a time, how many people were promoted on each day and in total.
 * init sets today's month through initMonth and requests the report for mDate through the reused
 * listTask. On success the reply is parsed into list, inputData sums the totals and expands list
 * into one monthPromotionMemers row per day, newest first, and MyAdapter draws those rows. The
 * previous and next labels first shift nextMonth, then getPreviousDate moves mCalendar by one
 * month, rewrites the labels and next's visibility and sets mDate, and a new request follows. Rows
 * that have a total open a detail screen.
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
import com.teltalio.union.enity.PromotionMemer;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "PromotionMemberActivity";

    private TextView previous, now, next, profit_money_now;
    private ListView listView;
    private Context mContext;
    private MyAdapter myAdapter;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
    private Date curDate = new Date(System.currentTimeMillis());
    /**
     * Days as parsed from the last successful reply; it is replaced as a whole on each success,
     * not merged.
     */
    private List<PromotionMemer> list = new ArrayList<PromotionMemer>();
    //month
    private List<PromotionMemer> monthPromotionMemers = new ArrayList<PromotionMemer>();
    private String mDate;
    /**
     * mCalendar is the month being shown and moves by one month per click; toadyCanlendar stays at
     * the moment init ran and serves as today.
     */
    private Calendar mCalendar;
    private Calendar toadyCanlendar;

    private int nowMonth;
    private int nowYear;

    private int ny;
    private String presentMonth;
    /**
     * previousMonth and nextMonth hold the month numbers on the previous and next labels;
     * nextMonth starts at 0 because initMonth never sets it.
     */
    private int previousMonth;
    private int nextMonth;
    private int maxMonth;
    private CustomerAsyncTask listTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotion_member;
    }

    protected void init() {
        mContext = this;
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
     * Sets the starting labels from today's month: nowMonth and maxMonth both take the 1-based
     * month, e.g. March gives 3 and presentMonth "03". The previous label wraps January to 12月,
     * while the next label and its visibility are not touched here.
     */
    private void initMonth() {
        maxMonth = nowMonth = mCalendar.get(Calendar.MONTH) + 1;
        nowYear = mCalendar.get(Calendar.YEAR);
        if (nowMonth <= 9) {
            presentMonth = "0" + nowMonth;
        } else {
            presentMonth = "" + nowMonth;
        }
        now.setText(nowMonth + "月推广人数总计");
        if (nowMonth == 1) {
            previous.setText("12月");
        } else if (nowMonth == 12) {
            previous.setText("11月");
        } else {
            previous.setText((nowMonth - 1) + "月");
        }
    }

    /**
     * tag true moves one month back and false one month forward; the return value equals mDate,
     * which the callers ignore because the request reads the field.
     */
    private String getPreviousDate(boolean tag) {
        boolean isEdgeMonth = false;
        int month = mCalendar.get(Calendar.MONTH) + 1;
        LogUtil.log(TAG, "nm--------" + month + ";ny----" + ny);
        // At January and December the labels are fixed here because the step touches a year
        // boundary; e.g. going back from January shows December of the year before, labelled 11月
        // and 1月.
        if (month == 1) {//到1月
            isEdgeMonth = true;
            if (tag) {//点击上一月
                previousMonth = 11;
                nextMonth = 1;
                mCalendar.add(Calendar.MONTH, -1);
            } else {//点击下一月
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
        } else {
            if (tag) {
                mCalendar.add(Calendar.MONTH, -1);
            } else {
                mCalendar.add(Calendar.MONTH, 1);
            }
        }

        // ny is the year of the month now shown, and it changes when a step crosses from January
        // or December.
        ny = mCalendar.get(Calendar.YEAR);
        // Calendar.add keeps the day of month where it fits, so mDate carries the current day into
        // the new month, clamped to that month's last day.
        mDate = format.format(mCalendar.getTime());

        month = mCalendar.get(Calendar.MONTH) + 1;
        now.setText(month + "月推广人数总计");

        //nowMonth、maxMonth为今天所在月份，nowYear为今年，ny为当前显示的年份
        if (nowYear >= ny) {//显示年份不晚于今年
            // Away from the year edges, nextMonth here is still the value onClick adjusted, i.e.
            // the month after the one now shown. Example with today in May: from April, next makes
            // nextMonth 6 and shows May, and maxMonth 5 >= 6 fails, so next is hidden; previous
            // from May makes it 5 and next stays visible. In an earlier year, visibility changes
            // only when nowMonth >= nextMonth.
            if (nowYear > ny && nowMonth >= nextMonth) {//显示年份早于今年且下一月不晚于本月
                next.setVisibility(View.VISIBLE);
            } else if (nowYear == ny) {
                if (13 > nextMonth) {
                    if (tag && nowMonth == 12) {
                        next.setVisibility(View.VISIBLE);
                    } else {
                        if (maxMonth >= nextMonth) {
                            next.setVisibility(View.VISIBLE);
                        } else {
                            next.setVisibility(View.GONE);
                        }
                    }
                } else {
                    next.setVisibility(View.GONE);
                }
            }
        }

        // Away from the year edges the labels are recomputed from the new month with wrap-around;
        // e.g. moving back from February to January gives 12 and 2.
        if (!isEdgeMonth) {
            previousMonth = month - 1;
            if (previousMonth == 0) {
                previousMonth = 12;
            }
            nextMonth = month + 1;
            if (nextMonth > 12) {
                nextMonth = 1;
            }
        }

        previous.setText(previousMonth + "月");
        next.setText(nextMonth + "月");

        int presentMonthNumber = mCalendar.get(Calendar.MONTH) + 1;
        if (presentMonthNumber <= 9) {
            presentMonth = "0" + presentMonthNumber;
        } else {
            presentMonth = "" + presentMonthNumber;
        }

        LogUtil.log(TAG, "PreviousDate--------" + mDate);
        return mDate;
    }

    /**
     * 获取列表
     */
    private void getPromotionList() {
        // The task is built once and reused by every later call; doInBack reads mDate when it
        // runs, so each request uses the month set just before it.
        if (listTask == null) {
            listTask = new CustomerAsyncTask(mContext) {
                Response res;

                @Override
                public void doInBack() {
                    try {
                        PayInterface payInterface = new PayInterface();
                        res = payInterface.getPromotionMemberReport(mContext,
                                UnionApplication.promoyionUrl, UnionApplication.getCurrentUser().getBAInfo().getSelfPromotionID(),
                                mDate);
                    } catch (PayException e) {
                        e.printStackTrace();
                        // A failed request is turned into a flag 0 (failure) response, so onPosExcute shows
                        // the error message instead of reading data.
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }

                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // flag 1 means success; the old rows are cleared first because inputData
                    // appends to monthPromotionMemers.
                    if (res.flag == 1) {
                        if (list != null)
                            list.clear();
                        if (monthPromotionMemers != null)
                            monthPromotionMemers.clear();
                        list = PromotionMemer.getPromotionMemerList(res.data.toString());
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

    private void inputData() {
        // Example: entries with totals "3", empty and "5" show 8人; a non-numeric total makes
        // Integer.valueOf throw.
        int totalPeople = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PromotionMemer memer = list.get(i);
                if (!StringUtil.isEmpty(memer.getTotal())) {
                    totalPeople += Integer.valueOf(memer.getTotal());
                }
            }
        }
        profit_money_now.setText(totalPeople + "人");

        int monthSize;//本月显示到昨天
        // IsNowMonth holds only when mCalendar is on today's date, and then days up to yesterday
        // are listed, so the 15th gives 14 rows. Any other month lists every day, e.g. 30 for a
        // 30-day month. On the 1st of the current month no rows are built.
        if (IsNowMonth()) {
            monthSize = mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
        } else {
            monthSize = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // Days run from the last down to 1, so the newest day comes first. A day matches an entry
        // whose date text is the day number without padding, so day 7 matches "7" but not "07";
        // every match is added, so duplicates give two rows.
        for (int i = monthSize - 1; i >= 0; i--) {
            boolean found = false;
            for (int j = 0; j < list.size(); j++) {
                String strDate = list.get(j).getDate();
                if (i < 9) {
                    if (("" + (i + 1)).equals(strDate)) {
                        found = true;
                        monthPromotionMemers.add(list.get(j));
                    }
                } else {
                    if (("" + (i + 1)).equals(strDate)) {
                        found = true;
                        monthPromotionMemers.add(list.get(j));
                    }
                }
            }
            // A day without data gets an empty entry holding only its date, which MyAdapter shows
            // greyed as 0人 and onItemClick ignores.
            if (!found) {
                PromotionMemer memer = new PromotionMemer();
                if (i < 9) {
                    memer.setDate("" + (i + 1));
                } else {
                    memer.setDate((i + 1) + "");
                }
                monthPromotionMemers.add(memer);
            }
        }
    }

    /**
     * 比较是否是当前月
     */
    private boolean IsNowMonth() {
        boolean resultBoolean = false;
        if (toadyCanlendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
            // A zero day-of-year difference in the same year means mCalendar is on today's exact
            // date, not just in today's month.
            int diffDay = toadyCanlendar.get(Calendar.DAY_OF_YEAR) - mCalendar.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                resultBoolean = true;
            }
        }
        return resultBoolean;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.previous:
                // nextMonth is shifted before getPreviousDate so that its visibility check sees
                // the month after the newly shown one; the labels are recomputed there afterwards.
                nextMonth--;
                getPreviousDate(true);
                getPromotionList();
                break;
            case R.id.next:
                nextMonth++;
                getPreviousDate(false);
                getPromotionList();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes monthPromotionMemers directly, since MyAdapter draws that list in
        // order.
        PromotionMemer memer = monthPromotionMemers.get(position);
        if (memer != null && !StringUtil.isEmpty(memer.getTotal())) {
            // time is month and day without padding, e.g. "4-7"; the year is passed separately as
            // text.
            String time = (mCalendar.get(Calendar.MONTH) + 1) + "-" + memer.getDate();
            PromotionMemberDetailActivity.open(mContext, time, mCalendar.get(Calendar.YEAR) + "", position, monthPromotionMemers);
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return monthPromotionMemers.size();
        }

        @Override
        public Object getItem(int position) {
            return monthPromotionMemers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Rows are recycled: a new view stores its ItemHolder as its tag, so later binds skip
            // findViewById.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_promotion, null);
                holder.tv_riqi = (TextView) convertView.findViewById(R.id.item_time);
                holder.profitPeople = (TextView) convertView.findViewById(R.id.profit_money);
                holder.toDetail = (ImageView) convertView.findViewById(R.id.to_detail);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            PromotionMemer memer = (PromotionMemer) getItem(position);
            String date;
            // A one-character day is padded, so "7" becomes "07"; an empty date stays empty, and
            // longer ones are kept as they are.
            if (memer.getDate().length() > 0 && memer.getDate().length() < 2) {
                date = "0" + memer.getDate();
            } else {
                date = memer.getDate();
            }

            boolean isNull = StringUtil.isEmpty(memer.getTotal()) ? true : false;
            resetItem(holder, isNull, memer, date);

            return convertView;
        }

        /**
         * Both branches set the text, colours and arrow visibility, so a recycled row never keeps
         * another day's look; the date reads year-month-day from mCalendar with an unpadded month,
         * e.g. year-4-07.
         */
        private void resetItem(ItemHolder holder, boolean isNull, PromotionMemer memer, String date) {
            holder.tv_riqi.setText(mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + date);
            if (isNull) {
                holder.profitPeople.setText("0人");
                holder.profitPeople.setTextColor(Color.GRAY);
                holder.tv_riqi.setTextColor(Color.GRAY);
                // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
                holder.toDetail.setVisibility(View.INVISIBLE);
            } else {
                holder.profitPeople.setTextColor(mContext.getResources().getColor(R.color.black_light));
                holder.tv_riqi.setTextColor(mContext.getResources().getColor(R.color.black_light));
                holder.toDetail.setVisibility(View.VISIBLE);
                holder.profitPeople.setText(memer.getTotal() + "人");
            }
        }

        class ItemHolder {
            public TextView tv_riqi;
            public TextView profitPeople;
            public ImageView toDetail;
        }
    }
}
