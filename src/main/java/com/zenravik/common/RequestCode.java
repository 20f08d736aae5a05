/*
 * Integer codes that tell which request a returning result answers. Each value in the class is
 * distinct, so a code alone tells the callers apart, and the codes are grouped by feature rather
 * than sorted by value.
 */
package com.zenravik.common;

public class RequestCode {
	public final static int REQUEST_LOGIN_MAIN_SHOPPING = 1;
	public final static int REQUEST_LOGIN_MAIN_MINE = 2;
	public final static int REQUEST_LOGIN_MAIN = 6;
	public final static int REQUEST_ORDER_AREA = 3;
	public final static int REQUEST_ORDER_CONTACT_AREA = 4;
	public final static int REQUEST_ORDER_DITAIL = 5;
	public final static int REQUEST_SHOPPING_CART = 7;
	public final static int REQUEST_ORDER_COMMENT = 9;
	public final static int REQUEST_TO_SELECT_PHOTO = 16;
	public final static int REQUEST_FORGOT_PWD = 18;
	public final static int REQUEST_HOME_SELECT_CITY = 20;
	
	public final static int REQUEST_ORDER_DISHES = 21;
	public final static int REQUEST_SEARCH = 22;
	public final static int REQUEST_MY_CARD = 23;
	public final static int REQUEST_PAYMENT_DETAIL = 24;
	public final static int REQUEST_MESSAGE_LOGIN = 25;
	public final static int REQUEST_BUY_CARD = 34;
	public final static int REQUEST_BUY_CARD_TO_PAY = 35;
	/**
	 * REQUEST_REGIST and REQUEST_PANIC_BUY take 19 and 17, which fill gaps among the earlier
	 * values.
	 */
	public final static int REQUEST_REGIST = 19;
	public final static int REQUEST_PANIC_BUY = 17;
	public final static int REQUEST_WEB_AD = 36;
	
	
	/**
	 * Order-list codes run from 129 to 134 and food-list codes from 2065 to 2068, each run
	 * consecutive and well above the small codes.
	 */
	public final static int REQUEST_ORDER_LIST_1 = 129;
	public final static int REQUEST_ORDER_LIST_2 = 130;
	public final static int REQUEST_ORDER_LIST_3 = 131;
	public final static int REQUEST_ORDER_LIST_4 = 132;
	public final static int REQUEST_ORDER_LIST_5 = 133;
	public final static int REQUEST_ORDER_LIST_6 = 134;
	public final static int REQUEST_ORDER_FOOD_LIST_1 = 2065;
	public final static int REQUEST_ORDER_FOOD_LIST_2 = 2066;
	public final static int REQUEST_ORDER_FOOD_LIST_3 = 2067;
	public final static int REQUEST_ORDER_FOOD_LIST_4 = 2068;
	
	
	/**
	 * 32 and 37 are values the groups above leave free; 34, 35 and 36 are already taken.
	 */
	public final static int REQUEST_WEB_PAY = 32;
	
	public final static int REQUEST_MINE_USER= 37;
	
	
	
}
