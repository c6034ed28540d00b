/*
 * Lists review entries in a vertical RecyclerView and offers four filter buttons that only change
 * which button is highlighted. onCreateView inflates the layout and calls initView. initView
 * builds ten text entries, attaches them through Shopping_Evaluate_Adapter with a
 * LinearLayoutManager, and registers this class as each button's listener. onClick maps each
 * button id to one dianji_ method. That method paints the chosen button in the highlight colour
 * and the other three in the plain colour. The taps do not touch the list, which keeps showing the
 * same ten entries.
 */
package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teltalio.union.Shopping.adapder.Shopping_Evaluate_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

//商品详情的评价页面

/**
 * 一个简单的{@link Fragment}子类.
 */
public class Evaluate_Fragment extends Fragment implements View.OnClickListener {
    private Button quanbu,haoping,zhongping,cahping;
    private RecyclerView Hot_Commodities_GengDuo;
    private List<String> mList;
    private Shopping_Evaluate_Adapter shopping_evaluate_adapter;
    public Evaluate_Fragment() {
        // Required empty public constructor
    }
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent, then replaced by the
        // new inflation below, so each call returns a fresh view.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view=inflater.inflate(R.layout.fragment_evaluate, container, false);
        initView();
        return view;
    }

    private void initView() {
        // Rebuilt on every view creation with ten entries, "my love 0" through "my love 9".
        mList = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            mList.add("my love " + i);
        }
        Hot_Commodities_GengDuo= (RecyclerView) view.findViewById(R.id.Hot_Commodities_GengDuo);
        shopping_evaluate_adapter = new Shopping_Evaluate_Adapter(mList);
        // RecyclerView lays out no rows until it has a layout manager. A vertical
        // LinearLayoutManager puts one entry per row.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        Hot_Commodities_GengDuo.setLayoutManager(manager);
        Hot_Commodities_GengDuo.setAdapter(shopping_evaluate_adapter);
        shopping_evaluate_adapter.notifyDataSetChanged();
        quanbu=(Button) view.findViewById(R.id.quanbu);
        haoping=(Button) view.findViewById(R.id.haoping);
        zhongping=(Button) view.findViewById(R.id.zhongping);
        cahping=(Button) view.findViewById(R.id.cahping);
        quanbu.setOnClickListener(this);
        haoping.setOnClickListener(this);
        zhongping.setOnClickListener(this);
        cahping.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
                // Ids other than the four buttons fall through with no effect.
                if (v.getId()==R.id.quanbu){
                    dianji_1();
                }else if (v.getId()==R.id.haoping){
                    dianji_2();
                }else if (v.getId()==R.id.zhongping){
                    dianji_3();
                }else if (v.getId()==R.id.cahping){
                    dianji_4();
                }

    }

    /**
     * The colour strings are #AARRGGBB with alpha ff, which is fully opaque. For example,
     * "#fff80830" gives the same colour as the six-digit "#F80830" in the details fragment.
     */
    private void dianji_1() {
        quanbu.setTextColor(Color.parseColor("#fff80830"));
        haoping.setTextColor(Color.parseColor("#ff666666"));
        zhongping.setTextColor(Color.parseColor("#ff666666"));
        cahping.setTextColor(Color.parseColor("#ff666666"));
    }

    /**
     * Highlights haoping only.
     */
    private void dianji_2() {
        quanbu.setTextColor(Color.parseColor("#ff666666"));
        haoping.setTextColor(Color.parseColor("#fff80830"));
        zhongping.setTextColor(Color.parseColor("#ff666666"));
        cahping.setTextColor(Color.parseColor("#ff666666"));
    }
    /**
     * Highlights zhongping only.
     */
    private void dianji_3() {
        quanbu.setTextColor(Color.parseColor("#ff666666"));
        haoping.setTextColor(Color.parseColor("#ff666666"));
        zhongping.setTextColor(Color.parseColor("#fff80830"));
        cahping.setTextColor(Color.parseColor("#ff666666"));
    }
    /**
     * Highlights cahping only.
     */
    private void dianji_4() {
        quanbu.setTextColor(Color.parseColor("#ff666666"));
        haoping.setTextColor(Color.parseColor("#ff666666"));
        zhongping.setTextColor(Color.parseColor("#ff666666"));
        cahping.setTextColor(Color.parseColor("#fff80830"));
    }
}
