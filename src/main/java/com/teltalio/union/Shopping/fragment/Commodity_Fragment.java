package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.union.Shopping.adapder.HotCommoditiesAdapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 商品 tab of the self-run product page: the product card and the hot products below it (placeholders).
 */
public class Commodity_Fragment extends Fragment {

	public Commodity_Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commodity, container, false);
		List<String> list = new ArrayList<String>();
		// Four fixed rows, "my love 0" to "my love 3".
		for (int i = 0; i < 4; i++) {
			list.add("my love " + i);
		}
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.Hot_Commodities_GengDuo);
		// Two columns, so the four items fill two rows.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		recyclerView.setAdapter(new HotCommoditiesAdapter(list));
		return view;
	}
}
