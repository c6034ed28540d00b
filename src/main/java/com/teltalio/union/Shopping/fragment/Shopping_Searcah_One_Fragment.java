/*
 * Fills two four-column grids on a search page. remen holds three fixed text entries, and lishi
 * holds search history read from the database. initView queries HistoricalSearchDao through the
 * DBManager singleton and builds one label per history row. It hands the adapter both those labels
 * and the raw rows through setList. Both grids are built once per view creation and are not
 * refreshed afterwards.
 */
package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.dao.HistoricalSearchDao;
import com.teltalio.db.DBManager;
import com.teltalio.union.Shopping.adapder.Shopping_Search_One_Adapter;
import com.teltalio.union.Shopping.adapder.Shopping_Search_One_Search_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一个简单的{@link Fragment}子类.
 */
public class Shopping_Searcah_One_Fragment extends Fragment implements View.OnClickListener {
    private RecyclerView remen;
    private RecyclerView lishi;
    private List<String> mList;
    private List<String> List;
    private List<Map<String, String>> settlementOrder;
    private Shopping_Search_One_Adapter adapter1;
    private Shopping_Search_One_Search_Adapter adapter2;
    public Shopping_Searcah_One_Fragment() {
        // Required empty public constructor
    }
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent, then replaced by the
        // new inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        view = inflater.inflate(R.layout.fragment_searcah_one, container, false);
        initView();
        return view;
    }

    private void initView() {
        remen= (RecyclerView) view.findViewById(R.id.remen);
        lishi= (RecyclerView) view.findViewById(R.id.lishi);
        mList = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            mList.add("my love " + i);
        }
        //查询历史
        settlementOrder = new ArrayList<Map<String, String>>();
        // The database is queried on the calling thread during view creation. If the query
        // returned null, the toString call below would throw.
        settlementOrder = HistoricalSearchDao.getHistorcalSreach(DBManager.getInstance(getActivity()));
        Log.i("aasd","settlementOrder="+settlementOrder.toString());
        // One label per history row keeps this list the same size as settlementOrder. For example,
        // two stored searches give "my love 0" and "my love 1".
        List = new ArrayList<String>();
        for (int i = 0; i < settlementOrder.size(); i++) {
            List.add("my love " + i);
        }

        remen= (RecyclerView) view.findViewById(R.id.remen);
        // Four columns, so the three entries in mList fit on a single row.
        GridLayoutManager mgr_meizhuang = new GridLayoutManager(getActivity(), 4);
        remen.setLayoutManager(mgr_meizhuang);
        adapter1 = new Shopping_Search_One_Adapter(getActivity(), mList);
        remen.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
        lishi= (RecyclerView) view.findViewById(R.id.lishi);
        GridLayoutManager mgr_meizhuang1 = new GridLayoutManager(getActivity(), 4);
        lishi.setLayoutManager(mgr_meizhuang1);
        adapter2=new Shopping_Search_One_Search_Adapter(getActivity(),List);
        // The raw rows are given to the adapter before it is attached, so its first layout already
        // has both the labels and the rows.
        adapter2.setList(settlementOrder);
        lishi.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shangpingjieshao) {
        } else if (v.getId() == R.id.guigecanshu) {
        } else if (v.getId() == R.id.shouhongfuwuw) {
        }
    }
}
