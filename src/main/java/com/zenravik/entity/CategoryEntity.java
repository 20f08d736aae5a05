/*
 * Pairs an integer id with a list of SubCategoryEntity children; unlike the wrapper classes here,
 * it does not extend CommonEntity.
 */
package com.zenravik.entity;

import java.util.List;

public class CategoryEntity {

    private int id;

    /**
     * Stays null when never set, because no empty list is created by default.
     */
    private List<SubCategoryEntity> sub_category_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<SubCategoryEntity> getSub_category_list() {
        return sub_category_list;
    }

    public void setSub_category_list(List<SubCategoryEntity> sub_category_list) {
        this.sub_category_list = sub_category_list;
    }
}
