package com.teltalio.union.address;

/**
 * A shop header row of the cart list (ShoppingCar, ShopAdapter) and of the checkout (ConfirmOrderActivity):
 * the shop's id and name, and whether its check box is ticked.
 */
public class ShoppingCartCustomer {
	/**
	 * Whether the shop's check box is ticked; the lists read and write this field directly.
	 */
	public boolean isChoosed;
	private String customerId;
	private String customerName;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
