/*
 * Read-only serializable card record; all eight fields have getters only.
 */
package com.zenravik.entity;

import java.io.Serializable;

public class CardEntity implements Serializable {

	private int id;

	private int typeid;

	private String card_sn;

	/**
	 * number and maxNumber are independent ints: nothing here keeps number within maxNumber, or
	 * either of them non-negative.
	 */
	private int number;

	private int maxNumber;

	private int frequency;

	private String logo;

	private int client_cardStatus;

	public int getId() {
		return id;
	}

	public int getTypeid() {
		return typeid;
	}

	public String getCard_sn() {
		return card_sn;
	}

	public int getNumber() {
		return number;
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	public int getFrequency() {
		return frequency;
	}

	public String getLogo() {
		return logo;
	}

	public int getClient_cardStatus() {
		return client_cardStatus;
	}
}
