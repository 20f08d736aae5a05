/*
 * Shared status code, message and optional user. Util.handerCallBack branches on getCode and
 * stores getUser as the current user when it is not null.
 */
package com.zenravik.entity;

import java.io.Serializable;

/**
 * 接口返回的公共部分
 */
public class CommonEntity implements Serializable {

	private int code;

	private String msg;

	private UserEntity user;

	public CommonEntity() {
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}
}
