/*
 * Holds the purchasable card entries as LineCardEntity items in card_list, in addition to the
 * CommonEntity fields.
 */
package com.zenravik.entity;

import java.util.List;

/*
 * 购买洗衣卡
 */
public class LineCard extends CommonEntity {

    private List<LineCardEntity> card_list;

    public List<LineCardEntity> getCard_list() {
        return card_list;
    }

    public void setCard_list(List<LineCardEntity> card_list) {
        this.card_list = card_list;
    }
}
