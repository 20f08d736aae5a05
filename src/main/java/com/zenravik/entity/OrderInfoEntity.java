/*
 * Describes one order: id, serial string, amounts kept as text, placement time, status and type
 * codes, its product list and an edit flag. The amount getters parse the stored text on every
 * call. The item methods view product_list with a one-position offset and two extra slots, the
 * same scheme as OrderEntity.
 */
package com.zenravik.entity;

import java.io.Serializable;
import java.util.List;

public class OrderInfoEntity implements Serializable {

    private int id;

    private String order_sn;

    /**
     * Kept as text and parsed on each call of the amount getters; a null value throws
     * NullPointerException and non-numeric text throws NumberFormatException.
     */
    private String need_pay;

    private String actual_freight_fee;

    private String total_price;

    private String place_at;

    private int status;

    private int order_type;

    private List<ProductEntity> product_list;

    private boolean isEdit = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPlace_at() {
        return place_at;
    }

    public void setPlace_at(String place_at) {
        this.place_at = place_at;
    }

    public Float getTotal_price() {
        return Float.parseFloat(need_pay);
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public Float getNeed_pay() {
        return Float.parseFloat(need_pay);
    }

    public void setNeed_pay(String need_pay) {
        this.need_pay = need_pay;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getActual_freight_fee() {
        return actual_freight_fee;
    }

    public void setActual_freight_fee(String actual_freight_fee) {
        this.actual_freight_fee = actual_freight_fee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ProductEntity> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductEntity> product_list) {
        this.product_list = product_list;
    }


    /**
     * Requires product_list to be set first, since this method does not create the list.
     */
    public void addItem(ProductEntity commonEntity) {
        product_list.add(commonEntity);
    }

    /**
     * Returns null when no list is set; otherwise position 1 is the first product, and positions
     * outside 1 to size throw IndexOutOfBoundsException.
     */
    public ProductEntity getItem(int pPosition) {
        return product_list == null ? null : product_list.get(pPosition - 1);
    }

    /**
     * Gives 0 without a list and size plus two otherwise, e.g. 3 products report 5, so an empty
     * list still reports 2.
     */
    public int getItemCount() {
        return product_list == null ? 0 : product_list.size() + 2;
    }

    /**
     * Returns the same list reference as getProduct_list.
     */
    public List<ProductEntity> getmProductItems() {
        return product_list;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

}
