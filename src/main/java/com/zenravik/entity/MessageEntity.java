/*
 * Read-only serializable message with title, content and created_at; created_at is a plain string,
 * not a parsed date.
 */
package com.zenravik.entity;

import java.io.Serializable;

public class MessageEntity implements Serializable {

	private String title;

	private String content;

	private String created_at;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}
}
