package com.teltalio.union.ui.customer;

import com.teltalio.union.view.CustomerListViewNew;

/**
 * Told by a tab page of the merchant shop page when its list has finished loading.
 */
public interface CustomerFragmentListener {

	void onLoadCompelete(CustomerListViewNew listView);
}
