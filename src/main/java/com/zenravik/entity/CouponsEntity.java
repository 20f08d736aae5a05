/*
 * Coupon record whose fields only have getters, except seclect, the one flag that can be toggled.
 */
package com.zenravik.entity;

public class CouponsEntity {

	private int id;

	private int class_id;

	/**
	 * value and fill are floats; nothing here compares them, or checks the valid_from and
	 * valid_until strings against any date.
	 */
	private float value;

	private float fill;

	private String product_name;

	private String coupons_no;

	private String valid_from;

	private String valid_until;

	private boolean seclect;

	public int getId() {
		return id;
	}

	public int getClass_id() {
		return class_id;
	}

	public float getValue() {
		return value;
	}

	public float getFill() {
		return fill;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getCoupons_no() {
		return coupons_no;
	}

	public String getValid_from() {
		return valid_from;
	}

	public String getValid_until() {
		return valid_until;
	}

	public boolean isSeclect() {
		return seclect;
	}

	public void setSeclect(boolean seclect) {
		this.seclect = seclect;
	}
}
