/*
 * Collects the home payload: two AdEntity lists for the top and middle slots, three single strings
 * for the left, right-top and right-bottom slots, and a list of special-price products. It adds
 * nothing beyond getters and setters to CommonEntity.
 */
package com.zenravik.entity;

import java.util.List;

public class Home extends CommonEntity {

    private List<AdEntity> ad_top;

    private List<AdEntity> ad_middle;

    /**
     * The three side slots are plain strings rather than AdEntity objects, so each carries only
     * its string value.
     */
    private String ad_left;

    private String ad_rightTop;

    private String ad_rightBottom;

    /**
     * Elements are ProductSpecialPriceEntity, a Serializable subclass of ProductEntity that adds
     * no fields.
     */
    private List<ProductSpecialPriceEntity> product_special_price;

    public List<AdEntity> getAd_top() {
        return ad_top;
    }

    public void setAd_top(List<AdEntity> ad_top) {
        this.ad_top = ad_top;
    }

    public List<AdEntity> getAd_middle() {
        return ad_middle;
    }

    public void setAd_middle(List<AdEntity> ad_middle) {
        this.ad_middle = ad_middle;
    }

    public String getAd_left() {
        return ad_left;
    }

    public void setAd_left(String ad_left) {
        this.ad_left = ad_left;
    }

    public String getAd_rightTop() {
        return ad_rightTop;
    }

    public void setAd_rightTop(String ad_rightTop) {
        this.ad_rightTop = ad_rightTop;
    }

    public String getAd_rightBottom() {
        return ad_rightBottom;
    }

    public void setAd_rightBottom(String ad_rightBottom) {
        this.ad_rightBottom = ad_rightBottom;
    }

    public List<ProductSpecialPriceEntity> getProduct_special_price() {
        return product_special_price;
    }

    public void setProduct_special_price(List<ProductSpecialPriceEntity> product_special_price) {
        this.product_special_price = product_special_price;
    }
}
