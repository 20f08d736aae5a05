/*
 * Wraps one OrderInfoEntity as order_info on top of CommonEntity, with no logic beyond the
 * accessors.
 */
package com.zenravik.entity;

/**
 * 订单详情
 */
public class Order extends CommonEntity {

    private OrderInfoEntity order_info;

    public OrderInfoEntity getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoEntity order_info) {
        this.order_info = order_info;
    }
}
