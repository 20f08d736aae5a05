/*
 * Adds an int remain_time and a list of ProductEntity items to the shared response fields.
 */
package com.zenravik.entity;

import java.util.List;

public class NewProduct extends CommonEntity {

	private int remain_time;

	private List<ProductEntity> product_list;

	public int getRemain_time() {
		return remain_time;
	}

	public List<ProductEntity> getProduct_list() {
		return product_list;
	}
}
