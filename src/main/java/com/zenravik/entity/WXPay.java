/*
 * Response entity that adds a WeChat Pay payload to the fields of CommonEntity.
 */
package com.zenravik.entity;

/***
 * 
 * 微信支付
 */

public class WXPay extends CommonEntity {
	
	private WXPayEntity pay_info;

	public WXPayEntity getPay_info() {
		return pay_info;
	}

	public void setPay_info(WXPayEntity pay_info) {
		this.pay_info = pay_info;
	}

	
	
}
