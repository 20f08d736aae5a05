/*
 * Wraps a single ProductEntity as product_info beside the CommonEntity fields, with plain
 * accessors only.
 */
package com.zenravik.entity;

public class ProductDetail extends CommonEntity {

    private ProductEntity product_info;

    public ProductEntity getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ProductEntity product_info) {
        this.product_info = product_info;
    }
}
