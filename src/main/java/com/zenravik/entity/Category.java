/*
 * Adds a list of CategoryEntity items to the shared CommonEntity code, message and user.
 */
package com.zenravik.entity;

import java.util.List;

public class Category extends CommonEntity {

	private List<CategoryEntity> category_list;

	public List<CategoryEntity> getCategory_list() {
		return category_list;
	}
}
