/*
 * Holds picture addresses in three sizes as strings; detail_pic arrives as one bracketed list
 * text, which getDetail_pic splits into a new list on each call.
 */
package com.zenravik.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mid_pic;

    private String small_pic;

    private String detail_pic;

    public String getMid_pic() {
        return mid_pic;
    }

    public void setMid_pic(String mid_pic) {
        this.mid_pic = mid_pic;
    }

    public String getSmall_pic() {
        return small_pic;
    }

    public void setSmall_pic(String small_pic) {
        this.small_pic = small_pic;
    }

    public List<String> getDetail_pic() {
        List<String> detailPicList = new ArrayList<String>();

        // Strips the outer brackets; a null or empty detail_pic gives no pictures.
        String content = TextUtils.isEmpty(detail_pic) ? "" : detail_pic.substring(1, detail_pic.length() - 1);
        if (!TextUtils.isEmpty(content)) {
            // For the text ["a\/b.jpg","c.jpg"] the outer brackets are already gone; each comma
            // piece then loses its first and last character and escaped slashes become plain ones,
            // giving a/b.jpg and c.jpg.
            String[] pic = content.split(",");
            int size = pic.length;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String img = pic[i];
                    String imgRe = img.substring(1, img.length() - 1).replace("\\/", "/");
                    detailPicList.add(imgRe);
                }
            }
        }
        return detailPicList;
    }

    public void setDetail_pic(String detail_pic) {
        this.detail_pic = detail_pic;
    }

}
