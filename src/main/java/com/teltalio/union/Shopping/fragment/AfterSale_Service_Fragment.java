package com.teltalio.union.Shopping.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.union.gszf.R;

/**
 * The 售后服务 part of the self-run product page's 详情 tab: the fixed after-sale text.
 */
public class AfterSale_Service_Fragment extends Fragment {

	/**
	 * The system re-creates fragments through this empty public constructor when restoring state.
	 */
	public AfterSale_Service_Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_aftersale_service, container, false);
	}
}
