/*
 * Lists one merchant's coupons and lets a logged-in user buy one with their account credit.
 * initView takes the customer id and page size from the fragment arguments, binds a CouponAdapter
 * to datas and loads one page. Tapping a coupon compares the user's credit with its price and
 * opens a dialog that either starts the purchase or sends the user to recharge. A successful
 * purchase reloads the user's info, so the stored credit is refreshed. Users who are not logged in
 * are sent to LoginActivity from both the tap and the purchase path.
 */
package com.teltalio.union.ui.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.model.Coupon;
import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseFragment;
import com.teltalio.union.ui.nearby.CouponAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The lint suppression covers the extra constructor that takes a layout id. The no-argument
 * constructor keeps the customercoupons layout.
 */
@SuppressLint("ValidFragment")
public class CouponsMerchantFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<Coupon> datas = null;
    private ListView list;
    private CouponAdapter mAdapter = null;
    private String customerID;

    /**
     * Defaults only: initView replaces count with the "count" argument, and each response replaces
     * total.
     */
    private int count = 2;
    private int page = 1;
    private int total = 10;
    private String strCredit = null;
    private double remainMoney = 1;
    private Context mContext;

    private int layoutId = R.layout.customercoupons;
    private Coupon clickCoupon;

    public CouponsMerchantFragment() {
        super();
    }

    /**
     * Lets a host reuse this list logic with another layout, which getLayoutId then returns.
     */
    public CouponsMerchantFragment(int layoutId) {
        super();
        this.layoutId = layoutId;
    }


    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        list = (ListView) findViewById(R.id.coupons_list);

        Bundle mData = getArguments();
        customerID = mData.getString("customerID");
        // Bundle.getInt gives 0 when the key is absent, so the host must supply "count", as
        // CouponsListActivity does with 20.
        count = mData.getInt("count");

        datas = new ArrayList<Coupon>();
        mAdapter = new CouponAdapter(getActivity(), datas);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        if (UnionApplication.isLogin()) {
            UnionApplication.getCurrentUser().getUserAccount();
        }
        // Requests page page with count rows and passes empty strings for the four remaining
        // parameters.
        getApi().getCouponList(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), customerID, "" + page, "" + count, "", "", "", "", new ApiListener() {

                    @Override
                    public void onStart() {
                        showProgress("正在获取数据...");

                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null)
                            showToastMessage(error.toString());
                    }

                    @Override
                    public void onCompelete(Object t) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) t;
                        // A flag of 0 is a failure: its errorMessage is shown and the list is left
                        // as it was.
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            JSONObject jsonObject = (JSONObject) mResponse.data;
                            // total must be numeric text, because Integer.parseInt throws on
                            // anything else.
                            total = Integer.parseInt(jsonObject.optString("total"));
                            List<Coupon> temp = Coupon.onParseResponse(jsonObject.optJSONArray("list"));
                            // New coupons are appended to earlier ones, and the adapter refreshes
                            // only when something was added.
                            if (temp != null && temp.size() > 0) {
                                datas.addAll(temp);
                                mAdapter.notifyDataSetChanged();
                            }
                            // A total of zero or less shows a toast saying the merchant has no
                            // usable coupons.
                            if (total <= 0) {
                                showToastMessage("该商户没有可用优惠券！");
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!UnionApplication.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // Credit and the chosen coupon are kept in fields, so the dialog's button handler
            // reads the values from this tap.
            strCredit = UnionApplication.getCurrentUser().getCredit();
            clickCoupon = datas.get(position);

            final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
            // The custom layout is set on the window after show, because AlertDialog installs its
            // own content when shown and would replace an earlier one.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.dialog_style);
            TextView msg = (TextView) window.findViewById(R.id.dialog_message);

            // Both the credit and the price strings must parse as doubles. For example, credit 50
            // and price 30 give remainMoney 20, so the dialog offers purchase. Credit 10 and price
            // 30 give -20, so it offers recharge.
            double credit = Double.parseDouble(strCredit);
            double faceMoney = Double.parseDouble(clickCoupon.getPrice());
            remainMoney = credit - faceMoney;


            // A zero remainder counts as enough, so a coupon priced at exactly the credit can be
            // bought.
            if (remainMoney >= 0) {
                msg.setText("账户余额：" + credit + "，确认购买？");
            } else {
                msg.setText("账户余额：" + credit + "，余额不足！");
            }
            TextView ok = (TextView) window.findViewById(R.id.btn_ok);
            if (remainMoney >= 0) {
                ok.setText("确定");
                ok.setBackgroundResource(R.color.theme_color);
            } else {
                ok.setText("账户充值");
                ok.setBackgroundResource(R.drawable.rechargebtn_bg);
            }
            // Chooses between buying and recharging with the same remainMoney test used for the
            // labels, then closes the dialog either way.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (remainMoney >= 0) {
                        buyCoupon(clickCoupon.getCouponID());
                    } else {
                        startActivity(new Intent(getActivity(), RechargeInputMoneyActivity.class));
                    }
                    dlg.cancel();
                }
            });

            TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });
        }
    }


    /**
     * Fetches the current member's info and saves it with the raw JSON through onSaveCurrentUser.
     * This is how the credit read at the next tap is updated after a purchase.
     */
    private void getCreditData() {
        getApi().getUserInfo(UnionApplication.getMemberID(), "", "0",
                UnionApplication.getBusinessAreaID(), new ApiListener() {
                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null)
                            showToastMessage(error.toString());
                    }

                    @Override
                    public void onCompelete(Object t) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) t;
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            User user = User.onParseResponse((JSONObject) mResponse.data);
                            if (user == null) {
                                showToastMessage("获取用户信息错误");
                            }
                            UnionApplication.onSaveCurrentUser(user, (JSONObject) mResponse.data);
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgress("正在更新数据");
                    }
                });
    }


    /**
     * Created on the first purchase and kept, so later purchases call excute on this same task.
     */
    private CustomerAsyncTask buyTask = null;

    private void buyCoupon(final String CouponID) {
        if (!UnionApplication.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {

            if (buyTask == null) {
                // onPrepare, doInBack and onPosExcute are the task's hooks. res is written in
                // doInBack and read in onPosExcute.
                buyTask = new CustomerAsyncTask(mContext) {
                    Response res = null;

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        showProgress("正在获取数据...");
                    }

                    @Override
                    public void doInBack() {
                        res = getNewApi().buyCoupon(CouponID, "", "",
                                UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                                UnionApplication.getBusinessAreaID());
                    }

                    @Override
                    public void onPosExcute() {
                        super.onPosExcute();
                        cancelProgress();
                        // FLAG.FAIL shows the server's message. Any other flag counts as success:
                        // it shows a toast and reloads the user's info.
                        if (res.flag == Response.FLAG.FAIL) {
                            showToastMessage(res.errorMessage);
                        } else {
                            showToastMessage("购买成功!");
                            getCreditData();
                        }
                    }
                };
            }
            buyTask.excute();
        }
    }

}
