/*
 * Carries a list of CardEntity items in card_list; the getter returns the stored list reference
 * itself, possibly null.
 */
package com.zenravik.entity;

import java.util.List;

public class Card extends CommonEntity {

    private List<CardEntity> card_list;

    public List<CardEntity> getCard_list() {
        return card_list;
    }

    public void setCard_list(List<CardEntity> card_list) {
        this.card_list = card_list;
    }
}
