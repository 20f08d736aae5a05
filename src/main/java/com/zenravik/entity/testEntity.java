/*
 * Plain holder with a public name string and a public list of strings.
 */
package com.zenravik.entity;

import java.util.List;

public class testEntity {
	
	public String nameString;
	
	public List<String> list;
	
}
