/*
 * Integer result codes, all sixteen distinct and at least 1, so if they are passed to setResult
 * none equals Android's RESULT_OK (-1) or RESULT_CANCELED (0).
 */
package com.zenravik.common;

public class ResultCode {
	public final static int RESULT_LOGIN_BACK = 1;
	public final static int RESULT_ORDER_AREA = 3;
	public final static int RESULT_ORDER_CONTACT_AREA = 4;
	public final static int RESULT_ORDER_CONTACT_ADDRESS = 5;
	public final static int RESULT_ORDER_CREATE_SUCCESS = 6;
	public final static int RESULT_ORDER_PAY_SUCCESS = 7;
	public final static int RESULT_COMMENT_SUCCESS = 8;
	public final static int RESULT_HOME_SELECT_CITY = 9;
	public final static int RESULT_MINE_UPLOAD_HEAD = 16;	
	public final static int RESULT_FORGOT_PWD_SET_SUCCESS = 17;
	public final static int RESULT_REGIST_SUCCESS = 18;
	public final static int RESULT_LOGIN_MAIN = 19;
	public final static int RESULT_MENU_ORDER_CREATE_SUCCESS = 20;
	public final static int RESULT_EDIT_CARD = 21;
	public final static int RESULT_PAY_TYPE = 22;
	public final static int RESULT_SELECT_ADDRESS = 23;
}
