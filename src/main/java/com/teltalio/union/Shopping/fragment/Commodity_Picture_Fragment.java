package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.union.Shopping.adapder.Commodity_Picture_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 商品介绍 part of the self-run product page's 详情 tab: the intro pictures (placeholders).
 */
public class Commodity_Picture_Fragment extends Fragment {

	public Commodity_Picture_Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commodity_picture, container, false);
		List<String> list = new ArrayList<String>();
		// Three fixed items, "my love 0" to "my love 2".
		for (int i = 0; i < 3; i++) {
			list.add("my love " + i);
		}
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.leibiao);
		// One column: one picture per row.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		recyclerView.setAdapter(new Commodity_Picture_Adapter(list));
		return view;
	}
}
