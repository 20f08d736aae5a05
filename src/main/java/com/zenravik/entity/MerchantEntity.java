/*
 * Groups CommodityEntity items under a merchant name with an edit flag, and exposes them with
 * positions shifted by one so that position 0 holds no item.
 */
package com.zenravik.entity;

import java.util.ArrayList;
import java.util.List;

public class MerchantEntity {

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

    public void addItems(List<CommodityEntity> commonEntitys) {
        mCategoryItems.addAll(commonEntitys);
    }

    /**
     * Position 1 maps to the first item; position 0 or any position past the item count makes the
     * list throw IndexOutOfBoundsException.
     */
    public CommodityEntity getItem(int pPosition) {
        return mCategoryItems.get(pPosition - 1);
    }

    /**
     * One more than the item count, e.g. three items report 4, matching the one-position offset
     * used by getItem.
     */
    public int getItemCount() {
        return mCategoryItems.size() + 1;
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
