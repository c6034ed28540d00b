/*
 * Hosts the mall home page by filling its container with a Store_Mall_Home_Page_Fragment, and
 * wires the header back button and two text links to the payment-method and invoice screens. It
 * adds itself to ExitClient's shopping activity list when its view is set up. Dialog answers from
 * the base permission activity are closed here, and a positive answer opens settings.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.Shopping.fragment.Store_Mall_Home_Page_Fragment;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

/**
 * 商城
 */
public class Shopping_And_Business_CityActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private Store_Mall_Home_Page_Fragment store_mall_home_page_fragment;
    private ImageView header_left;
    private User user;
    private TextView shangqing;
    private TextView xiangqing;

    /**
     * REORDER_TO_FRONT brings an existing instance to the front instead of stacking a new one.
     */
    public static void lanuch(Context mContext) {
        Intent it = new Intent(mContext, Shopping_And_Business_CityActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_and_business_city_activity;
    }

    @Override
    protected void initView() {
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        header_left = (ImageView) findViewById(R.id.header_left);
        shangqing = (TextView) findViewById(R.id.shangqing);
        xiangqing = (TextView) findViewById(R.id.xiangqing);
        header_left.setOnClickListener(this);
        shangqing.setOnClickListener(this);
        xiangqing.setOnClickListener(this);
        store_mall_home_page_fragment = new Store_Mall_Home_Page_Fragment();
        changeFragment(store_mall_home_page_fragment);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Only these three ids are handled; other clicks do nothing.
        switch (view.getId()) {
            case R.id.header_left:
                doBack();
                break;
            case R.id.shangqing:
                Shopping_Payment_Method_Activity.lanuch(this);
                break;
            case R.id.xiangqing:
                Invoice_Activity.lanuch(this);
                break;
        }

    }

    /**
     * Replaces whatever fragment is in the container, with a fade; commit is asynchronous, so the
     * fragment attaches after initView returns.
     */
    void changeFragment(Fragment f) {
        getFragmentManager().beginTransaction()
                .replace(R.id.fragments, f)
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dlg, boolean btn, boolean isForceUpdate) {
        super.onClick(dlg, btn, isForceUpdate);


        dlg.dismiss();
        if (btn)// 顯示設定頁
        {
            goSetting();
        }
    }
}
