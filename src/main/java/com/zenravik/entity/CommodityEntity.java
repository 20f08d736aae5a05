/*
 * Represents one cart line: an id, a user id, a quantity that starts at 1, the ProductEntity it
 * refers to, and flags for checked and edit state. The line total is recomputed on every
 * getTotalPrice call from the product price and the quantity. comListTojson turns a list of lines
 * into a JSON array string.
 */
package com.zenravik.entity;

import com.zenravik.util.Util;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车储存
 */
public class CommodityEntity implements Serializable {
    /**
     * 购物车ID
     */
    private int id;
    /**
     * 用户ID
     */
    private int uid;
    /**
     * 数量
     */
    private int number = 1;

    private ProductEntity product;

    private float totalPrice;

    private boolean isCheck = false;

    private boolean isEdit = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Returns 0 when no product is set; otherwise price times number is passed through
     * Util.float2ToStr, e.g. price 12.5 with number 3 gives 37.5 before that call.
     */
    public float getTotalPrice() {
        float price = 0;
        if (product != null) {
            price = product.getPrice();
            price = Util.float2ToStr(price * number);
        }
        return price;
    }

    public ProductEntity getProduct() {
        return product;
    }

    public void setProduct(ProductEntity product) {
        this.product = product;
    }

    /**
     * Each element becomes an object with id and num, plus product_id only when the line has a
     * product; the elements keep the order of the input list.
     */
    public static String comListTojson(List<CommodityEntity> commodityEntityList) {
        try {
            JSONArray comArray = new JSONArray();
            for (int i = 0; i < commodityEntityList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                CommodityEntity commodityEntity = commodityEntityList.get(i);
                jsonObject.put("id", commodityEntity.getId());
                ProductEntity entity = commodityEntity.getProduct();
                if (entity != null) {
                    jsonObject.put("product_id", commodityEntity.getProduct().getId());
                }
                jsonObject.put("num", commodityEntity.getNumber());
                comArray.put(jsonObject);
            }
            String str = comArray.toString();
            return str;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
