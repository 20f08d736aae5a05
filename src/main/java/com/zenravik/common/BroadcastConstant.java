/*
 * Supplies the one broadcast action string, action_pay.
 */
package com.zenravik.common;

public class BroadcastConstant {
	public final static String ACTION_PAY = "action_pay";
}
