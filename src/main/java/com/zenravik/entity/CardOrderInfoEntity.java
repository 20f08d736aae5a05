/*
 * Read-only serializable order record: an id, an order serial string and total_price held as a
 * float.
 */
package com.zenravik.entity;

import java.io.Serializable;

public class CardOrderInfoEntity implements Serializable {

	private int id;

	private String order_sn;

	private float total_price;

	public int getId() {
		return id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public float getTotal_price() {
		return total_price;
	}
}
