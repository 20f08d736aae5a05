/*
 * Holds the cart contents as a list of CommodityEntity in cart_list, added to the CommonEntity
 * fields; the list stays null until set.
 */
package com.zenravik.entity;

import java.util.List;

/*
 * 购物车
 */
public class Cart extends CommonEntity {

    private List<CommodityEntity> cart_list;

    public List<CommodityEntity> getCart_list() {
        return cart_list;
    }

    public void setCart_list(List<CommodityEntity> cart_list) {
        this.cart_list = cart_list;
    }
}
