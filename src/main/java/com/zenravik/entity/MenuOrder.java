/*
 * Combines one OrderInfoEntity and one CardEntity in a single CommonEntity payload; either field
 * stays null until its setter runs.
 */
package com.zenravik.entity;

/*
 * 洗衣菜单
 * */
public class MenuOrder extends CommonEntity {

    private OrderInfoEntity order_info;

    private CardEntity card_info;

    public OrderInfoEntity getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoEntity order_info) {
        this.order_info = order_info;
    }

    public CardEntity getCard_info() {
        return card_info;
    }

    public void setCard_info(CardEntity card_info) {
        this.card_info = card_info;
    }
}
