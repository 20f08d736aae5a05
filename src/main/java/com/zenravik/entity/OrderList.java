package com.zenravik.entity;

import java.util.List;

/**
 * 订单列表
 */
public class OrderList extends CommonEntity {

    /**
     * Response wrapper for the order list, which may be null when absent.
     */
    private List<OrderInfoEntity> order_list;

    public List<OrderInfoEntity> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderInfoEntity> order_list) {
        this.order_list = order_list;
    }
}
