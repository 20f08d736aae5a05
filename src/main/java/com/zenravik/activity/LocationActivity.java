/*
 * Lets the user pick a city from a list and reports the choice to the caller. init builds the
 * adapter, fills a list with two fixed cities and gives that list to the adapter. The item-click
 * handler looks up the tapped row by position in the same list, stores it as the current city
 * through a static setter, and finishes with a result code.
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
import com.android.pc.ioc.view.listener.OnItemClick;
import com.zenravik.adapter.LocationAdapter;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.City;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_message)
public class LocationActivity extends Activity {

	@InjectAll
	Views views;

	private LocationAdapter adapter;
	/**
	 * This is the same list the adapter shows, so onItemClick's position index matches the
	 * adapter's rows only while both keep this order.
	 */
	private List<City> data;

	@InjectInit
	private void init() {
		initTitleBar();
		initView();
		setViewStatus();
	}
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setCenterTitle("选择所在城市");
		
	}

	
	private void initView() {
		adapter = new LocationAdapter(LocationActivity.this);
		views.message_listview.setAdapter(adapter);
	}

	private void setViewStatus() {
		data = new ArrayList<City>();
		getTestData();
		 adapter.setData(data);
	}
	
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City city = data.get(position);
		// The choice is stored through the static setter, and the caller gets only a result code
		// with no intent data.
		City.setCurrentCity(city);
		setResult(ResultCode.RESULT_HOME_SELECT_CITY);
		finish();
		
    }

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		/**
		 * Item clicks are bound to onItemClick by its method name, so renaming that method breaks
		 * the binding.
		 */
		@InjectBinder(listeners = {OnItemClick.class}, method = "onItemClick")
		private ListView message_listview;

	}
	
	private void getTestData(){
		City city1 = new City();
		city1.setRegion_id(60);
		city1.setRegion_name("厦门市");
		city1.setBrief_name("厦门");
		

		City city2 = new City();
		city2.setRegion_id(58);
		city2.setRegion_name("泉州市");
		city2.setBrief_name("泉州");
		
		data.add(city1);
		data.add(city2);
	
	}
	
	
	
}
