/*
 * Adds a MenuInfoEntity named food_info and a list of ProductEntity items to the shared response
 * fields.
 */
package com.zenravik.entity;

import java.util.List;

public class Menu extends CommonEntity {

	private MenuInfoEntity food_info;

	private List<ProductEntity> product_list;

	public MenuInfoEntity getFood_info() {
		return food_info;
	}

	public List<ProductEntity> getProduct_list() {
		return product_list;
	}
}
