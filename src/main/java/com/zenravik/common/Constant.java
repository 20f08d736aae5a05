/*
 * Groups integer codes for HTTP results, pay types and storage types.
 */
package com.zenravik.common;

public class Constant {
	public static final int HTTP_OK = 200;
	public static final int HTTP_ERR = 1;
	public static final int HTTP_INVALID_TOKEN = 201;
	public static final int HTTP_DATA_VALIDAT_FAILURE = 202;
	
	
	/**
	 * Pay type values do not follow the suffixes: PAY_TYPE_2 is 3 and PAY_TYPE_3 is 1, so compare
	 * by constant, not by name order.
	 */
	public static final int PAY_TYPE_1 = 0;
	public static final int PAY_TYPE_2 = 3;
	public static final int PAY_TYPE_3 = 1;
	public static final int PAY_TYPE_4 = 2;
	
	
	public final static int MY_STORAGE_TYPE_QUESTION = 0;
	public final static int MY_STORAGE_TYPE_PAPER = 1;
	

}
