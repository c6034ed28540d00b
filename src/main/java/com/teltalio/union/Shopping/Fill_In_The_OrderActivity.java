/*
 * Shows an order-filling screen. initView sets the title, registers the instance with ExitClient
 * and wires the start button and the fapiao row to this activity's click handler. It also fills a
 * RecyclerView through Shopping_Fill_in_the_order_Adapter from a fixed five-string list. A click
 * on start opens Shopping_Payment_Method_Activity and a click on fapiao opens Invoice_Activity,
 * each through its static lanuch helper.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltalio.union.Shopping.adapder.Shopping_Fill_in_the_order_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.List;

public class Fill_In_The_OrderActivity extends BaseFragmentRequestPermissionActivity {

    private static String TAG = "UpdateUserinfo";
    private User user;
    private Button start;
    private LinearLayout fapiao;
    private List<String> mList;
    private Shopping_Fill_in_the_order_Adapter adapter;
    private RecyclerView Hot_Commodities_GengDuo;

    /**
     * 启动此Activity
     *
     * @param context
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Fill_In_The_OrderActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT makes Android bring an existing instance of this activity
        // in the task to the front instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fill_in_the_order_activity;
    }


    @Override
    protected void initView() {

        super.setTitle("填写订单");
        // Adds this instance to the static ExitClient.activityListShopping list, which
        // Invoice_Activity also joins, so code holding that list can reach every open shopping
        // screen.
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);
        fapiao = (LinearLayout) findViewById(R.id.fapiao);
        fapiao.setOnClickListener(this);
        // The list ends up with five entries in this order: "0", "my love 0", "my love 1", "my
        // love 2", then "1".
        mList = new ArrayList<String>();
        mList.add("0");
        for (int i = 0; i < 3; i++) {

            mList.add("my love "+i);
        }
        mList.add("1");
        Hot_Commodities_GengDuo = (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);
        adapter = new Shopping_Fill_in_the_order_Adapter(mList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        Hot_Commodities_GengDuo.setLayoutManager(manager);
        Hot_Commodities_GengDuo.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id other than header_left, start and fapiao is ignored.
        int i = v.getId();
        if (i == R.id.header_left) {
            doBack();

        } else if (i == R.id.start) {
            Shopping_Payment_Method_Activity.lanuch(Fill_In_The_OrderActivity.this);

        } else if (i == R.id.fapiao) {
            Invoice_Activity.lanuch(Fill_In_The_OrderActivity.this);

        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dailog, boolean isPositiveBtn, boolean isForceExit) {
        // Handles the base class's dialog callback: after the base handling the dialog is always
        // dismissed, and goSetting runs only when the positive button was pressed; isForceExit is
        // passed only to the base class.
        super.onClick(dailog, isPositiveBtn, isForceExit);
        dailog.dismiss();
        if (isPositiveBtn) {
            goSetting();
        }
    }


}
