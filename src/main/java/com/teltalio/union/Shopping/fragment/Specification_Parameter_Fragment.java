package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.union.Shopping.adapder.Shopping_Specification_Parameter_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 规格参数 part of the self-run product page's 详情 tab: one row per parameter (placeholders).
 */
public class Specification_Parameter_Fragment extends Fragment {

	public Specification_Parameter_Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_specification_parameter, container, false);
		// Five placeholder rows, "my love 0" to "my love 4", stand in for the product's
		// parameters.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			list.add("my love " + i);
		}
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.leibiao);
		// A grid with one column lays the rows out as a plain vertical list.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		recyclerView.setAdapter(new Shopping_Specification_Parameter_Adapter(list));
		return view;
	}
}
