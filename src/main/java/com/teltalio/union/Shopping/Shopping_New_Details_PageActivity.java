/*
 * Shows one product page with three tabs, swapping one of three fragments into the R.id.fragments
 * container as the user taps the tab labels. onCreate inflates the layout and calls initView,
 * which builds the three fragments once, shows the first one and routes every clickable view to
 * onClick. onClick sends each tab to its dianji method, which recolors the labels and swaps the
 * fragment. The back icon finishes the page, and the goumai area opens
 * Shopping_Queren_Info_Activity. The activity is added to ExitClient.activityListShopping in
 * onCreate and removed again in onDestroy.
 */
package com.teltalio.union.Shopping;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.fragment.Commodity_Fragment;
import com.teltalio.union.Shopping.fragment.Details_Fragment;
import com.teltalio.union.Shopping.fragment.Evaluate_Fragment;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.ImageUtils;

public class Shopping_New_Details_PageActivity extends FragmentActivity implements ImageUtils.NeedCutBitmapListener, View.OnClickListener{
    private  String tag="SelfBusinessCityActivity";
    private LinearLayout goumai;
    private Commodity_Fragment commodity_fragment;
    private Details_Fragment details_fragment;
    private Evaluate_Fragment evaluate_fragment;
    private ImageView header_left;
    private TextView shangqing,xiangqing,pingjia;
    /**
     * Starts this page with no extras, and the page reads nothing from its intent.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Shopping_New_Details_PageActivity.class);

         context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so this activity stays in the shared list for as
        // long as it is alive.
        ExitClient.activityListShopping.add(this);
        setContentView(R.layout.shopping_new_details_pageactivity);
        initView();
    }
    @Override
    protected void onDestroy() {
        ExitClient.activityListShopping.remove(this);
        super.onDestroy();
    }
    private void initView() {
        // The three fragments are created once and kept in fields, so each tab switch hands the
        // same instance back to changeFragment. The first tab's fragment is shown right away,
        // before the tab labels are looked up.
        commodity_fragment = new Commodity_Fragment();
        details_fragment = new Details_Fragment();
        evaluate_fragment =new Evaluate_Fragment();
        changeFragment(commodity_fragment);
        goumai=(LinearLayout) findViewById(R.id.goumai);
        header_left=(ImageView)findViewById(R.id.header_left);
        shangqing=(TextView)findViewById(R.id.shangqing);
        xiangqing=(TextView)findViewById(R.id.xiangqing);
        pingjia=(TextView)findViewById(R.id.pingjia);
        header_left.setOnClickListener(this);
        shangqing.setOnClickListener(this);
        xiangqing.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        goumai.setOnClickListener(this);
    }

    /**
     * 切换fragment
     *
     * @param fragment
     */
    void changeFragment(Fragment fragment) {
        // The fragments are android.app.Fragment, so the framework manager from getFragmentManager
        // is needed here rather than the support manager that FragmentActivity also offers.
        // replace removes whatever fragment sits in R.id.fragments before it adds the new one with
        // a fade.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragments, fragment)
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
    @Override
    public void cutBitmap(View view, Bitmap bmp, String str) {

    }
    @Override
    public void cutBitmapError(View view, int code_param) {

    }
    @Override
    public void onClick(View view) {
        // Only the five views wired in initView reach this method, and any other id is ignored.
        if (view.getId() == R.id.shangqing) {
            dianji_1();
        } else if (view.getId() == R.id.xiangqing) {
            dianji_2();
        } else if (view.getId() == R.id.pingjia) {
            dianji_3();
        } else if (view.getId() == R.id.header_left) {
            finish();
        } else if (view.getId() == R.id.goumai) {
            Shopping_Queren_Info_Activity.lanuch(this);
        }
    }
    /**
     * Each dianji method gives its own label #F80830 and the other two labels #333333, then shows
     * the matching fragment, so exactly one label is highlighted after any tap.
     */
    private void dianji_1() {
        shangqing.setTextColor(Color.parseColor("#F80830"));
        xiangqing.setTextColor(Color.parseColor("#333333"));
        pingjia.setTextColor(Color.parseColor("#333333"));
        changeFragment(commodity_fragment);
    }
    private void dianji_2() {
        shangqing.setTextColor(Color.parseColor("#333333"));
        xiangqing.setTextColor(Color.parseColor("#F80830"));
        pingjia.setTextColor(Color.parseColor("#333333"));
        changeFragment(details_fragment);
    }
    private void dianji_3() {
        shangqing.setTextColor(Color.parseColor("#333333"));
        xiangqing.setTextColor(Color.parseColor("#333333"));
        pingjia.setTextColor(Color.parseColor("#F80830"));
        changeFragment(evaluate_fragment);
    }
}
