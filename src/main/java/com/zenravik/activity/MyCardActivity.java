/*
 * Menu screen for the user's cards and coupons. Three rows share one click listener that switches
 * on the view id to open MemberCardActivity, DiscountListActivity or ActivationCardActivity. init
 * sets up the title bar before attaching that listener.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

/**
 * Description: 我的卡券
 * ClassName:    com.zenravik.activity#MyCardActivity.java
 *
 */
@InjectLayer(R.layout.activity_mycard)
public class MyCardActivity extends Activity {
	@InjectAll
	Views views;

	@InjectBefore
	private void intentParam() {
		
	}

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}

	/**
	 * 视图赋值(增加点击事件)
	 */
	private void setViewStatus() {
		// Every row needs this listener, because onClick only dispatches by id and ignores any
		// view it does not recognise.
		views.layout_cart.setOnClickListener(onClickListener);
		views.layout_discount.setOnClickListener(onClickListener);
		views.layout_bind_cart.setOnClickListener(onClickListener);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("我的卡券");
		views.widget_custom_titlebar.setRightBtnOnClickListener(onRightBtnOnClickListener);
	}

	/**
	 * 点击事件
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case starts its screen with startActivity and expects no result back, so
			// returning leaves this menu unchanged.
			switch (v.getId()) {
			case R.id.layout_cart:
				Intent cardIntent = new Intent(MyCardActivity.this, MemberCardActivity.class);
				startActivity(cardIntent);
				break;
			case R.id.layout_discount:
				Intent intent = new Intent(MyCardActivity.this, DiscountListActivity.class); //优惠券列表
				startActivity(intent);			
				break;
			case R.id.layout_bind_cart:
				Intent bingIntent = new Intent(MyCardActivity.this, ActivationCardActivity.class);	//绑定会员卡
				startActivity(bingIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 右按键
	 */
	private OnClickListener onRightBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		private RelativeLayout layout_cart, layout_discount, layout_bind_cart;
	}
}
