/*
 * Read-only pair of a sub-category id and its cat_name.
 */
package com.zenravik.entity;

public class SubCategoryEntity {

	private int id;

	private String cat_name;

	public int getId() {
		return id;
	}

	public String getCat_name() {
		return cat_name;
	}
}
