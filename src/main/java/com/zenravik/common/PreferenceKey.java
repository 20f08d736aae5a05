/*
 * Key names for stored user settings, profile fields and a server domain. Each key is distinct,
 * and none equals the access_token, access_sign or city_id keys in SessionOperate, so entries
 * never overwrite one another.
 */
package com.zenravik.common;

public class PreferenceKey {
	public final static String K_AUTO_LOGIN = "auto_login";
	public final static String K_USER_ID = "user_id";
	public final static String K_USER_PRIORITY_PAYMENT_ID = "user_priority_payment_id";
	public final static String K_USER_AVATAR = "user_avatar";
	public final static String K_USER_BREF_AVATAR = "user_bref_avatar";
	public final static String K_USER_CREDIT = "user_credit";
	/**
	 * K_USER_LEVEL maps to user_level_id, not user_level.
	 */
	public final static String K_USER_LEVEL = "user_level_id";
	public final static String K_USER_BALANCE = "user_balance";
	public final static String K_USER_NAME = "user_name";
	public final static String K_USER_EMAIL = "user_email";
	public final static String K_USER_RATE = "user_rate";
	public final static String K_USER_DOB = "user_dob";
	public final static String K_USER_INCOME = "user_income";
	public final static String K_USER_INTEREST = "user_interest";
	public final static String K_USER_OCCUPATION = "user_occupation";
	public final static String K_USER_TELPHONE = "user_telphone";
	public final static String K_SERVER_DOMAIN = "server_domain";

}
