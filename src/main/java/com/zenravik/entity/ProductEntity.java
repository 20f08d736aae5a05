/*
 * Serializable product record used for display and for building order requests; num and check are
 * the only fields with setters. The static helpers work on lists: getTotalNum sums num, listTojson
 * pairs each id with its num, and menuIdTojson writes the ids alone.
 */
package com.zenravik.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品
 */
public class ProductEntity implements Serializable {

	private int id;

	private String name;

	private String short_desc;

	private float price;

	private float market_price;

	private String unit;

	private PictureEntity pic;

	/**
	 * 数量
	 */
	private int num;

	private int stock;

	private String detail_url;

	private String property_detail;

	/**
	 * 1 普通 2 赠品 3 积分兑换
	 */
	private int m_product_type;

	private boolean is_special_price;

	private float special_price;

	/**
	 * The special price and its start and end strings are returned as stored; nothing here
	 * compares them with the current time or picks between price and special_price.
	 */
	private String special_price_start_at;

	private String special_price_end_at;

	/**
	 * 点菜时是否选中，本地使用
	 */
	private boolean check;

	/**
	 * 是否蔬菜
	 */
	private boolean vegetables;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShort_desc() {
		return short_desc;
	}

	public float getPrice() {
		return price;
	}

	public float getMarket_price() {
		return market_price;
	}

	public String getUnit() {
		return unit;
	}

	public PictureEntity getPic() {
		return pic;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getStock() {
		return stock;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public String getProperty_detail() {
		return property_detail;
	}

	public int getM_product_type() {
		return m_product_type;
	}

	public boolean getIs_special_price() {
		return is_special_price;
	}

	public float getSpecial_price() {
		return special_price;
	}

	public String getSpecial_price_start_at() {
		return special_price_start_at;
	}

	public String getSpecial_price_end_at() {
		return special_price_end_at;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isVegetables() {
		return vegetables;
	}

	/**
	 * 商品总件数
	 */
	public static int getTotalNum(List<ProductEntity> list) {
		// An empty list gives 0, and nums 2 and 3 give 5. A null list throws, and a sum beyond the
		// int range wraps.
		int total = 0;
		for (ProductEntity entity : list) {
			total += entity.getNum();
		}
		return total;
	}

	/**
	 * 下单商品列表 [{"product_id":1,"num":2}]
	 */
	public static String listTojson(List<ProductEntity> list) {
		// Writes only id and num for each item, so a quantity of 0 is sent as is. On JSONException
		// it returns an empty string rather than null.
		try {
			JSONArray array = new JSONArray();
			for (ProductEntity entity : list) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("product_id", entity.getId());
				jsonObject.put("num", entity.getNum());
				array.put(jsonObject);
			}
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 所点菜品的 id 数组
	 */
	public static String menuIdTojson(List<ProductEntity> list) {
		// No try block is needed because JSONArray.put(int) throws no checked exception.
		// Duplicates are kept, so ids 3, 3 and 7 give [3,3,7].
		JSONArray array = new JSONArray();
		for (ProductEntity entity : list) {
			array.put(entity.getId());
		}
		return array.toString();
	}
}
