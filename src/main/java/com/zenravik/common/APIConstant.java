/*
 * Holds fixed strings for building server requests: a host, a service path, endpoint names, action
 * names and method names, plus flags for test mode and logging. Every member is a static final
 * constant, so the class keeps no state and needs no calls in any order.
 */
package com.zenravik.common;

public class APIConstant {
	/**
	 * Resolves to the simple class name, APIConstant, for use as a log tag.
	 */
	public final static String TAG = APIConstant.class.getSimpleName();
	/**
	 * Both flags are compile-time constants, so their values are copied into the classes that read
	 * them, and changing one means rebuilding those classes.
	 */
	public static final boolean isTest = false;
	public final static boolean showLog = true;
	public final static String SERVER_DOMAIN = "203.0.113.4";
	/**
	 * Starts and ends with a slash, so an endpoint name can follow it directly with no extra
	 * separator.
	 */
	public final static String SERCIVE_PATH = "/zhshop/index.php/api/";
	
	
	/**
	 * A lone question mark, the character that separates a URL path from its query string.
	 */
	public final static String URL_GET_METHOD = "?";
	
	/**
	 * Endpoint names are capitalised, some with underscores, and every value differs from the
	 * others; note that URL_API_MESSAGE holds Msg, not Message.
	 */
	public final static String URL_API_REGIST = "Regist";
	public final static String URL_API_CART = "Cart";
	public final static String URL_API_ACTIVITY = "Activity";
	public final static String URL_API_RATE = "Rate";

	public final static String URL_API_CARD_LIST = "Card_list";
	public final static String URL_API_CATEGORY = "Category";
	public final static String URL_API_COMMENT = "Comment";
	public final static String URL_API_HOME = "Home";
	public final static String URL_API_LOGIN = "Login";
	public final static String URL_API_FORGET = "Forget";
	public final static String URL_API_MESSAGE = "Msg";
	public final static String URL_API_ORDER = "Order";
	public final static String URL_API_PRODUCT = "Product";
	public final static String URL_API_PRODUCT_MENUE = "Product_menu";
	public final static String URL_API_RECHARGE = "Recharge";
	public final static String URL_API_SEARCH = "Search";
	public final static String URL_API_SMS_POST = "Sms_post";
	public final static String URL_API_COUPONS = "Coupons";
	public final static String URL_API_CARD = "Card";
	public final static String URL_API_USER_CUSTOMER = "Customer";
	
	public final static String URL_API_USER_COMMENT = "User_comment";
	public final static String URL_API_CUSTOMER_ADDRESS = "Customer_address";
	
	
	
	/**
	 * Action names are lower-case with underscores; ACTION_SEND has the same value, send, as
	 * METHOD_SEND below, so the two cannot be told apart by value alone.
	 */
	public final static String ACTION_SEND = "send";
	public final static String ACTION_FIND = "find";
	public final static String ACTION_CREATE = "create";
	public final static String ACTION_UPLOAD = "upload";
	public final static String ACTION_UPDATE = "update";
	public final static String ACTION_DELETE = "delete";
	public final static String ACTION_CHECK = "check";
	public final static String ACTION_ACTIVATE = "activate";
	public final static String ACTION_FIND_USER_ALL_CARD = "find_user_all_card";
	public final static String ACTION_FIND_USER_CARD = "find_user_card";
	public final static String ACTION_PAY = "pay";
	public final static String ACTION_CANCEL = "cancel";
	public final static String ACTION_RECHARGE = "recharge";
	public final static String ACTION_PRE_ORDER = "pre_order";
	/**
	 * Named COMFIRM, but the string it holds is confirm.
	 */
	public final static String ACTION_COMFIRM = "confirm";
	public final static String ACTION_CHANGE = "change";
	public final static String ACTION_SEARCH = "search";
	public final static String ACTION_BIND = "bind";
	
	/**
	 * Method names form a separate group of three lower-case values.
	 */
	public final static String METHOD_SEND = "send";
	public final static String METHOD_NEW = "new";
	public final static String METHOD_SPECIAL="special";

}
