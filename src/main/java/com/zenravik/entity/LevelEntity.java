/*
 * Holds a level id, a description and a discount stored as a string, and derives numeric views of
 * that discount on demand.
 */
package com.zenravik.entity;

import android.text.TextUtils;

import com.zenravik.util.Util;

public class LevelEntity {

    private int levelid;

    private String discount;

    private String des;

    private float rate;

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Derives the value from discount on each call, not from the rate field; empty text gives 0
     * through Util.float2ToStr, and non-numeric text throws NumberFormatException.
     */
    public float getRate() {
        float rate = 0f;
        if (!TextUtils.isEmpty(discount)) {
            rate = Float.parseFloat(discount);
        }
        return Util.float2ToStr(rate);
    }

    /**
     * Scales discount by 10 and truncates: "0.5" gives 5, while "1" gives 10, which is mapped to
     * 0; empty text gives 0.
     */
    public int showRate() {
        int rate = 0;
        if (!TextUtils.isEmpty(discount)) {
            Float rateF = Float.parseFloat(discount);
            rateF = rateF * 10;
            rate = rateF.intValue();
            if (rate == 10) {
                rate = 0;
            }
        }
        return rate;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
