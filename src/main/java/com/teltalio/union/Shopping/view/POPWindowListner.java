package com.teltalio.union.Shopping.view;

/**
 * Callback of the product list's condition popups (category, area, sorting, screening): a choice
 * made in a popup, or a request to close it.
 */
public interface POPWindowListner {

	/**
	 * @param postion which popup reported (1 category, 2 area, 3 sorting, 4 screening)
	 * @param object the chosen CommodiType, ShoppingCityType or SortingType; null resets the filters
	 */
	void onItemSelected(int postion, Object object);

	/**
	 * Asks the listener to dismiss the popup that is showing.
	 */
	void close();
}
