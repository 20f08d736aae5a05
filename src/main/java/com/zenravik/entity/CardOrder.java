/*
 * Wraps one CardOrderInfoEntity as order_info, extending CommonEntity with nothing beyond a getter
 * and setter.
 */
package com.zenravik.entity;

public class CardOrder extends CommonEntity {

    private CardOrderInfoEntity order_info;

    public CardOrderInfoEntity getOrder_info() {
        return order_info;
    }

    public void setOrder_info(CardOrderInfoEntity order_info) {
        this.order_info = order_info;
    }
}
