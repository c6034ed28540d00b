/*
 * Shows the signed-in user's mall orders in a pull-to-refresh list with four status tabs, and lets
 * row buttons cancel, delete, pay or confirm orders and view delivery. initView reads the status
 * and types extras, wires the tabs and list, builds the request beans and selects a tab. setstatus
 * then either replays the rows cached in dataCache for that status, with their saved scroll spot,
 * or calls getData. getData records requestStatus and asks OrderAllBean for up to count rows; the
 * reply reaches onCompelete, which dispatches on the tag, caches the rows under requestStatus and
 * shows them only if that tab is still selected. Row actions also answer through onCompelete,
 * which mostly refetches, while paying goes through OrderDetailsBean's own listener to
 * PayOrderActivity.
 */
package com.teltalio.union.Shopping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.shopping.bean.CancalOrderBean;
import com.teltalio.bean.union.shopping.bean.ConfirmGoodsBean;
import com.teltalio.bean.union.shopping.bean.MakeSureOrderBean;
import com.teltalio.bean.union.shopping.bean.OrderAllBean;
import com.teltalio.bean.union.shopping.bean.OrderDetailsBean;
import com.teltalio.bean.union.shopping.bean.ReturnOfflineOrderBean;
import com.teltalio.model.mall.ConfirmGoods;
import com.teltalio.model.mall.OrderDetails;
import com.teltalio.model.mall.ShoppingMyOrderBean;
import com.teltalio.systemdefine.MallDefine;
import com.teltalio.union.ConfirmGoodsActivity;
import com.teltalio.union.Shopping.pay.PayOrderActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：我的订单
 */
public class ShoppingMyOrderActivity extends BaseActivity
        implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener, BeanListener ,AbsListView.OnScrollListener{
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView list;
    private ImageView title_tag;
    private TextView tag_all;
    private View tag_all_view;
    private TextView tag_for_payment, tag_send_goods, tag_for_goods;
    /**
     * List flavour from the "types" extra; "1" hides inbound_lout and relabels a tab, and getView
     * compares it with "0". It is compared with equals, so the extra must not be null.
     */
    private String types;
    public static final String INTO_TYPE = "ShoppingMyOrderActivity";
    MyAdpater adapter;
    private RelativeLayout inbound_lout, data_null_rout;
    private View tag_all_line, tag_for_payment_line, tag_send_goods_line, tag_for_goods_line;
    /**
     * Key of the selected tab, as set in onClick: "" for all, "1", "3" or "4". It is also the key
     * into dataCache and the status sent by getData.
     */
    String status;
    OrderDetailsBean orderDetailsBean;
    OrderAllBean allBean;
    MakeSureOrderBean makeSureOrderBean;
    CancalOrderBean cancalOrderBean;
    ReturnOfflineOrderBean returnOfflineOrderBean;
    ConfirmGoodsBean confirmGoodsBean;
    /**
     * Row index chosen in showReturnDia, read back in onCompelete when the ReturnOfflineOrderBean
     * reply arrives.
     */
    int returnOderIndex;
    Context context;
    /**
     * Row index chosen in showNormalDia or showdelmallproductDia; the positive button reads it at
     * click time, and onCompelete uses it to drop that row on a "成功" reply.
     */
    int delter;
    private OrderDetails bean;
    /**
     * Number of rows requested per fetch. It starts at 10, is reset to 10 by a header refresh, is
     * doubled by onFooterLoad, and is one field shared by all tabs.
     */
    private int count = 10;
    /**
     * Set when a list reply holds fewer rows than count; while set, onFooterLoad sends no request.
     */
    boolean ISend = false;
    /**
     * Status sent with the last list request.
     */
    private String requestStatus;
    /**
     * True while a list request started by a footer load is pending.
     */
    private boolean footerLoading = false;

    /**
     * Launches this screen; mstatus picks the first tab ("", "1", "3" or "4") and types is read in
     * initTagView and getView. Neither should be null, since both are compared with equals later.
     */
    public static void start(Context mcontext, String mstatus, String types) {
        Intent intent = new Intent(mcontext, ShoppingMyOrderActivity.class);
        intent.putExtra("status", mstatus);
        intent.putExtra("types", types);
        mcontext.startActivity(intent);
    }
    /**
     * Per-tab row and scroll cache keyed by the status string; filled by getCacheData,
     * onScrollStateChanged and the GetOrderList reply.
     */
    Map<String,StatusData> dataCache;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_my_order;
    }

    /**
     * Order matters: status and types must be read before initTagView and setstatus use them, and
     * adapter, context and dataCache must exist before setListView and setstatus touch them.
     */
    @Override
    protected void initView() {
        status = getIntent().getStringExtra("status");
        types = getIntent().getStringExtra("types");
        setTitle("我的订单");
        adapter = new MyAdpater();
        context = this;
        dataCache = new HashMap<>();
        initTagView();
        setListView();
        initBean();
        setstatus(status);
    }

    /**
     * Each tab text view gets a click listener and a tag built from MallDefine; the selected-tab
     * styling itself is applied by setstatus, from the status field set in onClick.
     */
    private void initTagView() {
        data_null_rout = (RelativeLayout) findViewById(R.id.data_null_rout);

        title_tag = (ImageView) findViewById(R.id.title_tag);
        title_tag.setVisibility(View.VISIBLE);
        setRight(R.drawable.title_more);
        tag_send_goods = (TextView) findViewById(R.id.tag_send_goods_text);
        tag_send_goods_line = findViewById(R.id.tag_send_goods_line);
        tag_send_goods.setOnClickListener(this);
        tag_send_goods.setTag(MallDefine.getOrderStatus(MallDefine.OrderStatus.Payed) + "");
        tag_all = (TextView) findViewById(R.id.tag_all_text);
        tag_all_line = findViewById(R.id.tag_all_line);
        tag_all.setOnClickListener(this);
        tag_all.setTag("");
        tag_for_payment = (TextView) findViewById(R.id.tag_for_payment_text);
        tag_for_payment_line = findViewById(R.id.tag_for_payment_line);
        tag_for_payment.setOnClickListener(this);
        tag_for_payment.setTag(MallDefine.getOrderStatus(MallDefine.OrderStatus.WaitPay) + "");
        tag_for_goods = (TextView) findViewById(R.id.tag_for_goods);
        tag_for_goods_line = findViewById(R.id.tag_for_goods_line);
        tag_for_goods.setOnClickListener(this);
        tag_for_goods.setTag(MallDefine.getOrderStatus(MallDefine.OrderStatus.Sended) + "");
        tag_all_view = findViewById(R.id.tag_all_view);
        tag_all.setTextColor(Color.parseColor("#cd0000"));
        inbound_lout = (RelativeLayout) findViewById(R.id.inbound_lout);
        // With types "1" the inbound_lout block is hidden and the third tab reads "已完成".
        if (types.equals("1")) {
            inbound_lout.setVisibility(View.GONE);
            tag_send_goods.setText("已完成");
        }
    }

    /**
     * The header and footer are added before setAdapter, which older Android versions require. The
     * header shifts every adapter row down by one list position, which onItemClick undoes.
     */
    private void setListView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        list = (ListView) findViewById(R.id.allNotesListList);

        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.shopping_hearderview, null);

        RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.shopping_footerview, null);
        list.addHeaderView(hearderViewLayout);
        list.addFooterView(footerViewLayout);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
    }


    /**
     * All beans use the current user account and UnionApplication.mallUrl. Only orderDetailsBean
     * has its own listener; the others report to this activity, whose onCompelete tells replies
     * apart by tag.
     */
    private void initBean() {
        // Started by the "确认付款" row button; its reply goes straight to payment and never passes
        // through the activity's onCompelete.
        orderDetailsBean = new OrderDetailsBean(this, new BeanListener() {
            @Override
            public void onStart(String tag) {
                showProgress("正在获取订单详情");
            }

            @Override
            public void onError(String tag, String code, String message) {
                showToastMessage("订单付款失败");
                finish_progress();
            }

            @Override
            public void onCompelete(String tag, Object result) {
                finish_progress();
                OrderDetails mOrderDetails = OrderDetails.onpase((JSONObject) result);
                // The amount handed to payment is goods price plus shipping minus paid credit, as
                // on the list row.
                Float paymoney = getFloat(mOrderDetails.getPrice())+getFloat(mOrderDetails.getExpressMoney())-getFloat(mOrderDetails.getPayedSoloCredit()) ;
                // The amount goes as text; for price "100", shipping "8" and credit "20" the Float
                // is 88.0, so "88.0" is passed along with the order ID.
                PayOrderActivity.lanuch(context,""+paymoney,mOrderDetails.getOrderID(),"");
            }
        }, UnionApplication.getUserAccount(),UnionApplication.mallUrl);
        Log.i("aass"," UnionApplication.mallUrl="+ UnionApplication.mallUrl);
        // Fetches the order list; getView also reads its getFacePhotoPath() as the base of each
        // item image address.
        allBean = new OrderAllBean(this, this, UnionApplication.getUserAccount(),UnionApplication.mallUrl);
        cancalOrderBean = new CancalOrderBean(this, this, UnionApplication.getUserAccount(),UnionApplication.mallUrl);
        returnOfflineOrderBean = new ReturnOfflineOrderBean(this, this, UnionApplication.getUserAccount(),UnionApplication.mallUrl);
        confirmGoodsBean = new ConfirmGoodsBean(this, this, UnionApplication.getUserAccount(),UnionApplication.mallUrl);
        makeSureOrderBean = new MakeSureOrderBean(this, this, UnionApplication.getUserAccount(),UnionApplication.mallUrl);
    }


    /**
     * IDs outside the switch leave status unchanged, yet still reset ISend and re-run setstatus
     * for the current tab.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tag_all_text:
                status = "";
                break;
            case R.id.tag_for_payment_text:
                status = "1";
                break;
            case R.id.tag_send_goods_text:
                status = "3";
                break;
            case R.id.tag_for_goods:
                status = "4";
                break;
        }
        // A tab switch clears the end-of-list flag, so footer loads fetch again; count is not
        // reset and carries over from the previous tab.
        ISend = false;
        setstatus(status);

    }

    /**
     * Creates an empty entry on first use, so the result is never null and callers may read datas
     * and the scroll fields directly.
     */
    private StatusData getCacheData(String key){
        if(!dataCache.containsKey(key)){
            dataCache.put(key,new StatusData());
        }
        return dataCache.get(key);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5px.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 按当前状态切换标签样式并显示对应订单数据
     *
     * @param selectedStatus
     */
    private void setstatus(String selectedStatus) {
        // The styling reads the status field rather than the parameter, so callers set status
        // first. A value outside "", "1", "3" and "4" leaves the tab styling as it was but still
        // loads data below.
        if (status.equals("")) {
            tag_all.setTextColor(Color.parseColor("#cd0000"));
            tag_for_goods.setTextColor(Color.parseColor("#1b2125"));
            tag_for_payment.setTextColor(Color.parseColor("#1b2125"));
            tag_send_goods.setTextColor(Color.parseColor("#1b2125"));
            tag_all_line.setVisibility(View.VISIBLE);
            tag_for_goods_line.setVisibility(View.GONE);
            tag_for_payment_line.setVisibility(View.GONE);
            tag_send_goods_line.setVisibility(View.GONE);
        } else if (status.equals("1")) {
            tag_for_payment.setTextColor(Color.parseColor("#cd0000"));
            tag_for_payment_line.setVisibility(View.VISIBLE);
            tag_all_line.setVisibility(View.GONE);
            tag_for_goods_line.setVisibility(View.GONE);
            tag_send_goods_line.setVisibility(View.GONE);
            tag_all.setTextColor(Color.parseColor("#1b2125"));
            tag_for_goods.setTextColor(Color.parseColor("#1b2125"));
            tag_send_goods.setTextColor(Color.parseColor("#1b2125"));
        } else if (status.equals("3")) {
            tag_send_goods.setTextColor(Color.parseColor("#cd0000"));
            tag_send_goods_line.setVisibility(View.VISIBLE);
            tag_all_line.setVisibility(View.GONE);
            tag_for_payment_line.setVisibility(View.GONE);
            tag_for_goods_line.setVisibility(View.GONE);
            tag_all.setTextColor(Color.parseColor("#1b2125"));
            tag_for_payment.setTextColor(Color.parseColor("#1b2125"));
            tag_for_goods.setTextColor(Color.parseColor("#1b2125"));
        } else if (status.equals("4")) {
            tag_for_goods.setTextColor(Color.parseColor("#cd0000"));
            tag_for_goods_line.setVisibility(View.VISIBLE);
            tag_send_goods_line.setVisibility(View.GONE);
            tag_all_line.setVisibility(View.GONE);
            tag_for_payment_line.setVisibility(View.GONE);
            tag_all.setTextColor(Color.parseColor("#1b2125"));
            tag_for_payment.setTextColor(Color.parseColor("#1b2125"));
            tag_send_goods.setTextColor(Color.parseColor("#1b2125"));
        }
        list.getFirstVisiblePosition();
        // A tab with cached rows is shown from the cache without any request; a tab with no rows
        // yet is fetched through getData.
        StatusData sd = getCacheData(status);
        if(sd.datas != null && sd.datas.size()>0){
            arrayListAll.clear();
            arrayListAll.addAll(sd.datas);
            adapter.setDate(arrayListAll);
            LogUtil.log("orderItem","get-----status:"+status+",scrollPos:"+sd.scrollPos+",scrollTop:"+sd.scrollTop);
            // Restores the first visible position and its pixel offset that onScrollStateChanged
            // saved for this tab.
            list.setSelectionFromTop(sd.scrollPos,sd.scrollTop);
            if (arrayListAll != null && arrayListAll.size() > 0) {
                data_null_rout.setVisibility(View.GONE);
                mAbPullToRefreshView.setVisibility(View.VISIBLE);
            } else {
                data_null_rout.setVisibility(View.VISIBLE);
                mAbPullToRefreshView.setVisibility(View.GONE);
            }
        }else{
            LogUtil.log("orderItem","sd.datas===size<0");
            getData();
        }
    }
    /**
     * Rows currently on screen; adapter.setDate copies it into the adapter's own list, so changing
     * this list alone does not change what getView draws.
     */
    private List<ShoppingMyOrderBean> arrayListAll = new ArrayList<>();
    /**
     * Cached state for one tab: its last fetched rows and where the list was scrolled.
     */
    class StatusData{
        public StatusData(){

        }
        /**
         * Replaces the stored rows with data instead of adding to them, so each list reply
         * overwrites the cache for its status.
         */
        public void appendData(List<ShoppingMyOrderBean> data){
            datas.clear();
            datas.addAll(data);
        }
        int scrollPos = 0;
        int scrollTop = 0;
        List<ShoppingMyOrderBean> datas = new ArrayList<>();
        /**
         * Stores the adapter position and the top pixel offset of the first visible child, the two
         * arguments setSelectionFromTop needs.
         */
        public void insertIndex(int pos,int top){
            scrollPos = pos;
            scrollTop = top;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Saves the scroll spot for the current tab on each scroll-state change. The position is taken
     * only in the idle state, so a non-idle callback stores 0; the final idle callback of a
     * gesture writes the position that setstatus restores.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        StatusData cacheData = getCacheData(status);
        int scrollPos = 0;
        int scrollTop = 0;
        if(scrollState == SCROLL_STATE_IDLE){
            scrollPos = list.getFirstVisiblePosition();
        }
        // The top of the first child is usually zero or negative, which is the pixel offset
        // setSelectionFromTop needs to restore a partly scrolled row.
        View firstChild = list.getChildAt(0);
        if(firstChild != null){
            scrollTop = firstChild.getTop();
        }
        LogUtil.log("orderItem","insert---status:"+status+",scrollPos:"+scrollPos+",scrollTop:"+scrollTop);
        cacheData.insertIndex(scrollPos,scrollTop);
    }

    /**
     * Holds the views of one order row; getView stores it as the row's tag.
     */
    class viewHodle {
        LinearLayout items;
        LinearLayout bt_lout;
        Button state_2, state_1_ok, state_1_esc, state_3_ok, state_3_logistics, state_0_delete, state_0_refund_ok;
        TextView nubs, real_pay, state, title;
    }

    /**
     * Draws one order per row and handles the row buttons; each button's tag holds its row
     * position, which onClick uses to index arrayList.
     */
    class MyAdpater extends BaseAdapter implements View.OnClickListener {
        private List<ShoppingMyOrderBean> arrayList = new ArrayList<>();

        @Override
        public int getCount() {
            return arrayList.size();
        }

        /**
         * Copies the given rows into the adapter's own list and redraws, so the caller's list can
         * later be cleared without emptying the screen.
         */
        public void setDate(List<ShoppingMyOrderBean> arrayLists) {
            this.arrayList.clear();
            this.arrayList.addAll(arrayLists);
            MyAdpater.this.notifyDataSetChanged();

        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // v starts as null and convertView is not read, so each call inflates a fresh row and
            // builds a new holder.
            View v = null;
            final viewHodle hodle;
            if (v == null) {
                if (getCount() <=0) {
                    v = LayoutInflater.from(context).inflate(R.layout.shopping_order_item_none, null);
                    ImageView data_null_img=(ImageView)v.findViewById(R.id.data_null_img);
                    TextView text_none = (TextView) v.findViewById(R.id.text_none);
                    return v;
                }

                v = LayoutInflater.from(context).inflate(R.layout.shopping_order_item, null);
                hodle = new viewHodle();
                hodle.items = (LinearLayout) v.findViewById(R.id.items);
                hodle.bt_lout = (LinearLayout) v.findViewById(R.id.bt_lout);
                hodle.nubs = (TextView) v.findViewById(R.id.nubs);
                hodle.real_pay = (TextView) v.findViewById(R.id.real_pay);
                hodle.state = (TextView) v.findViewById(R.id.state);

                hodle.state_0_delete = (Button) v.findViewById(R.id.state_0_delete);
                hodle.state_0_delete.setOnClickListener(this);

                hodle.state_0_refund_ok = (Button) v.findViewById(R.id.state_0_refund_ok);
                hodle.state_0_refund_ok.setOnClickListener(this);

                hodle.state_1_esc = (Button) v.findViewById(R.id.state_1_esc);
                hodle.state_1_esc.setOnClickListener(this);

                hodle.state_1_ok = (Button) v.findViewById(R.id.state_1_ok);
                hodle.state_1_ok.setOnClickListener(this);
                hodle.state_2 = (Button) v.findViewById(R.id.state_2);
                hodle.state_2.setOnClickListener(this);
                hodle.state_3_logistics = (Button) v.findViewById(R.id.state_3_logistics);
                hodle.state_3_logistics.setOnClickListener(this);
                hodle.state_3_ok = (Button) v.findViewById(R.id.state_3_ok);
                hodle.state_3_ok.setOnClickListener(this);
                hodle.title = (TextView) v.findViewById(R.id.title);
                v.setTag(hodle);
            } else {
                hodle = (viewHodle) v.getTag();
            }

            // Product lines are added to items below, one inflated order_item per product.
            hodle.items.removeAllViews();
            final ShoppingMyOrderBean bean = (ShoppingMyOrderBean) getItem(position);

            hodle.title.setText(bean.getCustomerName());
            hodle.nubs.setText("共" + bean.getAmount() + "件商品");
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // Shown total is price plus shipping minus paid credit: price "25.50", shipping "5",
            // credit "3" gives 27.5, shown as "27.50". Price and shipping are parsed directly and
            // must be numeric text; only the credit goes through getFloat, which maps empty text
            // to 0.
            Float pricess = (Float.parseFloat(bean.getPrice()) + Float.parseFloat(bean.getExpressMoney())) - getFloat(bean.getPayedSoloCredit());
            hodle.real_pay.setText(decimalFormat.format(pricess));
            hodle.state.setText(bean.getStatusText());

            for (int i = 0; i < bean.getList().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
                TextView color = (TextView) view.findViewById(R.id.color);

                TextView content = (TextView) view.findViewById(R.id.content);
                content.setText(bean.getList().get(i).getpName());
                // Specs are joined as "name：value " pairs, so two specs A=x and B=y read "A：x B：y
                // " with a trailing space; without specs the line is blank.
                if (bean.getList().get(i).getSpecValues() != null) {
                    String specText = "";
                    for (int j = 0; j < bean.getList().get(i).getSpecValues().size(); j++) {
                        specText = specText + bean.getList().get(i).getSpecValues().get(j).getSpecName() + "：" + bean.getList().get(i).getSpecValues().get(j).getValue() + " ";
                    }
                    color.setText(specText);
                } else {
                    color.setText("");
                }
                TextView nubs_privce = (TextView) view.findViewById(R.id.nubs_privce);

                nubs_privce.setText("x" + bean.getList().get(i).getAmount() + " ¥" + bean.getList().get(i).getPrice());
                ImageView img = (ImageView) view.findViewById(R.id.ico);
                Log.i("aass", "allBean.getFacePhotoPath()=" + allBean.getFacePhotoPath());
                Log.i("aass", "bean.getList().get(i).getFacePhoto()=" + bean.getList().get(i).getFacePhoto());
                // The image address joins the list bean's photo path with the item's photo name
                // and passes it to Picture_Address.Get_Format; shopping_default_img is given for
                // both drawable arguments of display.
                String url= Picture_Address.Get_Format(allBean.getFacePhotoPath() + bean.getList().get(i).getFacePhoto(), Picture_Address.Merchandise_In_The_Order_From_The_Mall,bean.getList().get(i).getFacePhoto());
                Log.i("aass", "url=" + url);
                ImageUtils.getInstace(context).display(img,url, R.drawable.shopping_default_img, R.drawable.shopping_default_img);
                hodle.items.addView(view);
            }

            // Each order state shows its own buttons, and each shown button gets the row position
            // as its tag, which onClick casts back to int.
            if (types.equals("0")) {
                hodle.bt_lout.setVisibility(View.VISIBLE);
                switch (bean.getState()) {
                    case WaitPay://待付款
                        hodle.state_1_esc.setVisibility(View.VISIBLE);
                        hodle.state_1_ok.setVisibility(View.VISIBLE);
                        hodle.state_1_ok.setTag(position);
                        hodle.state_1_esc.setTag(position);
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        break;
                    case Payed://待发货
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_2.setTag(position);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setTag(position);
                        break;
                    case Sended://已发货
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.VISIBLE);
                        hodle.state_3_logistics.setTag(position);
                        hodle.state_3_ok.setVisibility(View.VISIBLE);
                        hodle.state_3_ok.setTag(position);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setTag(position);
                        break;
                    case Canceled://已取消
                        hodle.state_0_delete.setVisibility(View.VISIBLE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setTag(position);
                        hodle.state_0_delete.setTag(position);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        break;
                    case Compelete://完成
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setTag(position);
                        hodle.state_0_delete.setTag(position);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        break;
                    // A return in progress replaces the state text with "退款\退货中" and hides the
                    // whole button bar.
                    case ApplicationReturn:
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.state.setText("退款\\退货中");
                        hodle.bt_lout.setVisibility(View.GONE);
                        break;
                    // A refunded order keeps its state text but hides the button bar.
                    case MoneyReturned:
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.bt_lout.setVisibility(View.GONE);
                        break;
                    default:
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.state_0_delete.setTag(position);
                        hodle.state_0_refund_ok.setTag(position);

                        break;
                }
            } else {
                // Types other than "0" take this branch, which sets the buttons per state in the
                // same way.
                hodle.bt_lout.setVisibility(View.VISIBLE);
                switch (bean.getState()) {
                    case WaitPay://待付款
                        hodle.state_1_esc.setVisibility(View.VISIBLE);
                        hodle.state_1_ok.setVisibility(View.VISIBLE);
                        hodle.state_1_ok.setTag(position);
                        hodle.state_1_esc.setTag(position);
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        break;
                    case Payed://待发货
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_2.setTag(position);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setTag(position);
                        break;
                    case Sended://已发货
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.VISIBLE);
                        hodle.state_3_logistics.setTag(position);
                        hodle.state_3_ok.setVisibility(View.VISIBLE);
                        hodle.state_3_ok.setTag(position);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setTag(position);
                        break;
                    case Canceled://已取消
                        hodle.state_0_delete.setVisibility(View.VISIBLE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setTag(position);
                        hodle.state_0_delete.setTag(position);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        break;
                    case Compelete://完成
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setTag(position);
                        hodle.state_0_delete.setTag(position);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        break;
                    case ApplicationReturn:
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.state.setText("退款\\退货中");
                        hodle.bt_lout.setVisibility(View.GONE);
                        break;
                    case MoneyReturned:
                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.bt_lout.setVisibility(View.GONE);
                        break;
                    default:

                        hodle.state_0_delete.setVisibility(View.GONE);
                        hodle.state_0_refund_ok.setVisibility(View.GONE);
                        hodle.state_1_esc.setVisibility(View.GONE);
                        hodle.state_1_ok.setVisibility(View.GONE);
                        hodle.state_2.setVisibility(View.GONE);
                        hodle.state_3_logistics.setVisibility(View.GONE);
                        hodle.state_3_ok.setVisibility(View.GONE);
                        hodle.state_0_delete.setTag(position);
                        hodle.state_0_refund_ok.setTag(position);

                        break;
                }
            }

            // These two tags are set for every row whatever its state, after the switch.
            hodle.state_0_delete.setTag(position);
            hodle.state_0_refund_ok.setTag(position);
            return v;
        }

        @Override
        public void onClick(View view) {
            // Every button reads its row index from the tag set in getView; order lookups here and
            // in the dialogs use the adapter's own list, which holds the rows shown.
            int index;
            switch (view.getId()) {
                case R.id.state_0_delete://已取消的订单删除
                    index = (int) view.getTag();
                    showdelmallproductDia("是否删除订单？", index);
                    break;
                case R.id.state_0_refund_ok:// 退款\退货
                    index = (int) view.getTag();
                    showReturnDia("是否确认要退货？", index);
                    break;
                // Fetches order details; the payment page opens from orderDetailsBean's own
                // listener, set up in initBean.
                case R.id.state_1_ok://确认付款
                    index = (int) view.getTag();
                    orderDetailsBean.getOrder("OrderDetail", arrayList.get(index).getOrderID(), UnionApplication.getBusinessAreaAccountID());
                    break;
                case R.id.state_1_esc://未付款的状态下,取消订单
                    index = (int) view.getTag();
                    showNormalDia("是否取消订单？", index);
                    break;
                // Only shows a centred toast; no request is sent.
                case R.id.state_2://提醒发货
                    index = (int) view.getTag();
                    Toast toast = Toast.makeText(ShoppingMyOrderActivity.this, "提醒发货成功！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 24);
                    toast.show();
                    break;
                // The reply arrives in the activity's onCompelete, since confirmGoodsBean was
                // built with this activity as its listener.
                case R.id.state_3_ok://已发货,确认到货
                    index = (int) view.getTag();
                    confirmGoodsBean.Confirm_goods(arrayList.get(index).getOrderID(), UnionApplication.getBusinessAreaAccountID());
                    break;
                // The delivery reply also arrives in onCompelete through the shared listener.
                case R.id.state_3_logistics://已发货,查看物流
                    index = (int) view.getTag();
                    confirmGoodsBean.getWuLiu(arrayList.get(index).getOrderID());
                    showToastMessage("查看物流");
                    break;
            }
        }
    }


    /**
     * Every reply stops the progress dialog and both pull-to-refresh indicators first, so
     * whichever gesture started the request stops spinning.
     */
    @Override
    public void onCompelete(String tag, Object result) {
        cancelProgress();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
        // The status and removal edits are cleared just after, and the list is refetched, so the
        // server's list is what ends up shown.
        if ("ReturnOfflineOrderBean".equals(tag)) {
            showToastMessage("退货/退款，申请成功");
            if (returnOderIndex < arrayListAll.size()) {
                arrayListAll.get(returnOderIndex).setStatus("8");
                if (types.equals("0"))
                    arrayListAll.remove(returnOderIndex);
            }
            arrayListAll.clear();
            adapter.notifyDataSetChanged();
            getData();
        } else if ("getorderdelivery".equals(tag)) {
            ConfirmGoods confirmGoods = (ConfirmGoods) result;
            Intent intent = new Intent(ShoppingMyOrderActivity.this, ConfirmGoodsActivity.class);
            intent.putExtra("confirmGoods", confirmGoods);
            startActivity(intent);
        } else if ("confirmorder".equals(tag)) {
            showToastMessage(result.toString());
            showToastMessage("操作成功！");
            arrayListAll.clear();
            adapter.notifyDataSetChanged();
            getData();
        } else if ("GetOrderList".equals(tag)) {
            JSONObject jsonObject = (JSONObject) result;
            List<ShoppingMyOrderBean> shoppingMyOrderBeanAll = ShoppingMyOrderBean.getShoppingMyOrderBeanAll(jsonObject);
            // The reply is stored under the status it was requested for, and is shown only if
            // that tab is still selected.
            StatusData statusData = getCacheData(requestStatus);
            statusData.appendData(shoppingMyOrderBeanAll);
            dataCache.put(requestStatus,statusData);
            if (!requestStatus.equals(status)) {
                footerLoading = false;
                return;
            }
            arrayListAll.clear();
            arrayListAll.addAll(shoppingMyOrderBeanAll);
            adapter.setDate(arrayListAll);
            // A fresh reply jumps back to the top unless it answers a footer load, since the saved
            // scroll position belongs to the old row set.
            if (!footerLoading) {
                list.setSelectionFromTop(0,0);
            }
            footerLoading = false;
            // With count 20 and 14 rows returned, ISend becomes true and footer loads stop
            // requesting until a header refresh or a tab switch.
            if(shoppingMyOrderBeanAll.size() < count){
                ISend = true;
            }
            if (arrayListAll != null && arrayListAll.size() > 0) {
                data_null_rout.setVisibility(View.GONE);
                mAbPullToRefreshView.setVisibility(View.VISIBLE);
            } else {
                data_null_rout.setVisibility(View.VISIBLE);
                mAbPullToRefreshView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();

        } else {
            // Any other tag ends up here, and the result text decides: "成功" drops the row at
            // delter, if still in range, and reloads.
            if ("成功".equals(result.toString())) {
                showToastMessage("操作成功！");
                if (delter < arrayListAll.size())
                    arrayListAll.remove(delter);
                adapter.notifyDataSetChanged();
                getData();
            }
            // "delorder" empties the shown rows through setDate before reloading, so the deleted
            // order vanishes at once.
            if ("delorder".equals(result.toString())) {
                showToastMessage("删除成功！");
                arrayListAll.clear();
                adapter.setDate(arrayListAll);
                getData();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * footerLoading is cleared so the next fresh reply resets the scroll to the top again.
     */
    @Override
    public void onError(String tag, String code, String message) {
        cancelProgress();
        footerLoading = false;
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
        if (message != null) {
            showToastMessage(message);
        } else {
            showToastMessage("操作失败");
        }
    }

    /**
     * Nothing happens on start; getData shows the progress dialog itself before each list request.
     */
    @Override
    public void onStart(String tag) {

    }


    /**
     * List positions count the header view, so position 1 maps to row 0 of the current tab's
     * cache; the header (0) and the footer (past the last row) are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<ShoppingMyOrderBean> datas = getCacheData(status).datas;
        if (position < 1 || position > datas.size()) {
            return;
        }
        Intent intent = new Intent(ShoppingMyOrderActivity.this, OrderDetailsActivity.class);
        intent.putExtra("type", types);
        intent.putExtra("order", getCacheData(status).datas.get(position-1).getOrderID());
        startActivity(intent);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // ISend is set once a reply returns fewer rows than count, and it is cleared by a header
        // refresh or a tab switch, so further footer loads stop hitting the server until then.
        if(ISend){
            showToastMessage("数据已加载完毕！");
            mAbPullToRefreshView.onFooterLoadFinish();
        }else {
            // Paging refetches the whole list with a larger count: 10 rows shown with count 10
            // gives count 20 and a request for 20 rows. If fewer rows are shown, count stays as it
            // is.
            if(arrayListAll.size() == count){
                count += count;
            }
            footerLoading = true;
            getData();
        }

    }


    /**
     * Each resume clears the shown rows and reloads the current tab, so changes made on the detail
     * or payment screens appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        arrayListAll.clear();
        getData();
    }

    /**
     * A pull-down restarts paging at 10 rows and clears the end-of-list flag before reloading.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        count = 10;
        ISend = false;
        arrayListAll.clear();
        getData();
    }


    /**
     * Without a business-area account ID nothing is requested and only a login prompt is shown.
     * Otherwise requestStatus records the tab the request is for, so the reply is cached under
     * that tab even if the user has switched tabs since.
     */
    private void getData() {
        if (StringUtil.isEmpty(UnionApplication.getBusinessAreaAccountID())) {
            showToastMessage("请先登录");
        } else {
            showProgress("");
            requestStatus = status;
            allBean.getList("GetOrderList", true, UnionApplication.getBusinessAreaAccountID(), "", status, "", "",count+"", types);
        }
    }

    /**
     * Returns 0 for empty text and otherwise parses it; non-numeric text makes Float.parseFloat
     * throw NumberFormatException.
     */
    private Float getFloat(String text) {
        Float f = 0f;
        if (!StringUtil.isEmpty(text)) {
            f = Float.parseFloat(text);
        }
        return f;
    }


    /**
     * 退货、退款确认对话框
     *
     * @param message      显示内容
     * @param index        订单位置
     */
    private void showReturnDia(String message, final int index) {
        // The index is kept in a field because onCompelete needs it when the return reply comes
        // back.
        returnOderIndex = index;
        AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
        normalDia.setTitle("提示");
        normalDia.setMessage(message);
        normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The order is looked up in the adapter's list at click time, using the index
                // stored when the dialog opened.
                returnOfflineOrderBean.getList(false, adapter.arrayList.get(returnOderIndex).getOrderID());
                dialog.dismiss();
            }
        });
        normalDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        normalDia.create().show();
    }

    /**
     * 取消订单对话框
     *
     * @param message      显示内容
     * @param index        订单位置
     */
    private void showNormalDia(String message, final int index) {
        // Shares delter with the delete dialog; the field holds whichever row was chosen last.
        delter = index;
        AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
        normalDia.setTitle("提示");
        normalDia.setMessage(message);
        normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress("提交成功\n正在为您取消订单，请稍后！");
                // The cancel reply reaches onCompelete, where delter is read again if the result
                // text is "成功".
                cancalOrderBean.getList(false, adapter.arrayList.get(delter).getOrderID());
                dialog.dismiss();
            }
        });
        normalDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        normalDia.create().show();
    }
    /**
     * 删除订单对话框
     *
     * @param message      显示内容
     * @param index        订单位置
     */
    private void showdelmallproductDia(String message, final int index) {
        // Stores the chosen row in delter, the same field the cancel dialog uses.
        delter = index;
        AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
        normalDia.setTitle("提示");
        normalDia.setMessage(message);
        normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress("数据操作中,请勿操作！");
                // Sends the delete request for the chosen row's order ID; the progress text stays
                // up until onCompelete or onError cancels it.
                cancalOrderBean.delmallproduct(false, adapter.arrayList.get(delter).getOrderID());
                dialog.dismiss();
            }
        });
        normalDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        normalDia.create().show();
    }

}
