/*
 * Holds public references to the views of one order row, grouped as date heading, item row,
 * operation buttons, order head, state and payment icons, and the price footer. The class has no
 * logic, so whoever fills a field decides what it shows and reads it later.
 */
package com.zenravik.view.entity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrderViewHolder {
	public TextView tv_order_week;
	public TextView tv_order_date;
	public LinearLayout layout_order_date;

	public RelativeLayout layout_shopping_item;
	public LinearLayout layout_com_item;

	public ImageView iv_commondity_icon;
	/**
	 * Typed as TextView despite the iv_ prefix used by the image field above, so it must be bound
	 * to a text view.
	 */
	public TextView iv_commondity_name;
	public TextView tv_commondity_desc;
	public TextView tv_commondity_num;

	public RelativeLayout layout_operation;
	public Button btn_order_left;
	public Button btn_order_right;

	public RelativeLayout layout_shoping_head;
	public LinearLayout layout_all;

	public RelativeLayout layout_order_head;
	public TextView tv_order_id;
	public TextView tv_order_state;

	public TextView tv_food_order_state;
	public ImageView iv_select_payment;
	public ImageView iv_send_product;

	public LinearLayout layout_foot;
	public TextView tv_order_total;
	public TextView tv_order_freight;
	public TextView tv_level;
	public RelativeLayout layout_shopping_msg;
	public TextView tv_pay_price;
	public TextView tv_order_com_num;
	public TextView tv_market_price;
	public TextView tv_action_price;
	public TextView tv_unpayment;

}
