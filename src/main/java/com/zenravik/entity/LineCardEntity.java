/*
 * Read-only card type entry; price is kept as a String rather than a float, so any arithmetic
 * needs parsing first.
 */
package com.zenravik.entity;

public class LineCardEntity {

	private int id;

	private String typename;

	private int number;

	private String price;

	private String logo;

	public int getId() {
		return id;
	}

	public String getTypename() {
		return typename;
	}

	public int getNumber() {
		return number;
	}

	public String getPrice() {
		return price;
	}

	public String getLogo() {
		return logo;
	}
}
