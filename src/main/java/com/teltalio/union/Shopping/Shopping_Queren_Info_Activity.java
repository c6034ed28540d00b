/*
 * Shows a confirmation screen with a three-column grid of six placeholder strings and a confirm
 * button that moves on to the order-filling screen. onCreate registers the activity in
 * ExitClient.activityListShopping, sets the layout, then initView builds the list, attaches
 * Shopping_Leixing_Adapter to the RecyclerView and wires the button to onClick.
 */
package com.teltalio.union.Shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.teltalio.union.Shopping.adapder.Shopping_Leixing_Adapter;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class Shopping_Queren_Info_Activity extends FragmentActivity implements ImageUtils.NeedCutBitmapListener, View.OnClickListener {
    private String                               tag       = "SelfBusinessCityActivity";
    private List<String> List;
    private Button queding;

    /**
     * Starts the screen with a bare intent and no extras, so the caller passes nothing in.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Shopping_Queren_Info_Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this instance to the shared static shopping activity list before the layout is set,
        // so the list holds it even if a later step throws.
        ExitClient.activityListShopping.add(this);
        setContentView(R.layout.shopping_queren_info);
        initView();

    }

    private RecyclerView Hot_Commodities_GengDuo;
    private Shopping_Leixing_Adapter adapter;

    private void initView() {

        // Builds entries "my love 0" to "my love 5". Six cells in three columns give two rows.
        List=new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            List.add("my love " + i);

        }
        Hot_Commodities_GengDuo= (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);
        // 3代表要显示几列
        GridLayoutManager mgr_lingshi = new GridLayoutManager(this, 3);
        Hot_Commodities_GengDuo.setLayoutManager(mgr_lingshi);
        adapter = new Shopping_Leixing_Adapter(List);
        Hot_Commodities_GengDuo.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The button is looked up only after the grid is set up; both views must exist in
        // shopping_queren_info or findViewById returns null.
        queding= (Button) findViewById(R.id.queding);
        queding.setOnClickListener(this);
    }

    @Override
    public void cutBitmap(View v, Bitmap bitmap, String fileFullPath) {
    }

    @Override
    public void cutBitmapError(View v, int cuase) {
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is dispatched; any other id falls to default and does nothing.
        switch (view.getId()) {

            case R.id.queding:
                Fill_In_The_OrderActivity.lanuch(Shopping_Queren_Info_Activity.this);
                break;

            default:
                break;
        }
    }
}
