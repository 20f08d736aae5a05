/*
 * Holds one product comment, for sending or for display. comListTojson turns a list of them into a
 * JSON array string using only product_id, comment_star, comment_type and comment_text. The
 * customer fields and created_at only have getters and are never part of that array.
 */
package com.zenravik.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论
 */
public class CommentEntity {

	private int product_id;

	/**
	 * 星级
	 */
	private int comment_star;

	/**
	 * 1 好评 2 中评 3 差评
	 */
	private int comment_type;

	private String comment_text;

	/**
	 * 本地商品图片，不提交
	 */
	private String productUrl;

	private String customer_name;

	private String customer_url;

	private int customer_level;

	private String created_at;

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public int getComment_star() {
		return comment_star;
	}

	public void setComment_star(int comment_star) {
		this.comment_star = comment_star;
	}

	public void setComment_type(int comment_type) {
		this.comment_type = comment_type;
	}

	public String getComment_text() {
		return comment_text;
	}

	public void setComment_text(String comment_text) {
		this.comment_text = comment_text;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getCustomer_url() {
		return customer_url;
	}

	public int getCustomer_level() {
		return customer_level;
	}

	public String getCreated_at() {
		return created_at;
	}

	/**
	 * 评论列表转成提交的 JSON 数组
	 */
	public static String comListTojson(List<CommentEntity> commentList) {
		// Reads the fields directly because product_id and comment_type have setters but no
		// getters. Only JSONException is caught: that case returns an empty string, a null list
		// still throws a NullPointerException, and an empty list gives "[]".
		try {
			JSONArray comArray = new JSONArray();
			for (CommentEntity entity : commentList) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("product_id", entity.product_id);
				jsonObject.put("comment_star", entity.comment_star);
				jsonObject.put("comment_type", entity.comment_type);
				// With org.json, putting a null value removes the key, so a comment with no text
				// is sent without comment_text.
				jsonObject.put("comment_text", entity.comment_text);
				comArray.put(jsonObject);
			}
			return comArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
