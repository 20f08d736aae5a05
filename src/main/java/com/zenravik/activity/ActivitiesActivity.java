/*
 * Lists promotional activities and opens the chosen one as a web page. initView sets up the title
 * bar, attaches an empty ActivitiesAdapter to the list and requests the activity list from the
 * Activity endpoint. callBack stores the result in activityList and hands the same list to the
 * adapter, so list positions index directly into activityList. A tapped row is copied into an
 * AdEntity and passed to WebAdActivity under the ad_entity extra.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.ActivitiesAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.ActivityEntity;
import com.zenravik.entity.ActivityService;
import com.zenravik.entity.AdEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 活动服务Activity. <br/>
 */
@InjectLayer(R.layout.activity_activities)
public class ActivitiesActivity extends Activity
{
	@InjectAll
	Views views;

	private ActivitiesAdapter adapter;
	/**
	 * This stays null until a response is accepted. It is the same list the adapter shows, which
	 * keeps row positions and list indexes in step.
	 */
	private List<ActivityEntity> activityList;

	@InjectInit
	private void initView()
	{
		initTitleBar();
		adapter = new ActivitiesAdapter(this);
		views.listView.setAdapter(adapter);
		views.listView.setOnItemClickListener(onItemClickListener);

		// Called last, so the adapter and the click listener exist before any response can arrive.
		loadActivity();
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar()
	{
		views.widget_custom_titlebar.setActivity(this, R.color.bg_red);
		views.widget_custom_titlebar.setCenterTitle("活动服务");
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
		{
			// The tapped row's position indexes activityList directly; for example, the third row
			// maps to activityList.get(2).
			ActivityEntity entity = activityList.get(position);
			// Only the title and url are copied over, because WebAdActivity is handed an AdEntity
			// rather than an ActivityEntity.
			AdEntity adEntity = new AdEntity();
			adEntity.setTitle(entity.getActivity_title());
			adEntity.setUrl(entity.getUrl());

			Intent webIntent = new Intent(ActivitiesActivity.this, WebAdActivity.class);
			webIntent.putExtra("ad_entity",adEntity);
			startActivity(webIntent);
		}
	};

	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
	{
		ActivityEntity entity = activityList.get(position);
		AdEntity adEntity = new AdEntity();
		adEntity.setTitle(entity.getActivity_title());
		adEntity.setUrl(entity.getUrl());

		Intent webIntent = new Intent(ActivitiesActivity.this, WebAdActivity.class);
		webIntent.putExtra("ad_entity",adEntity);
		startActivity(webIntent);
	}

	AjaxCallBack callBack = new AjaxCallBack()
	{
		@Override
		public boolean stop()
		{
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity)
		{
			LogUtil.d("ResponseEntity = " + entity);
			ActivityService activityService = Handler_Json.JsonToBean(ActivityService.class, entity.getContentAsString());
			if(Util.handerCallBack(ActivitiesActivity.this,activityService, 0))
			{
				// Assigned before setData, so that once rows exist, clicks find the matching
				// entries.
				activityList = activityService.getActivity_list();
				adapter.setData(activityList);
			}
		}
	};

	/**
	 * 加载活动
	 */
	private void loadActivity()
	{
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Activity"), APIActions.ApiApp_ActivityList(), callBack);
	}

	class Views
	{
		private ListView listView;
		public CustomTitleBar widget_custom_titlebar;

	}

}
