/*
 * Shows a second set of search results in one RecyclerView, using the same layout and refresh
 * scheme as the first results fragment. The static Shopping_Search_InfoActivity.boy_id selects a
 * single-column list through Shopping_Search_Two_Info_Adapter when checked, or a three-column grid
 * through Shopping_Search_Twos_Info_Adapter when unchecked. A receiver registered in onCreateView
 * rebuilds the results on every "gengxinsuipian" broadcast, and onDestroyView unregisters it.
 */
package com.teltalio.union.Shopping.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.union.Shopping.Shopping_Search_InfoActivity;
import com.teltalio.union.Shopping.adapder.Shopping_Search_Two_Info_Adapter;
import com.teltalio.union.Shopping.adapder.Shopping_Search_Twos_Info_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个简单的{@link Fragment}子类.
 */
public class Shopping_Searcah_Info_tow_Fragment extends Fragment implements View.OnClickListener{
    private RecyclerView leibiao;
    private List<String> mList;
    private Shopping_Search_Two_Info_Adapter adapter1;
    private Shopping_Search_Twos_Info_Adapter adapter2;
    private RefreshBroadCastReceiver refreshBroadCastReceiver;
    public Shopping_Searcah_Info_tow_Fragment() {

        // Required empty public constructor
    }
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent before a fresh one is
        // inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Shares its layout with the first results fragment, which supplies the leibiao
        // RecyclerView.
        view=inflater.inflate(R.layout.fragment_searcah_info_one, container, false);
        refreshBroadCastReceiver= new RefreshBroadCastReceiver();
        // Uses the same action as the first results fragment, so one broadcast refreshes both when
        // both views exist.
        getActivity().registerReceiver(refreshBroadCastReceiver, new IntentFilter("gengxinsuipian"));
        // Needs boy_id to be set by the activity already; a null value throws NullPointerException
        // here.
        initView(Shopping_Search_InfoActivity.boy_id.isChecked());
        return view;
    }

    /**
     * Replaces the list, layout manager and adapter on every call, so each broadcast rebuilds the
     * whole presentation.
     */
    private void initView(boolean b) {
        mList = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            mList.add("my love " + i);
        }
        leibiao = (RecyclerView) view.findViewById(R.id.leibiao);
        if (b){
            RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
            leibiao.setLayoutManager(manager);
            adapter1 = new Shopping_Search_Two_Info_Adapter(mList);
            leibiao.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
        }else{
            // With a span count of 3, all three entries fit on one row.
            GridLayoutManager mgr_meizhuang = new GridLayoutManager(getActivity(), 3);
            leibiao.setLayoutManager(mgr_meizhuang);
            adapter2 = new Shopping_Search_Twos_Info_Adapter(mList);
            leibiao.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. Unregistering without a prior registration
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(refreshBroadCastReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shangpingjieshao) {
        } else if (v.getId() == R.id.guigecanshu) {
        } else if (v.getId() == R.id.shouhongfuwuw) {
        }
    }
    class RefreshBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("aasd","aa1="+Shopping_Search_InfoActivity.boy_id.isChecked());
            // The choice follows the checkbox state at delivery time, not anything carried in the
            // intent.
            initView(Shopping_Search_InfoActivity.boy_id.isChecked());
        }
    }
}
