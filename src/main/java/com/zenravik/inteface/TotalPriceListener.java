/*
 * Callback receiving a total price, either alone or together with an order type.
 */
package com.zenravik.inteface;

public interface TotalPriceListener {
	public abstract void setPrice(float totalPrice2);

	public abstract void setUntiPrice(float totalPrice2, int orderType);
}
