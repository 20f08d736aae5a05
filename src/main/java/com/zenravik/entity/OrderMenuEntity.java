/*
 * Read-only order entry with an id and the order_sn and expect_at strings, plus seclect, the one
 * field that can be changed after filling.
 */
package com.zenravik.entity;

public class OrderMenuEntity {

	private int id;

	private String order_sn;

	private String expect_at;

	private boolean seclect;

	public int getId() {
		return id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getExpect_at() {
		return expect_at;
	}

	public boolean isSeclect() {
		return seclect;
	}

	public void setSeclect(boolean seclect) {
		this.seclect = seclect;
	}
}
