/*
 * Shows a static about page. After injection fills the Views holder, init sets up the custom title
 * bar with this activity and a left-side title. No other logic runs.
 */
package com.zenravik.activity;

import android.app.Activity;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

/**
 * 关于页面Activity. <br/>
 */
@InjectLayer(R.layout.activity_aboat)
public class AboatActivity extends Activity
{
	@InjectAll
	Views views;

	@InjectBefore
	private void intentParam()
	{

	}

	@InjectInit
	private void init()
	{
		initTitleBar();
		setViewStatus();
	}

	private void setViewStatus()
	{
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar()
	{
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("关于蓝橙");
	}

	class Views
	{
		public CustomTitleBar widget_custom_titlebar;
	}

}
