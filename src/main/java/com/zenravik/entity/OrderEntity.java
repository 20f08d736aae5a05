/*
 * Keeps CommodityEntity items under a merchant name with an edit flag and is Serializable,
 * exposing the items through a shifted position scheme.
 */
package com.zenravik.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderEntity implements Serializable {

    private String mMerchantName;

    private List<CommodityEntity> mCategoryItems = new ArrayList<CommodityEntity>();

    private boolean isEdit = false;

    public String getmMerchantName() {
        return mMerchantName;
    }

    public void setmMerchantName(String mMerchantName) {
        this.mMerchantName = mMerchantName;
    }

    public void addItem(CommodityEntity commonEntity) {
        mCategoryItems.add(commonEntity);
    }

    /**
     * Positions start at 1, so position 1 returns the first item and position 0 maps to none.
     */
    public CommodityEntity getItem(int pPosition) {
        return mCategoryItems.get(pPosition - 1);
    }

    /**
     * Adds two to the item count, e.g. three items report 5: slot 0 and slot 4 map to no item,
     * slots 1 to 3 to the items.
     */
    public int getItemCount() {
        return mCategoryItems.size() + 2;
    }

    public List<CommodityEntity> getmCategoryItems() {
        return mCategoryItems;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
