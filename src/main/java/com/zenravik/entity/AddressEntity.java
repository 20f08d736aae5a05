/*
 * Mutable, serializable address record: an id, area text, three numeric region ids, a default
 * flag, the address text, consignee, mobile and stree. Every getter and setter is a plain field
 * access with no checks, so nulls and zero ids are stored as given.
 */
package com.zenravik.entity;

import java.io.Serializable;

public class AddressEntity implements Serializable {

	/**
	 * A primitive int, so an address that was never given an id reads as 0.
	 */
	private int id;

	private String area;

	private int province_id;

	private int city_id;

	private int district_id;

	/**
	 * Kept as an int, not a boolean, so callers compare it with a number.
	 */
	private int is_default;

	private String address;

	private String consignee;

	private String mobile;

	private String stree;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(int district_id) {
		this.district_id = district_id;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStree() {
		return stree;
	}

	public void setStree(String stree) {
		this.stree = stree;
	}
}
