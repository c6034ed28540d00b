/*
 * Shows one month's orders in a pull-to-refresh list and lets the user pick another month. The
 * chosen month is kept in `date`. `setDate` shows that month in `tv_time` and asks `OrderBean` for
 * a list sized by `count`, passing member and business-area IDs from `UnionApplication`. Results
 * come back through the `BeanListener` methods `onCompelete` and `onError`. Both stop the pull
 * animations, replace `datas` in full and refresh the adapter. Pulling the footer doubles `count`
 * and asks again, while pulling the header resets it to 20, so later pages arrive as one larger
 * list rather than as appended rows.
 */
package com.teltalio.union.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.OrderBean;
import com.teltalio.model.Order;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.view.SelectYearAndMonthDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderLogActivity extends BaseFragmentActivity  implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener, BeanListener, SelectYearAndMonthDialog.SelectYearAndMonthDialogListener{

    private AbPullToRefreshView mAbPullToRefreshView;
    private LayoutInflater inflater;
    private ListView mOrderListView;
    /**
     * Rows shown by the adapter; each result or error clears it and refills it, so it never keeps
     * rows from an earlier request.
     */
    private List<Order> datas = new ArrayList<Order>();
    private List<Order> temps = new ArrayList<Order>();
    private Adapter mAdapter = null;
    private TextView tv_time;
    private TextView tv_year;
    private TextView tv_month;
    /**
     * Number of orders asked for in each request; it starts at 20, goes 40, 80 and so on with each
     * footer load, and header refresh sets it back to 20.
     */
    private int count = 20;
    /**
     * Any moment inside the selected month; only its year and month are shown and compared.
     */
    private Date date = null;
    private String userAccount = "";
    private OrderBean ordersBean = null;
    /**
     * Zero-padded "yyyy-MM" strings sort in time order, which `ok` relies on when it compares two
     * months as plain strings.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Raw order times are expected as fourteen digits, down to seconds; `getView` shows them
     * reformatted only to the minute.
     */
    private SimpleDateFormat orderTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat displayTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Drawable statusProcessing;
    private Drawable statusFail;
    private Drawable statusOk;
    private LinearLayout order_null;
    /**
     * Footer loads ask for more only when this is false; `onCompelete` clears it only when a
     * non-empty result fills the whole `count`, and an empty result leaves it unchanged.
     */
    private boolean isEnd = true;
    @Override
    protected int getLayoutId() {
        return R.layout.profile_order;
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.item_order));
        tv_time = (TextView) findViewById(R.id.sp_time);
        tv_time.setOnClickListener(this);
        order_null = (LinearLayout) findViewById(R.id.order_null);
        userAccount = UnionApplication.getUserAccount();
        // The activity is passed twice and implements `BeanListener`; the callbacks below are
        // where list results are handled.
        ordersBean = new OrderBean(this,this,userAccount, UnionApplication.baseUrl);
        // Must run before `setDate`, because the request it starts ends in callbacks that use
        // `mAbPullToRefreshView` and `mAdapter`.
        initListView();
        mAbPullToRefreshView.refreshDrawableState();
        // The screen opens on the current month.
        Calendar calendar = Calendar.getInstance();
        setDate(calendar.getTime());
    }

    /**
     * Changing the month issues a fresh request but keeps whatever `count` earlier footer loads
     * reached.
     */
    private void setDate(Date date){
        this.date = date;
        tv_time.setText(monthFormat.format(date));
        getData(true);
    }

    private void getData(boolean isRefursh){
        ordersBean.getList(isRefursh,date,count,UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID());
    }
    
    @Override
    protected void onDestroy() {
        if (ordersBean != null) {
            ordersBean.stop();
        }
        super.onDestroy();
    }
    
    @SuppressWarnings("deprecation")
	private void initListView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mOrderListView = (ListView) findViewById(R.id.order_list);
        mAdapter = new Adapter();
        mOrderListView.setAdapter(mAdapter);
    }
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.sp_time){
			showDateDialog();
		}
	}

	SelectYearAndMonthDialog dialog;
	private void showDateDialog() {
		if(dialog == null){
			dialog = new SelectYearAndMonthDialog();
			dialog.setListener(this);
		}
		dialog.setDate(date);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

    @Override
    public void onFooterLoad(AbPullToRefreshView pullView) {
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        if(isEnd == true){
            showToastMessage("已经获取该月全部记录");
        }else {
            count = count + count;
            getData(false);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView pullView) {
        count = 20;
        getData(true);
    }

    @Override
    public void onCompelete(String tag, Object result) {
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        List<Order> orders = (List<Order>) result;
        if(orders != null && orders.size()>0){
            order_null.setVisibility(View.GONE);
            if(orders.size() >= count){
                isEnd = false;
            }else {
                isEnd = true;
            }
        }else {
            showToastMessage("该月没有数据");
            order_null.setVisibility(View.VISIBLE);
        }
        if (datas != null) {
            datas.clear();
        }
        if (orders != null) {
            datas.addAll(orders);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onError(String code, String type, String message) {
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        if(code != null) {
            showToastMessage(message);
        }
        order_null.setVisibility(View.VISIBLE);
        datas.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds one row's four text views, stored in the row's tag so recycled rows skip
     * `findViewById`.
     */
    class ViewHolder {
        TextView tvOrderName;
        TextView tvOrderStatus;
        TextView tvOrderTime;
        TextView tvOrderMoney;
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                if (inflater == null) {
                    inflater = LayoutInflater.from(OrderLogActivity.this);
                }
                convertView = inflater.inflate(R.layout.order_list_item, null);
                mViewHolder.tvOrderName = (TextView) convertView.findViewById(R.id.tv_order_name);
                mViewHolder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
                mViewHolder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                mViewHolder.tvOrderMoney = (TextView) convertView.findViewById(R.id.tv_order_money);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            Order order = (Order) getItem(position);
            mViewHolder.tvOrderName.setText(order.getOrderName());
            String orderTime = order.getOrderTime();
            // If the raw time does not match the 14-digit pattern, the exception is swallowed and
            // the raw string is shown as it is.
            try {
            	Date dt = orderTimeFormat.parse(orderTime);
            	orderTime = displayTimeFormat.format(dt);
			} catch (Exception e) {
			}
            mViewHolder.tvOrderTime.setText(orderTime);
            mViewHolder.tvOrderMoney.setText(order.getMoney());
            String status = order.getState();
            // `state` must be a numeric string; `parseInt` throws `NumberFormatException` for
            // anything else, and nothing here catches it.
            int state = Integer.parseInt(status);
            switch(state){
            case 2 : 
            	// Each drawable is loaded once and shared by all rows. `setBounds` is needed
            	// because `setCompoundDrawables` draws with the drawable's own bounds and does not
            	// measure it.
            	if(statusProcessing == null){
            		statusProcessing = getResources().getDrawable(R.drawable.exinfo_ing);
            		statusProcessing.setBounds(0, 0, statusProcessing.getMinimumWidth(), statusProcessing.getMinimumHeight());
            	}
            	mViewHolder.tvOrderStatus.setCompoundDrawables(statusProcessing, null, null, null);  
				mViewHolder.tvOrderStatus.setTextColor(Color.parseColor("#666666"));
				break;
            case 3 : 
            // States 3 and 7 share the `statusFail` icon and color.
            case 7 : 
            	if(statusFail == null){
            		statusFail = getResources().getDrawable(R.drawable.exinfo_fail);
            		statusFail.setBounds(0, 0, statusFail.getMinimumWidth(), statusFail.getMinimumHeight());
            	}
            	mViewHolder.tvOrderStatus.setCompoundDrawables(statusFail, null, null, null);  
				mViewHolder.tvOrderStatus.setTextColor(Color.parseColor("#eb5650"));
				break;
            case 4 :
            	if(statusOk == null){
            		statusOk = getResources().getDrawable(R.drawable.exinfo_ok);
            		statusOk.setBounds(0, 0, statusOk.getMinimumWidth(), statusOk.getMinimumHeight());
            	}
            	mViewHolder.tvOrderStatus.setCompoundDrawables(statusOk, null, null, null);  
				mViewHolder.tvOrderStatus.setTextColor(Color.parseColor("#097c25"));
				break;
			default  : 
				// The icon is cleared explicitly because a recycled row may still carry the icon
				// of an earlier status.
				mViewHolder.tvOrderStatus.setCompoundDrawables(null, null, null, null); 
				mViewHolder.tvOrderStatus.setTextColor(Color.parseColor("#666666"));
            }
            // The label always comes from `getStateStr`; the numeric state only chooses the icon
            // and color.
            mViewHolder.tvOrderStatus.setText(order.getStateStr());
            return convertView;
        }
    }

	@Override
	public void ok(Date date) {
		String pickedMonth = monthFormat.format(date);
		String currentMonth = monthFormat.format(new Date());
		if(pickedMonth.compareTo(currentMonth) > 0){
			showToastMessage("查询时间不能,大于当前日期");
		}else{
			setDate(date);
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public void cancel() {
		dialog.dismiss();
		dialog = null;
	}
}
