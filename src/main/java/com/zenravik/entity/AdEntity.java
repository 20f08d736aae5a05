/*
 * Serializable ad item. Title and url can be changed through setters, while picurl, adtype and
 * product_id only have getters and keep the values they were filled with.
 */
package com.zenravik.entity;

import java.io.Serializable;

public class AdEntity implements Serializable {

	private String title;

	private String url;

	private String picurl;

	private int adtype;

	private int product_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicurl() {
		return picurl;
	}

	public int getAdtype() {
		return adtype;
	}

	public int getProduct_id() {
		return product_id;
	}
}
