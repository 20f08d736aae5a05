/*
 * Adds a list of MessageEntity items to the shared CommonEntity response fields.
 */
package com.zenravik.entity;

import java.util.List;

public class Message extends CommonEntity {

	private List<MessageEntity> msg_list;

	public List<MessageEntity> getMsg_list() {
		return msg_list;
	}
}
