/*
 * Adds a list of ProductEntity items to the shared response fields.
 */
package com.zenravik.entity;

import java.util.List;

public class ProductList extends CommonEntity {

	private List<ProductEntity> product_list;

	public List<ProductEntity> getProduct_list() {
		return product_list;
	}
}
