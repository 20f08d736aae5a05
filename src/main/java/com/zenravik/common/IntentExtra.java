/*
 * Holds the key strings used to put values into Intent extras and read them back out; a value
 * arrives only when both sides use the same key, and keys are case-sensitive.
 */
package com.zenravik.common;

public class IntentExtra {
	/**
	 * The constant is named WEB_ENTITY, but the key it holds is ad_entity.
	 */
	public final static String WEB_ENTITY = "ad_entity";
	public final static String ORDER_ID = "order_id";
	public final static String ORDER_PAY_TOTAL = "order_pay_total";
	public final static String ORDER_CARDID = "order_cardid";
	
	/**
	 * The OREDER spelling is only in the constant names; the key values are spelled order_entity,
	 * order_card_entity and card_order_entity.
	 */
	public final static String OREDER_ENTITY = "order_entity";
	public final static String OREDER_CARD_ENTITY = "order_card_entity";
	public final static String CARD_OREDER_ENTITY = "card_order_entity";
	public final static String PAY_TYPE = "pay_type";
	/**
	 * This key keeps a capital T, order_tabType, so it differs from order_tabtype.
	 */
	public final static String ORDER_TABTYPE = "order_tabType";
	public final static String ORDER_HASPAY = "order_haspay";
	/**
	 * Named ORDER_DETAIL_FROM, but the key value is spelled order_detal_from.
	 */
	public final static String ORDER_DETAIL_FROM = "order_detal_from";
	public final static String PRODUCT_ID = "product_id";
	public final static String CONTACT_AREA = "contact_area";
	public final static String CONTACT_AREA_ENTITY = "contact_area_entity";
	public final static String CONTACT_AREA_ID = "contact_area_id";
	public final static String CONTACT_CITY_ID = "contact_city_id";
	public final static String CONTACT_PROVINCES_ID = "contact_provinces_id";
	public final static String CONTACT_AREA_GET_TYPE = "contact_area_get_type";
	public final static String NEXT_DAY = "next_day";
	public final static String CARD_TYPE_ID = "card_type_id";
	public final static String BUY_CARD_ISFROM_MYCARD = "buy_card_isfrom_mycard";
	
	public final static String CARD_ENTITY = "card_entity";
	public final static String CARD_ENTITY_LIST = "card_entity_list";
	
	public final static String PRODUCT_ENTITY = "product_entity";
	public final static String PRODUCT_ENTITY_LIST = "product_entity_list";
	
	
	public final static String MESSAGE_ENTITY = "message_entity";
	public final static String PAY_MONEY = "pay_money";
	
	public final static String PHONE = "phone";
	public final static String SMSCODE = "smscode";
	
	public final static String PAY_ENOUGH = "pay_enough";
	
	public final static String SHOPPING_CART_SELECT_LIST = "shopping_cart_select_list";
	
}
