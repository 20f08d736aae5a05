/*
 * Read-only holder for one activity entry: title, link and state strings, each with a getter only.
 */
package com.zenravik.entity;

public class ActivityEntity {

	private String activity_title;

	private String url;

	private String activity_state;

	public String getActivity_title() {
		return activity_title;
	}

	public String getUrl() {
		return url;
	}

	public String getActivity_state() {
		return activity_state;
	}
}
