/*
 * Lists the membership levels and their discounts from the "Rate" API action. An accepted reply
 * stores the level list, and setViewData turns each level into a row map with a background
 * drawable chosen by the level's position, its description, and a discount line built from
 * showRate. The whole list of rows is then handed to the adapter.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.LvPreferentAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.Level;
import com.zenravik.entity.LevelEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_mine_lv)
public class MineLVPreferentialActivity extends Activity {

	@InjectAll
	Views views;
	private List<Map<String, Object>> data;
	private LvPreferentAdapter adapter;
	
	@InjectInit
	private void initView() {
		initTitleBar();
		// Rows accumulate in data and are never cleared, so each accepted reply appends to what an
		// earlier one added.
		data = new ArrayList<Map<String,Object>>();
		loadRate();
		adapter = new LvPreferentAdapter(MineLVPreferentialActivity.this);
		views.lv_listview.setAdapter(adapter);
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("等级享优惠");
	}
	
	class Views {
		public CustomTitleBar widget_custom_titlebar;
		@InjectBinder(listeners = { OnItemClick.class }, method = "onItemClick")
		private ListView lv_listview;
	}
	
	/**
	 * Filled from the last accepted reply; setViewData is only called when it is non-null.
	 */
	private List<LevelEntity> levelList;
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	private void setViewData() {
		// background colour goes by level index
		for (int i = 0; i < levelList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The index bands are 0–1 green, 2–3 blue, 4–5 yellow, 6–7 purple, 8 red, and orange
			// from 9 on; index 6, for example, gets the purple background.
			if (i <= 1) {
				map.put("bg", R.drawable.lv_bg_green);
			} else if (i <= 3) {
				map.put("bg", R.drawable.lv_bg_blue);
			} else if (i <= 5) {
				map.put("bg", R.drawable.lv_bg_yellow);
			} else if (i <= 7) {
				map.put("bg", R.drawable.lv_bg_purple);
			} else if (i <= 8) {
				map.put("bg", R.drawable.lv_bg_red);
			} else {
				map.put("bg", R.drawable.lv_bg_orange);
			}
			String sNumber = levelList.get(i).getDes();
			map.put("number", sNumber);
			int rateI = levelList.get(i).showRate();
			// The row text puts the level's showRate value into a fixed sentence: a rate of 9
			// gives "购物享9折 （特价商品除外）".
			String sText = "购物享" + rateI + "折 （特价商品除外）";
			map.put("text", sText);
			data.add(map);
		}
		adapter.setData(data);
	}
	
	AjaxCallBack rateCallBack = new AjaxCallBack() {
		
		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			
			Level levelO = Handler_Json.JsonToBean(Level.class, entity.getContentAsString());
			
			if(Util.handerCallBack(MineLVPreferentialActivity.this, levelO, 0)) {
				levelList = levelO.getLevel_info();
				// A reply without level_info is accepted but leaves the list empty.
				if(levelList != null) {
					setViewData();
				}
			}
		}
		
		
		@Override
		public boolean stop() {
			return false;
		}};
		
	private void loadRate() {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Rate"),
				APIActions.ApiApp_RateList(), rateCallBack);
	}	
}
