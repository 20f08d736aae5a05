/*
 * Extends the shared response fields with a token string, a Provinces object named regin and a
 * list of AddressEntity items.
 */
package com.zenravik.entity;

import java.util.List;

public class Login extends CommonEntity {

	private String token;

	private Provinces regin;

	private List<AddressEntity> address;

	public String getToken() {
		return token;
	}

	public Provinces getRegin() {
		return regin;
	}

	public List<AddressEntity> getAddress() {
		return address;
	}
}
