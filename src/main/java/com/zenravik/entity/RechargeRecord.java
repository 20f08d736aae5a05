/*
 * Holds the recharge history as a list of RechargeRecordEntity items in recharge_list, alongside
 * the CommonEntity fields; the list may be null.
 */
package com.zenravik.entity;

import java.util.List;

/*
 * 充值记录
 */
public class RechargeRecord extends CommonEntity {

    private List<RechargeRecordEntity> recharge_list;

    public List<RechargeRecordEntity> getRecharge_list() {
        return recharge_list;
    }

    public void setRecharge_list(List<RechargeRecordEntity> recharge_list) {
        this.recharge_list = recharge_list;
    }
}
