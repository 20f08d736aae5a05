/*
 * Adds a list of ActivityEntity items to the shared CommonEntity code, message and user.
 */
package com.zenravik.entity;

import java.util.List;

public class ActivityService extends CommonEntity {

	private List<ActivityEntity> activity_list;

	public List<ActivityEntity> getActivity_list() {
		return activity_list;
	}
}
