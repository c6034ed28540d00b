/*
 * Shows three tab labels above a container and swaps one of three child fragments into that
 * container when a label is tapped. onCreateView inflates the layout and calls initView, which
 * creates the child fragments, shows the specification fragment first, and registers this class as
 * each label's click listener. onClick routes a label id to its dianji_ method. That method gives
 * the tapped label the highlight colour and the other two the plain colour, then calls
 * changeFragment, which replaces whatever sits in R.id.sp.
 */
package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

//商品详情的头页面

/**
 * 一个简单的{@link Fragment}子类.
 */
public class Details_Fragment extends Fragment implements View.OnClickListener {
    private TextView shangpingjieshao,guigecanshu,shouhongfuwuw;
    private LinearLayout fragments;//放置fragment的父布局
    private AfterSale_Service_Fragment afterSale_service_fragment;
    private Specification_Parameter_Fragment specification_parameter_fragment;
    private Commodity_Picture_Fragment commodity_picture_fragment;

    public Details_Fragment() {
        // Required empty public constructor
    }
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent. The field is then
        // overwritten by a fresh inflation, so each call returns a new view.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view=inflater.inflate(R.layout.fragment_details, container, false);
        initView();
        return view;
    }

    private void initView() {
        // New child instances are made on every view creation, so a tab's fragment does not keep
        // its state when this view is recreated.
        afterSale_service_fragment = new AfterSale_Service_Fragment();
        specification_parameter_fragment = new Specification_Parameter_Fragment();
        commodity_picture_fragment = new Commodity_Picture_Fragment();
        // The first fragment shown matches the guigecanshu label, but no label colour is set here;
        // until the first tap the colours are whatever the layout gives.
        changeFragment(specification_parameter_fragment);
        shangpingjieshao= (TextView) view.findViewById(R.id.shangpingjieshao);
        guigecanshu= (TextView) view.findViewById(R.id.guigecanshu);
        shouhongfuwuw= (TextView) view.findViewById(R.id.shouhongfuwuw);
        shangpingjieshao.setOnClickListener(this);
        guigecanshu.setOnClickListener(this);
        shouhongfuwuw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three labels fall through with no effect.
        if (v.getId()==R.id.shangpingjieshao){
            dianji_1();
        }else if (v.getId()==R.id.guigecanshu){
            dianji_2();
        }else if (v.getId()==R.id.shouhongfuwuw){
            dianji_3();
        }
    }

    /**
     * Mapping of labels to tabs: shangpingjieshao shows the picture fragment, guigecanshu the
     * specification fragment, and shouhongfuwuw the after-sale fragment.
     */
    private void dianji_1() {
        shangpingjieshao.setTextColor(Color.parseColor("#F80830"));
        guigecanshu.setTextColor(Color.parseColor("#333333"));
        shouhongfuwuw.setTextColor(Color.parseColor("#333333"));
        changeFragment(commodity_picture_fragment);
    }
    private void dianji_2() {
        shangpingjieshao.setTextColor(Color.parseColor("#333333"));
        guigecanshu.setTextColor(Color.parseColor("#F80830"));
        shouhongfuwuw.setTextColor(Color.parseColor("#333333"));
        changeFragment(specification_parameter_fragment);
    }
    private void dianji_3() {
        shangpingjieshao.setTextColor(Color.parseColor("#333333"));
        guigecanshu.setTextColor(Color.parseColor("#333333"));
        shouhongfuwuw.setTextColor(Color.parseColor("#F80830"));
        changeFragment(afterSale_service_fragment);
    }
    //页面替换
    public void changeFragment(Fragment f) {
       // replace removes any fragment in R.id.sp and adds f. commit only schedules the
       // transaction, so the swap has not happened yet when this method returns. The host's
       // FragmentManager resolves R.id.sp in the activity's views.
       getFragmentManager().beginTransaction().replace(R.id.sp, f).setTransitionStyle(4099).commit();
    }
}
