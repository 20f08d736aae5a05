/*
 * Holds one tab's id, title and Fragment, set once in the constructor and read through getters.
 */
package com.zenravik.view.entity;

import android.support.v4.app.Fragment;

/**
 * 一个tab：id、标题和对应的Fragment
 */
public class TabInfo {

	private int id;
	private String name;
	private Fragment fragment;

	public TabInfo(int id, String name, Fragment fragment) {
		this.id = id;
		this.name = name;
		this.fragment = fragment;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
