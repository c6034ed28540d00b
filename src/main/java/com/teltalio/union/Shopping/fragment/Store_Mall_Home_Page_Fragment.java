/*
 * Builds the mall home page from a ScrollView and an embedded vertical RecyclerView of nine text
 * entries shown through Shopping_Mall_Home_Page_Adapter. onCreateView inflates the layout and
 * calls initView. initView gives the ScrollView focus and attaches the list. All setup runs once
 * for each view creation.
 */
package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.teltalio.union.Shopping.adapder.Shopping_Mall_Home_Page_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

//商城首页

/**
 * 一个简单的{@link Fragment}子类.
 */
public class Store_Mall_Home_Page_Fragment extends Fragment implements View.OnClickListener {

    private RecyclerView Hot_Commodities_GengDuo;
    private List<String> mList;
    private Shopping_Mall_Home_Page_Adapter adapter;
    private ScrollView scrovllview;



    public Store_Mall_Home_Page_Fragment() {
        // Required empty public constructor
    }

private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view kept from an earlier call is detached from its old parent before a fresh one is
        // inflated and returned.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view=inflater.inflate(R.layout.store_mall_home_page_activity, container, false);
        initView();
        return view;
    }

    private void initView() {
        mList = new ArrayList<String>();
        // Nine entries, "my love 0" through "my love 8".
        for (int i = 0; i < 9; i++) {
            mList.add("my love " + i);
        }
      //滚动布局焦点在顶部
        scrovllview= (ScrollView) view.findViewById(R.id.scrovllview);
        // The ScrollView claims focus before the RecyclerView is filled. Otherwise a focused child
        // could scroll the page down to itself when first laid out.
        scrovllview.setFocusable(true);
        scrovllview.setFocusableInTouchMode(true);
        scrovllview.requestFocus();



        //商品热卖的更多
        Hot_Commodities_GengDuo= (RecyclerView) view.findViewById(R.id.Hot_Commodities_GengDuo);
        adapter = new Shopping_Mall_Home_Page_Adapter(mList);
        // RecyclerView shows no rows without a layout manager. A vertical LinearLayoutManager
        // gives one entry per row.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        Hot_Commodities_GengDuo.setLayoutManager(manager);
        Hot_Commodities_GengDuo.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shangpingjieshao) {
        } else if (v.getId() == R.id.guigecanshu) {
        } else if (v.getId() == R.id.shouhongfuwuw) {
        }
    }
}
