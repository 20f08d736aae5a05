/*
 * Carries a page of CommentEntity items together with three separate counters for good, middle and
 * bad comments, all on top of the CommonEntity fields.
 */
package com.zenravik.entity;

import java.util.List;

public class CommentList extends CommonEntity {

    /**
     * The three counts are plain ints that default to 0 and are not derived from comment_list, so
     * their sum can differ from the list size.
     */
    private int comment_good_num;

    private int comment_middle_num;

    private int comment_bad_num;

    private List<CommentEntity> comment_list;

    public List<CommentEntity> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentEntity> comment_list) {
        this.comment_list = comment_list;
    }

    public int getComment_good_num() {
        return comment_good_num;
    }

    public void setComment_good_num(int comment_good_num) {
        this.comment_good_num = comment_good_num;
    }

    public int getComment_middle_num() {
        return comment_middle_num;
    }

    public void setComment_middle_num(int comment_middle_num) {
        this.comment_middle_num = comment_middle_num;
    }

    public int getComment_bad_num() {
        return comment_bad_num;
    }

    public void setComment_bad_num(int comment_bad_num) {
        this.comment_bad_num = comment_bad_num;
    }
}
