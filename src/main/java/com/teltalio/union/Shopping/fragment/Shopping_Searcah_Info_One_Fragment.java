/*
 * Shows search results in one RecyclerView whose form depends on the static
 * Shopping_Search_InfoActivity.boy_id. When it is checked the results are a single-column list
 * through Shopping_Search_One_Info_Adapter; when unchecked they are a two-column grid through
 * Shopping_Search_Ones_Info_Adapter. onCreateView registers a receiver for the "gengxinsuipian"
 * action and builds the results once. Every later broadcast of that action rebuilds them from the
 * current boy_id state. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, so those two calls must stay paired.
 */
package com.teltalio.union.Shopping.fragment;

import android.app.Activity;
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
import com.teltalio.union.Shopping.adapder.Shopping_Search_One_Info_Adapter;
import com.teltalio.union.Shopping.adapder.Shopping_Search_Ones_Info_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个简单的{@link Fragment}子类.
 */
public class Shopping_Searcah_Info_One_Fragment extends Fragment implements View.OnClickListener{
    private RecyclerView leibiao;
    private List<String> mList;
    private boolean bg=false;
    private Shopping_Search_One_Info_Adapter adapter1;
    private Shopping_Search_Ones_Info_Adapter adapter2;
    /**
     * Created anew in each onCreateView. onDestroyView unregisters this same instance, so the
     * field must not be replaced in between.
     */
    private RefreshBroadCastReceiver refreshBroadCastReceiver;
    public Shopping_Searcah_Info_One_Fragment() {
        // Required empty public constructor
    }
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent before a fresh one is
        // inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view=inflater.inflate(R.layout.fragment_searcah_info_one, container, false);
        refreshBroadCastReceiver= new RefreshBroadCastReceiver();
        // The action string is matched exactly. Any sender must use "gengxinsuipian" to trigger a
        // rebuild.
        getActivity().registerReceiver(refreshBroadCastReceiver, new IntentFilter("gengxinsuipian"));
        // Reads the static boy_id, so the activity must have set it before this view is created;
        // if it is still null, a NullPointerException is thrown here.
        initView(Shopping_Search_InfoActivity.boy_id.isChecked());
        return view;
    }

    /**
     * Each call looks up leibiao again, rebuilds the three-entry list, and replaces both the
     * layout manager and the adapter. Repeated broadcasts therefore swap the whole presentation
     * rather than update rows.
     */
    public void  initView(boolean b) {
        leibiao= (RecyclerView) view.findViewById(R.id.leibiao);
        mList = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            mList.add("my love " + i);
        }
        if (b){
            RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
            leibiao.setLayoutManager(manager);
            adapter1 = new Shopping_Search_One_Info_Adapter(mList);
            leibiao.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
        }else{
            // With a span count of 2, the three entries fill the first row with entries 0 and 1
            // and the second row with entry 2 alone.
            GridLayoutManager mgr_meizhuang = new GridLayoutManager(getActivity(), 2);
            leibiao.setLayoutManager(mgr_meizhuang);
            adapter2 = new Shopping_Search_Ones_Info_Adapter(mList);
            leibiao.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be Shopping_Search_InfoActivity; any other activity makes this cast throw
        // ClassCastException.
        bg = ((Shopping_Search_InfoActivity) activity)
                .getMianXiQia_info();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onCreateView having run for this view.
        getActivity().unregisterReceiver(refreshBroadCastReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shangpingjieshao) {
        } else if (v.getId() == R.id.guigecanshu) {
        } else if (v.getId() == R.id.shouhongfuwuw) {
        }
    }
    /**
     * An inner, non-static class, so it holds this fragment and can call initView directly.
     */
    class RefreshBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("aasd","aa1="+Shopping_Search_InfoActivity.boy_id.isChecked());
            // The checkbox is read at the moment the broadcast arrives, not from the intent. The
            // sender must change boy_id before broadcasting.
            initView(Shopping_Search_InfoActivity.boy_id.isChecked());
        }
    }
}
