/*
 * Holds one read-only int, maxnumber, reached through Menu.getFood_info().
 */
package com.zenravik.entity;

public class MenuInfoEntity {

	private int maxnumber;

	public int getMaxnumber() {
		return maxnumber;
	}
}
