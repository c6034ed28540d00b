/*
 * Shows the user's credit balance above a pull-to-refresh list of account flow records. The list
 * is loaded one page at a time through a FlowBean, which reports back through the BeanListener
 * callbacks. The tag passed to getData, either "refresh" or "loadmore", goes with each request and
 * comes back in onCompelete or onError. There it decides whether fs is replaced or extended and
 * which indicator is stopped. MyAdapter reads fs directly, so every change to fs ends with
 * notifyDataSetChanged.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.FlowBean;
import com.teltalio.model.order.Flow;
import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.view.MallInputPWDailogBottome;
import com.teltalio.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class ExchangeActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener, BeanListener{

    private TextView integral_blanace;
    private RelativeLayout title;
    private FlowBean flowBean;
    private MyAdapter adapter;
    private Context context;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView list;
    /**
     * Page size passed to getFlows with every request.
     */
    private int count = 10;
    /**
     * 1-based page number: a header refresh resets it to 1, a footer load advances it, and a
     * failed load-more steps it back.
     */
    private int page =1;
    /**
     * Flows shown by MyAdapter; it stays null until the first result arrives, and getCount returns
     * 0 while it is null.
     */
    private List<Flow> fs;
    private CustomerAsyncTask task ;
    private MallInputPWDailogBottome pwDailogBottome;
    CustomerAsyncTask exchangTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 on, the window draws behind transparent system bars; initView then pads the
        // title bar by the status bar height so its content is not covered.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.half_transparent));
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void initView() {
        context = this;
        flowBean = new FlowBean(context, this, UnionApplication.baseUrl);
        title = (RelativeLayout) findViewById(R.id.title);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            float scale = getResources().getDisplayMetrics().density;
            // Converts the 46dp title height to pixels, rounding to nearest: at density 2.0 this
            // gives (int)(92 + 0.5) = 92 px, and at 1.5 it gives (int)(69 + 0.5) = 69 px.
            int hight = (int) (46f * scale + 0.5f);
            // The title grows by the status bar height and takes the same amount back as top
            // padding, so the 46dp bar sits just below the status bar drawn over it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnionApplication.getStatusHeight(this) + hight);
            title.setLayoutParams(layoutParams);
            title.setPadding(0, UnionApplication.getStatusHeight(this), 0, 0);
        }
        integral_blanace = (TextView) findViewById(R.id.integral_balance);
        findViewById(R.id.header_left).setOnClickListener(this);
        findViewById(R.id.exchange).setOnClickListener(this);
        // Shows the balance held by the cached current user before any list data arrives.
        setCredit(UnionApplication.getCurrentUser().getBAInfo().getCredit());
        setListView();
        // The first load uses the "refresh" tag with page 1, so its result replaces fs.
        getData("refresh");
    }

    private void setCredit(String credit){

        integral_blanace.setText(credit);
    }

    private void setListView(){
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        list = (ListView) findViewById(R.id.list_exchang);
        // The ListView wraps the adapter once these rows are added, so they take list positions
        // while MyAdapter still receives positions counted from the first flow.
        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.shopping_hearderview, null);
        RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.shopping_footerview, null);
        list.addHeaderView(hearderViewLayout);
        list.addFooterView(footerViewLayout);
        adapter = new MyAdapter();
        list.setAdapter(adapter);
    }

    private void getData(String tag){
        // The "0" argument and the three business-area IDs are sent unchanged on every call; only
        // the tag and page vary.
        flowBean.getFlows(tag, count, page, "0", UnionApplication.getBusinessAreaMemberID(),
                UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());
    }

    private void getCredit(){
        if (task == null){
            task = new CustomerAsyncTask(this) {
                Response res = null;
                @Override
                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    res = ExchangeActivity.this.getNewApi().getUserInfo(UnionApplication.getBusinessAreaID(),UnionApplication.getBusinessAreaMemberID(),"0",null);
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if (res.flag != Response.FLAG.FAIL){
                        User user = User.onParseResponse((JSONObject)res.data);
                        if (user != null){
                            setCredit(user.getBAInfo().getCredit());
                        }
                    }
                }
            };
        }
        task.excute();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here. Every click, including the exchange button, is
        // then passed on to the base class.
        switch (v.getId()){
            case R.id.header_left:
                doBack();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    private void exchange(){
        if(exchangTask == null){
            exchangTask = new CustomerAsyncTask(this) {
                @Override
                public void doInBack() {

                }
            };
        }
        exchangTask.excute();
    }

    private void showExchangeDialog(){
    }


    private void showPwd(){
        pwDailogBottome = new MallInputPWDailogBottome();
        pwDailogBottome.setListener(payPasswdListener);
        pwDailogBottome.setShowData(2, "");
        pwDailogBottome.show(getSupportFragmentManager(), "");
    }

    MallInputPWDailogBottome.BottomInputPayPasswdListener payPasswdListener = new MallInputPWDailogBottome.BottomInputPayPasswdListener() {

        @Override
        public void ok(String pin) {
            pwDailogBottome.dismiss();
        }

        @Override
        public void intputFinsh(String input) {
            pwDailogBottome.dismiss();
        }

        @Override
        public void cancel() {
            if (null != pwDailogBottome)
                pwDailogBottome.dismiss();
        }
    };

    /**
     * Advances the page before requesting it. The counter is rolled back on error, so a failed
     * load-more requests that page again next time.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        page++;
        getData("loadmore");
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        page=1;
        getData("refresh");
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onError(String tag, String code, String msg) {
        // tag must not be null, since equals is called on it.
        showToastMessage(msg);
        if (tag.equals("loadmore")) page--;
        // Stops both indicators whatever the tag, so the one started by the failed gesture always
        // ends.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * A "refresh" result replaces the list outright. A "loadmore" result appends to it, or becomes
     * the list when no earlier refresh has filled fs.
     */
    @Override
    public void onCompelete(String tag, Object data) {
        if (tag.equals("refresh")){
            if (fs!=null) fs.clear();
            // The result is cast unchecked to List<Flow>, and the adapter then shows this very
            // object.
            fs = (List<Flow>) data;
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }else if (tag.equals("loadmore")){
            mAbPullToRefreshView.onFooterLoadFinish();
            if (fs == null) fs = (List<Flow>) data;
            else fs.addAll((List<Flow>) data);
            // End of data is found when the loaded count equals the total carried by the first
            // flow. With 10 per page and a total of 23, the third load brings fs to 23 and the
            // no-more-data toast appears.
            if (!fs.isEmpty() && fs.size() == fs.get(0).getTotal())
                Toast.makeText(context,"没有更多数据了",Toast.LENGTH_SHORT).show();
        }
        // Runs for any tag, so an unrecognised tag only redraws the current list.
        adapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Null-safe so the list can draw before any result arrives.
            return fs == null ? 0:fs.size();
        }

        @Override
        public Object getItem(int position) {
            return fs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates order_flow_item and keeps its views in a
            // ViewHolder tag, while a reused row reads them back, so every field below must be set
            // for each position.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.order_flow_item,null);
                holder.logo = (ImageView) convertView.findViewById(R.id.flow_logo);
                holder.type_logo = (TextView) convertView.findViewById(R.id.flow_type_logo);
                holder.type = (TextView) convertView.findViewById(R.id.flow_type);
                holder.time = (TextView) convertView.findViewById(R.id.flow_time);
                holder.money = (TextView) convertView.findViewById(R.id.flow_money);
                holder.money_right = (TextView) convertView.findViewById(R.id.flow_money_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Flow flow = (Flow)getItem(position);
            // Flow type 1 counts as income, shown with the income icon, red text and a "+" before
            // formatMoneyNoFlag(money, 2). Every other type is shown as spending, with a "-".
            holder.logo.setImageResource(flow.getFlowType() == 1?R.drawable.icon_flow_income:R.drawable.icon_flow_spend);
            holder.money.setTextColor(flow.getFlowType() == 1 ?Color.parseColor("#f23a3a"):Color.parseColor("#323232"));
            holder.money.setText(flow.getFlowType() == 1 ? "+"+StringUtil.formatMoneyNoFlag(flow.getMoney(),2):"-"+StringUtil.formatMoneyNoFlag(flow.getMoney(),2));
            // Money type 4 shows the type badge and the points unit; any other money type hides
            // the badge and shows the yuan unit.
            holder.type_logo.setVisibility(flow.getMoneyType() == 4?View.VISIBLE:View.GONE);
            holder.money_right.setText(flow.getMoneyType() == 4?"积分":"元");
            holder.type.setText(flow.getFlowName());
            holder.time.setText(flow.getFlowTime());
            return convertView;
        }

        class ViewHolder{
            public ImageView logo;
            TextView type,type_logo, time, money,money_right;
        }
    }

}
