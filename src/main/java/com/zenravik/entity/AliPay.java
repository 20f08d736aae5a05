/*
 * Wraps a single AliPayEntity under the field name pay_info, on top of whatever CommonEntity
 * carries.
 */
package com.zenravik.entity;

public class AliPay extends CommonEntity {

    private AliPayEntity pay_info;

    public AliPayEntity getPay_info() {
        return pay_info;
    }

    public void setPay_info(AliPayEntity pay_info) {
        this.pay_info = pay_info;
    }
}
