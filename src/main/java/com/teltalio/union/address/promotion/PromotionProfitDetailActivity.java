/*
 * Shows one day's promotion profit-sharing records in a pull-to-refresh list, with a day total in
 * the header. The day, year, a position in the profit list and that list all arrive through the
 * intent built by open. init parses the day into mCalendar and fills mDate, which is the date sent
 * to the server. Then getPrmotionProfit loads pages of records into details for MyAdater to show.
 * The previous and next buttons move mCalendar by one day and shift totalMoneyIndex to match, and
 * the list reloads from page 1. Footer loads add later pages until the server-reported total is
 * reached.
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
import com.teltalio.union.enity.PromotionProfit;
import com.teltalio.union.enity.PromotionProfitNotify;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.DateUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionProfitDetailActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener
        ,AbPullToRefreshView.OnFooterLoadListener{
    /**
     * Builds the request date held in mDate, while formatTitle builds the yyyy-MM-dd text shown in
     * the title.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd");
    private SimpleDateFormat formatTitle = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
    private TextView preDay,nextDay,tvDate,total_money;
    private ListView listView;
    private MyAdater myAdater;
    private CustomerAsyncTask task;
    private Context mContext;
    private Calendar mCalendar,toadyCanlendar;
    private String mYear,mDate;
    private int mDay;
    /**
     * Index into promotionProfits for the shown day: going back a day adds one, so the list is
     * read as running from later days to earlier ones.
     */
    private int totalMoneyIndex;
    private AbPullToRefreshView refreshView;
    private Date curDates;
    private int page = 1,size = 10;
    private List<PromotionProfitNotify> details = new ArrayList<PromotionProfitNotify>();
    private List<PromotionProfit> promotionProfits = new ArrayList<PromotionProfit>();
    /**
     * Record count reported by the server, taken from the first item of the latest non-empty page;
     * paging stops once details holds this many.
     */
    private int total = 0;
    /**
     * date must be month and day in "MM-dd" form, because init joins it with year and parses the
     * result as yyyy-MM-dd.
     */
    public static void open(Context context,String date,String year,int totalMoneyIndex,List<PromotionProfit> promotionProfits){
        Intent intent = new Intent(context,PromotionProfitDetailActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra("Date",date);
        intent.putExtra("Year",year);
        intent.putExtra("totalMoneyIndex",totalMoneyIndex);
        // putExtras copies the bundle's entries at the moment it is called, so the list reaches
        // the intent only through the second putExtras below.
        bundle.putSerializable("PromotionProfits",(Serializable) promotionProfits);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotion_prpfit_detail;
    }
    private void init(){
        mContext = this;
        curDates = new Date(System.currentTimeMillis());
        setCenter("分润详情");
        mYear = getIntent().getStringExtra("Year");
        totalMoneyIndex = getIntent().getIntExtra("totalMoneyIndex",0);
        // The list is copied into the activity's own promotionProfits, which inputTitleData reads
        // by totalMoneyIndex.
        List<PromotionProfit> lists = (List<PromotionProfit>)getIntent().getSerializableExtra("PromotionProfits");
        promotionProfits.addAll(lists);
        String str = getIntent().getStringExtra("Date");
        String newStr = mYear+"-"+str;

        mCalendar = Calendar.getInstance();
        toadyCanlendar = Calendar.getInstance();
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
        nextDay.setOnClickListener(this);
        preDay.setOnClickListener(this);
        tvDate.setText(newStr);
        try {
            Date date= ConverToDate(newStr);
            // Called for its side effect of setting mDate in yy.MM.dd form; the returned string is
            // not used.
            DateToStr(date);
            mCalendar.setTime(date);
            LogUtil.log("showTitle","mCalendar-------"+mCalendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("获取日期失败");
            // If parsing fails, the buttons, total and first fetch are all skipped, and the list
            // stays empty.
            return;
        }
        isShowButton();
        inputTitleData();
        getPrmotionProfit();
    }
    /**
     * Keeps navigation inside the month of the selected day: previous is hidden on day 1, and next
     * is hidden on the last day. Next is also hidden when DateUtil.isDate2Bigger reports true for
     * the current time against the selected day, or when the selected day is yesterday.
     */
    private void isShowButton(){
        mDay = mCalendar.get(Calendar.DATE);
        if (isFristDayOfMonth()){
            preDay.setVisibility(View.GONE);
        }else {
            preDay.setVisibility(View.VISIBLE);
        }
        if (isLastDayOfMonth()||DateUtil.isDate2Bigger(curDates,mCalendar.getTime())||IsYesterday()){
            nextDay.setVisibility(View.GONE);
        }else {
            nextDay.setVisibility(View.VISIBLE);
        }
    }
    //taf为true时日历-1，否则日历+1
    private void showTitle(boolean tag){
        if (tag){
            LogUtil.log("showTitle","mCalendar-------"+format.format(mCalendar.getTime()));
            // Changing DAY_OF_MONTH by one rolls into the adjacent month at its edges, but
            // isShowButton hides the button that would do so.
            mCalendar.add(Calendar.DAY_OF_MONTH, -1);
        }else {
            LogUtil.log("showTitle","mCalendar-------"+format.format(mCalendar.getTime()));
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mDate = format.format(mCalendar.getTime());
        LogUtil.log("showTitle","mDate-------"+mDate);
        tvDate.setText(formatTitle.format(mCalendar.getTime()));
        isShowButton();
    }
    /**
     * An index outside the list, or a missing profit string, both show a total of 0.
     */
    private void inputTitleData(){
        if (totalMoneyIndex>=0&&totalMoneyIndex<promotionProfits.size()){
            if (promotionProfits!=null&&!StringUtil.isEmpty(promotionProfits.get(totalMoneyIndex).getProfit())){
                total_money.setText("总计: ￥"+promotionProfits.get(totalMoneyIndex).getProfit());
            }else {
                total_money.setText("总计: ￥"+"0");
            }

        }else {
            total_money.setText("总计: ￥"+"0");
        }
    }
    /**
     * 当前是否每个月的第一天
     *
     */
    private boolean isFristDayOfMonth() {
        return mCalendar.get(Calendar.DATE)==1;
    }

    /**
     * 是否每月最后一天
     */
    private boolean isLastDayOfMonth() {
        return mCalendar.get(Calendar.DATE) == mCalendar.getActualMaximum(Calendar.DATE);
    }
    /**
     * 是否昨天，如果是，则不让显示后一天按钮
     *
     */
    private boolean IsYesterday() {
        boolean yesterday=true;
        if (toadyCanlendar.get(Calendar.YEAR)==mCalendar.get(Calendar.YEAR)){
            int diffDay = toadyCanlendar.get(Calendar.DAY_OF_YEAR)
                    - mCalendar.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 1) {
                return  yesterday;
            }
        }
        return false;
    }
    /*
   字符串转换到时间格式
   strDate 需要转换的字符串，格式 "yyyy-MM-dd"
   */
    private Date ConverToDate(String strDate) throws Exception
    {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);
    }
    /*
    日期转换为字符串
     */
    private String DateToStr(Date date) throws Exception {
        mDate = format.format(date);
        return mDate;
    }
    @Override
    protected void initView() {
        init();
    }
    class MyAdater extends BaseAdapter{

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

        /**
         * Reuses rows through ItemHolder stored in the view tag. Each row shows the entry time, a
         * masked phone with the order amount, and the profit amount.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           ItemHolder holder;
           if (convertView==null){
               holder = new ItemHolder();
               convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit_detial,null);
               holder.tv_riqi = (TextView) convertView.findViewById(R.id.item_time);
               holder.payMoney = (TextView) convertView.findViewById(R.id.pay_money);
               holder.profitMoney = (TextView) convertView.findViewById(R.id.profit_money);
               convertView.setTag(holder);
           }else{
               holder = (ItemHolder) convertView.getTag();
           }
           PromotionProfitNotify profit = details.get(position);
            holder.tv_riqi.setText(resetDate(profit.getFlow().getEntryTime()));
            // Flow type "4" is worded as the member having received the amount, and any other type
            // as the member having spent it.
            if(profit.getFlow().getType().equals("4")){
                // Amounts are rounded half-up to two places and then turned into a double, so
                // trailing zeros drop: 3.10 is shown as 3.1.
                holder.payMoney.setText(StringUtil.mobilePhoneAddSymbol4(profit.getMember().getMobilePhone())+"获得了 "+new BigDecimal(profit.getOrder().getMoney()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }else{
                holder.payMoney.setText(StringUtil.mobilePhoneAddSymbol4(profit.getMember().getMobilePhone())+"消费 "+new BigDecimal(profit.getOrder().getMoney()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }

            holder.profitMoney.setText("￥"+new BigDecimal(profit.getFlow().getMoney()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            return convertView;
        }
        /**
         * Keeps only the HH:mm:ss part of a "yyyy-MM-dd HH:mm:ss" timestamp; if parsing fails, the
         * input string is returned unchanged.
         */
        private String resetDate(String str){
            try{
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
                Date d = formatter.parse(str);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                str = format.format(d);
            }catch (Exception e){
                e.printStackTrace();
            }
            return str;
        }
        class ItemHolder{
            public TextView tv_riqi,payMoney,profitMoney;
        }
    }
    //获取当前日期分润列表的详情
    private void getPrmotionProfit(){
        // The task is built once and reused. Its body reads mDate, page and size when it runs, so
        // each call requests whatever day and page the fields hold at that time.
        if (task ==null){
            task = new CustomerAsyncTask(mContext) {
                Response res;
                @Override
                public void doInBack() {
                    try {
                        new PayInterface();
                        res = PayInterface.getPrmotionProfit(mContext, UnionApplication.promoyionUrl,
                                UnionApplication.getCurrentUser().getBAInfo().getSelfPromotionID(),
                                mDate,page,size);
                    } catch (PayException e) {
                        e.printStackTrace();
                        // A failed request becomes a Response with flag 0 and the exception
                        // message, so onPosExcute shows that message instead of parsing data.
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }
                }
                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if(res.flag == 1){
                        List<PromotionProfitNotify> list = PromotionProfitNotify.getPromotionProfitNotifyList(res.data.toString());
                        // An empty page appends nothing and leaves total as it was.
                        if (list!=null&&list.size()>0){
                            total = list.get(0).getTotal();
                            details.addAll(list);
                        }

                    }else{
                        showMsg(res.errorMsg);
                    }
                    // Runs on success and failure alike, so both pull indicators are always
                    // released.
                    myAdater.notifyDataSetChanged();
                    refreshView.onFooterLoadFinish();
                    refreshView.onHeaderRefreshFinish();
                }
            };
        }
        task.excute();
    }
    /**
     * total is not reset here; the next non-empty page replaces it.
     */
    private void refreshDate(){
        details.clear();
        page = 1;size=10;
        getPrmotionProfit();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The reload and total update below run for every click that reaches this method, not only
        // the two day buttons.
        switch (v.getId()){
            case R.id.preDay:
                totalMoneyIndex++;
                showTitle(true);
                break;
            case R.id.nextDay:
                totalMoneyIndex--;
                showTitle(false);
                break;
        }
        refreshDate();
        inputTitleData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // Example with total 25 and size 10: the loads reach 10, 20 and then 25 records, after
        // which the footer reports the end. With total 7, size exceeds total, so no second page is
        // ever requested.
        if(details.size()<total){
            if(size<=total){
                page++;
                getPrmotionProfit();
            }else{
                refreshView.onFooterLoadFinish();
                showMsg("已经到底部了");
            }

        }else{
            refreshView.onFooterLoadFinish();
            showMsg("已经到底部了");
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // Clears the list and reloads page 1 of the same day.
        refreshDate();
    }
}
