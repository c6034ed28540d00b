/*
 * Shows one face-to-face payment order, lets the user apply coupons, and submits the payment with
 * a password. initView binds the views and calls getData, whose background task loads the order
 * into fixpayOrder; putInfo then fills the screen, and actions that need the order check that this
 * field is non-null. Coupons come back from FixPayCouponsActivity through onActivityResult into
 * selectCoupons. putCouponsData then redraws the chosen-coupon rows, and putMoneyInfo recomputes
 * the payable amount and the comma-joined CouponIDs. fixPayment sends orderId, the password and
 * CouponIDs, so CouponIDs must be current before paying.
 */
package com.teltalio.union.fixpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.Coupon;
import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.FixpayOrder;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class FixPayDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Starts this screen for one order; the id travels under the "orderId" extra, which initView
     * reads back.
     */
    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, FixPayDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    private String orderId;
    private TextView tvOrderId;
    private TextView shopName;
    private TextView costPrice;
    private TextView money;
    private EditText etCode;
    private TextView pay;
    private CheckBox checkOffset;
    private Button addCoupon;
    private FixpayOrder fixpayOrder;
    /**
     * Comma-joined coupon IDs sent with the payment; putMoneyInfo rebuilds it, and unchecking the
     * coupon box clears it, so an empty value means no coupons are sent.
     */
    private String CouponIDs = "";

    // 选中的优惠券
    private List<Coupon> selectCoupons;
    private LinearLayout llyCoupons;// 选中添加的优惠券容器
    private LinearLayout layoutCouponList;// 优惠券列表容器
    private LinearLayout lyPassword;// 密码输入框容器

    private final String status = "4";// 已支付;

    @Override
    protected int getLayoutId() {
        return R.layout.fixpay_detail;
    }

    @Override
    protected void initView() {
        setTitle("当面付");
        orderId = getIntent().getStringExtra("orderId");
        tvOrderId = (TextView) findViewById(R.id.fixpay_orderid);
        shopName = (TextView) findViewById(R.id.fixpay_shopname);
        costPrice = (TextView) findViewById(R.id.fixpay_costprice);
        money = (TextView) findViewById(R.id.fixpay_money);
        etCode = (EditText) findViewById(R.id.fixpay_code);
        pay = (TextView) findViewById(R.id.fixpay_pay);
        pay.setOnClickListener(this);
        checkOffset = (CheckBox) findViewById(R.id.fixpay_check_offset);
        checkOffset.setOnCheckedChangeListener(this);
        addCoupon = (Button) findViewById(R.id.fixpay_addcoupon);
        addCoupon.setOnClickListener(this);
        llyCoupons = (LinearLayout) findViewById(R.id.layout_coupons);//选中添加的优惠券容器
        layoutCouponList = (LinearLayout) findViewById(R.id.layout_coupon_list);// 优惠券列表容器
        lyPassword = (LinearLayout) findViewById(R.id.fixpay_password);// 密码输入框容器
        // Loading starts last so every view the load callbacks touch is already bound; fixpayOrder
        // stays null until it succeeds.
        getData(orderId);
    }

    /**
     * Caches the text views of one chosen-coupon row; it is stored as the row view's tag so reused
     * rows need no new lookups.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView tv_facevalue;
        TextView tv_value;
        TextView tv_del;
    }

    /**
     * 显示已选择的优惠券列表
     */
    private void putCouponsData() {
        // A null list and an empty list are treated alike: the container is hidden and emptied.
        if (selectCoupons != null && selectCoupons.size() > 0) {
            llyCoupons.setVisibility(llyCoupons.VISIBLE);
            // 填充数据
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < selectCoupons.size(); i++) {
                Coupon coupon = selectCoupons.get(i);
                // 获取View
                View view = llyCoupons.getChildAt(i);
                if (view == null) {
                    // 不存在的view, 创建
                    ViewHolder mViewHolder = new ViewHolder();
                    if (inflater == null) {
                        inflater = LayoutInflater.from(this);
                    }
                    view = inflater.inflate(R.layout.fixpay_detail_listview_addcoupons_item, null);

                    mViewHolder.tv_facevalue = (TextView) view.findViewById(R.id.tv_facevalue);
                    mViewHolder.tv_value = (TextView) view.findViewById(R.id.tv_value);
                    mViewHolder.tv_del = (TextView) view.findViewById(R.id.tv_del);
                    view.setTag(mViewHolder);
                    llyCoupons.addView(view);
                }
                ViewHolder mViewHolder = (ViewHolder) view.getTag();
                mViewHolder.tv_facevalue.setText(coupon.getFaceMoney());
                mViewHolder.tv_value.setText(coupon.getPrice());
                // The row index rides on the delete view's tag; removeSelectCoupon reads it back
                // to find the matching coupon and row.
                mViewHolder.tv_del.setTag(i);
                mViewHolder.tv_del.setOnClickListener(this);
            }
            // Trims surplus rows from the end; for example, three rows with two coupons removes
            // row 2 once.
            while (selectCoupons.size() < llyCoupons.getChildCount()) {
                llyCoupons.removeViewAt(llyCoupons.getChildCount() - 1);//多余View移除
            }

        } else {
            llyCoupons.setVisibility(llyCoupons.GONE);
            llyCoupons.removeAllViews();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the coupon picker launched in onClick; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            selectCoupons = (List<Coupon>) data.getSerializableExtra("selectCoupons");
            putCouponsData();
            putMoneyInfo();
        }
    }

    /**
     * Single click handler for the pay button, the add-coupon button and each coupon row's delete
     * view, all of which register this activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fixpay_pay) {
            fixPayment();
        } else if (id == R.id.fixpay_addcoupon && fixpayOrder != null) {
            // 添加优惠券
            Intent intent = new Intent(this, FixPayCouponsActivity.class);
            // The current selection is passed so the picker can start from it; the customer id
            // comes from the loaded order, which is why this branch requires fixpayOrder.
            intent.putExtra("selectCoupons", (Serializable) selectCoupons);
            intent.putExtra("CustomerID", fixpayOrder.getCustomerID());
            startActivityForResult(intent, 0);
        } else if (id == R.id.tv_del) {
            // 移除选择
            removeSelectCoupon(v);
        }

    }

    /**
     * Removes the coupon whose index is stored in the delete view's tag and drops its row. It then
     * recomputes the amount and CouponIDs and redraws the remaining rows, which gives their delete
     * tags their new positions.
     */
    private void removeSelectCoupon(View view) {
        int index = (int) view.getTag();
        // index is a primitive int, so this removes by position rather than by value.
        selectCoupons.remove(index);
        llyCoupons.removeViewAt(index);// 移除View
        putMoneyInfo();
        putCouponsData();
    }

    String passwd;
    CustomerAsyncTask task;

    /**
     * Checks the entered password, then runs one payment task that is created on first use and
     * reused afterwards; the task reads orderId, passwd and CouponIDs from the activity fields
     * when doInBack runs.
     */
    private void fixPayment() {
        passwd = etCode.getText().toString();
        if (!StringUtil.isPayPasswd(passwd)) {
            showToastMessage("请输入6位密码！");
        } else {
            if (task == null) {
                task = new CustomerAsyncTask(this) {
                    Response res = null;

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        showProgress("正在支付...");// 显示进度
                    }

                    @Override
                    public void doInBack() {
                        // Member and business-area identifiers come from UnionApplication and are
                        // sent alongside the order, password and coupon IDs.
                        res = getNewApi().getFixPayment(orderId, passwd, CouponIDs, UnionApplication.getMemberID(),
                                UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());

                    }

                    @Override
                    public void onPosExcute() {
                        super.onPosExcute();
                        cancelProgress();// 隐藏进度
                        // On failure the server's error message is shown and the screen stays open
                        // for another try; success closes it.
                        if (res.flag == Response.FLAG.FAIL) {
                            showToastMessage(res.errorMessage);
                        } else {
                            showToastMessage("支付成功!");
                            finish();
                        }
                    }
                };
            }
            task.excute();
        }
    }

    CustomerAsyncTask getTask;

    /**
     * Loads the order in the background. Any failure, or a response that FixpayOrder cannot parse,
     * shows a toast and closes the screen, so putInfo only runs with a non-null order.
     */
    private void getData(final String oid) {
        if (getTask == null) {
            getTask = new CustomerAsyncTask(this) {
                Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    showProgress("正在支付...");// 显示进度
                }

                @Override
                public void doInBack() {
                    res = getNewApi().getFixPayOrder(oid, UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());

                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    cancelProgress();// 隐藏进度
                    if (res.flag == Response.FLAG.FAIL) {
                        showToastMessage("获取订单失败");
                        finish();
                    } else {
                        fixpayOrder = FixpayOrder.onParseResponse((JSONObject) res.data);
                        if (fixpayOrder == null) {
                            showToastMessage("获取订单信息错误");
                            finish();
                        } else {
                            putInfo();
                        }
                    }
                }
            };
        }
        getTask.excute();
    }

    /**
     * 根据优惠券金额 和 欠款金额 显示对应的当面付数额
     */
    private void putMoneyInfo() {
        // Does nothing until the order has loaded.
        if (fixpayOrder != null) {
            // Amounts keep their fen: 12.80 due with a 5.50 coupon shows 7.30.
            double lastMoney = Double.parseDouble(fixpayOrder.getDueMoney());
            double couponMoney = 0;
            // Reset first so the IDs are rebuilt from the current selection each time.
            CouponIDs = "";
            if ((selectCoupons != null) && (selectCoupons.size() > 0)) {
                for (int i = 0; i < selectCoupons.size(); i++) {
                    Coupon coupon = selectCoupons.get(i);
                    couponMoney += Double.parseDouble(coupon.getFaceMoney());
                    CouponIDs += coupon.getID() + ",";
                }
                if (CouponIDs.length() != 0) {
                    // Drops the trailing comma; for example, IDs 7 and 9 build "7,9," and become
                    // "7,9".
                    CouponIDs = CouponIDs.substring(0, CouponIDs.length() - 1);
                }
                lastMoney = Double.parseDouble(fixpayOrder.getDueMoney()) - couponMoney;
                // Coupons worth more than the due amount never give a negative figure: 10 due with
                // 15 in coupons shows 0.
                if (lastMoney <= 0) {
                    lastMoney = 0;
                }
            }
            money.setText(StringUtil.formatMoneyNoFlag(lastMoney + "", 2));
        }
    }

    /**
     * Fills the order fields; the payable amount starts as the full due amount until coupons are
     * applied.
     */
    private void putInfo() {
        tvOrderId.setText(fixpayOrder.getOrderID());
        shopName.setText(fixpayOrder.getCustomerName());
        costPrice.setText(fixpayOrder.getDueMoney());
        money.setText(fixpayOrder.getDueMoney());
        // When the order status equals status, the offset checkbox, pay button and password box
        // are hidden, so this screen offers no way to pay the order again.
        if (fixpayOrder.getOrderStatue().equals(status)) {
            showToastMessage("订单已支付");
            checkOffset.setVisibility(View.GONE);
            pay.setVisibility(View.GONE);
            lyPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking shows the coupon list and reapplies any kept selection to the amount and
        // CouponIDs.
        if (isChecked) {
            layoutCouponList.setVisibility(layoutCouponList.VISIBLE);
            putMoneyInfo();
        } else {
            layoutCouponList.setVisibility(layoutCouponList.GONE);
            // Unchecking resets the shown amount and sends no coupons; the selection stays, and
            // checking again restores both.
            money.setText(fixpayOrder.getDueMoney());
            CouponIDs = "";
        }
    }
}
