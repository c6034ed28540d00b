package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.union.Shopping.adapder.Shopping_Search_Two_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-run mall search screen while text is typed: the suggestion rows (placeholders).
 */
public class Shopping_Searcah_Two_Fragment extends Fragment {

	public Shopping_Searcah_Two_Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searcah_two, container, false);
		List<String> list = new ArrayList<String>();
		// Six fixed rows, "my love 0" to "my love 5".
		for (int i = 0; i < 6; i++) {
			list.add("my love " + i);
		}
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.leibiao);
		// One column, so each suggestion takes a full row.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		recyclerView.setAdapter(new Shopping_Search_Two_Adapter(list));
		return view;
	}
}
