package com.teltalio.union.ui.customer;

/**
 * A tab page of the merchant shop page (CustomerNewActivity): loads its data and loads more when
 * the page is scrolled to the bottom.
 */
public interface CustomerFragmentInterface {

	/**
	 * Loads the page's data; refresh true starts again from the first page.
	 */
	void getData(boolean refresh);

	/**
	 * The shop page was scrolled to the end of this tab.
	 */
	void onScrollToBottom();
}
