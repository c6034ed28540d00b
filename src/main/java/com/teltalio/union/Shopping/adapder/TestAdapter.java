package com.teltalio.union.Shopping.adapder;

import com.teltalio.union.gszf.R;

import java.util.List;

/**
 * The "猜你喜欢" rows of the self-run mall home: one row per string, showing the string.
 */
public class TestAdapter extends Shopping_Classification_Adapter {

	/**
	 * test_recycler_item must contain a TextView tv_name, which the parent's holder looks up.
	 */
	public TestAdapter(List<String> list) {
		super(list, R.layout.test_recycler_item);
	}
}
