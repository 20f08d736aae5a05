/*
 * Shows a static user agreement page. After injection fills the Views holder, init sets up the
 * custom title bar with this activity and a left-side title. Nothing else runs.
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
 * 用户协议Activity. <br/>
 */
@InjectLayer(R.layout.activity_agreement)
public class AgreementActivity extends Activity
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
		views.widget_custom_titlebar.setLeftTitle("用户协议");
	}

	/**
	 * Injection must fill this holder before init, which dereferences its title bar.
	 */
	class Views
	{
		public CustomTitleBar widget_custom_titlebar;
	}

}
