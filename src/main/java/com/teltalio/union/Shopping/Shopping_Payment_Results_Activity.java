/*
 * Shows the payment result page with a grid of items and a 完成 (done) action in the header.
 * initView sets the title, turns the head_address_add header text into the done button, and fills
 * a three-column RecyclerView through Shopping_lingshi_Adapter. Tapping done calls
 * ExitClient.exitClienShopping, the helper tied to the shared list that this page and the other
 * shopping pages join when they are set up.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.union.Shopping.adapder.Shopping_lingshi_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.List;

public class Shopping_Payment_Results_Activity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private User user;
    private RecyclerView shopping_lingshi;
    private Button  start;
    private TextView head_address_add;
    private Shopping_lingshi_Adapter shopping_lingshi_adapter;
    private List<String> List;
    private TextView totalincome;
    private TextView thismonthincome;
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Shopping_Payment_Results_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_payment_results_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("支付结果");
        ExitClient.activityListShopping.add(this);
        head_address_add = (TextView) findViewById(R.id.head_address_add);
        head_address_add.setVisibility(View.VISIBLE);
        head_address_add.setText("完成");
        head_address_add.setTextSize(16);
        // The anonymous listener set at the end of initView replaces this one, so a tap on 完成 goes
        // to ExitClient.exitClienShopping and not to onClick.
        head_address_add.setOnClickListener(this);
        user = UnionApplication.getCurrentUser();
        List =new ArrayList<String>();
        // Adds six labels, my love 0 to my love 5. The three-column grid lays them out as two rows
        // of three.
        for (int i=0;i<6;i++){
            List.add("my love "+i);
        }
        shopping_lingshi = (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);
        GridLayoutManager mgr_lingshi = new GridLayoutManager(this, 3);
        shopping_lingshi.setLayoutManager(mgr_lingshi);
        shopping_lingshi_adapter = new Shopping_lingshi_Adapter(List);
        shopping_lingshi.setAdapter(shopping_lingshi_adapter);
        // The adapter already received the filled list in its constructor, so this notify only
        // asks the RecyclerView to bind what the adapter holds.
        shopping_lingshi_adapter.notifyDataSetChanged();
        head_address_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitClient.exitClienShopping();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the back icon is handled here, because the done text has its own listener.
        if (i == R.id.header_left) {
            doBack();
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean isOnLeftBtnClick, boolean hasCheckedAlways) {
        super.onClick(dialog, isOnLeftBtnClick, hasCheckedAlways);
        dialog.dismiss();
        if (isOnLeftBtnClick) {
            goSetting();
        }
    }
}
