/*
 * Groups two lists, the matching orders as OrderMenuEntity and the coupons as CouponsEntity,
 * beside the CommonEntity fields; neither list is initialized, so either may be null.
 */
package com.zenravik.entity;

import java.util.List;

public class CouponsMenu extends CommonEntity {

    private List<OrderMenuEntity> match_order_list;

    private List<CouponsEntity> coupons_list;

    public List<OrderMenuEntity> getMatch_order_list() {
        return match_order_list;
    }

    public void setMatch_order_list(List<OrderMenuEntity> match_order_list) {
        this.match_order_list = match_order_list;
    }

    public List<CouponsEntity> getCoupons_list() {
        return coupons_list;
    }

    public void setCoupons_list(List<CouponsEntity> coupons_list) {
        this.coupons_list = coupons_list;
    }
}
