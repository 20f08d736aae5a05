/*
 * Read-only recharge record; place_at and already_pay are kept as strings and payment_id as an
 * int.
 */
package com.zenravik.entity;

public class RechargeRecordEntity {

	private int payment_id;

	private String place_at;

	private String already_pay;

	public int getPayment_id() {
		return payment_id;
	}

	public String getPlace_at() {
		return place_at;
	}

	public String getAlready_pay() {
		return already_pay;
	}
}
