package com.teltalio.union.Shopping;

/**
 * Taps on a product cell; the argument is the cell's product.
 */
public interface ProductItemClickListener {

	void onItemClick(Object product);

	/**
	 * Called after the row's "more" panel has been shown.
	 */
	void onMoreClick(Object product);

	void onAddCart(Object product);
}
