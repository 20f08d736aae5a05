/*
 * Lets the user choose how to pay the amount passed in as "pay_money" and returns that choice to
 * the calling screen. setView reads the current user's balance and shows it, revealing the top-up
 * option only when the balance falls short. Tapping a method finishes with RESULT_PAY_TYPE,
 * carrying "pay_type" and "pay_enough". The top-up checkbox only flips isEnough, which is sent
 * with whichever method is tapped next.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.UserEntity;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

/**
 * 选择支付方式
 * 
 */

@InjectLayer(R.layout.activity_payment_method)
public class PaymentMethodActivity extends Activity {

	@InjectAll
	Views views;

	private String userBalance = "0";// 余额
	private float payMoney = 0;// 付款金额
	private int payType = 1;// 1支付宝,2微信,3银联,0余额
	private Boolean isEnough = false;// 余额不足是否用余额部分补齐

	@InjectBefore
	private void initParam() {
		// Defaults to 0 when the extra is absent; in that case any balance of zero or more counts
		// as enough.
		payMoney = getIntent().getFloatExtra("pay_money", 0);
	}

	@InjectInit
	private void init() {
		setView();
	}

	private void setView() {

		userBalance = UserEntity.getCurrentUser().getBalance();
		views.tv_balance.setText("余额" + userBalance + "元");

		// The balance is held as a string and parsed for the comparison. For example, with balance
		// "20.5" and amount 30, 20.5 < 30, so the difference row is shown.
		double userBalanceD = Double.parseDouble(userBalance);

		if (userBalanceD >= payMoney) {
			views.layout_payment_difference.setVisibility(View.GONE);

		} else {
			views.layout_payment_difference.setVisibility(View.VISIBLE);
		}

		views.ll_balance.setOnClickListener(onClickListener);
		views.cktv_payment_difference.setOnClickListener(onClickListener);
		views.tv_union.setOnClickListener(onClickListener);
		views.tv_alipay.setOnClickListener(onClickListener);
		views.tv_wechat.setOnClickListener(onClickListener);
		views.btn_close.setOnClickListener(onClickListener);
	}

	private void resultIntent(int payType, boolean deductibleBalance) {
		Intent intent = new Intent();
		intent.putExtra("pay_type", payType);
		intent.putExtra("pay_enough", deductibleBalance);
		// The caller reads the choice by these extra keys. finish follows so the result is
		// delivered as soon as this screen closes.
		setResult(ResultCode.RESULT_PAY_TYPE, intent);
		finish();
	}

	// 界面控件
	class Views {
		/** Action的标题 */
		public CustomTitleBar widget_custom_titlebar;

		public LinearLayout ll_balance;
		public LinearLayout layout_payment_difference;
		public TextView tv_balance;
		public CheckedTextView cktv_payment_difference;
		public TextView tv_union;
		public TextView tv_alipay;
		public TextView tv_wechat;
		public ImageView btn_close;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_balance:
				
				// Paying from balance is allowed only when it covers the whole amount. With
				// balance 10 and amount 12.5 the tap breaks out and the screen stays open.
				double userBalanceD = Double.parseDouble(userBalance);
				
				if (userBalanceD < payMoney) {
					break;
				}
				
				payType = 0;
				resultIntent(payType, isEnough);
				break;
			case R.id.cktv_payment_difference:
				// CheckedTextView does not change state on click by itself, so toggle is called
				// here. isEnough then mirrors the new checked state.
				views.cktv_payment_difference.toggle();
				if (views.cktv_payment_difference.isChecked()) {
					isEnough = true;
				} else {
					isEnough = false;
				}
				break;
			case R.id.tv_union:
				payType = 3;
				resultIntent(payType, isEnough);
				break;
			case R.id.tv_alipay:
				payType = 1;
				resultIntent(payType, isEnough);
				break;
			case R.id.tv_wechat:
				payType = 2;
				resultIntent(payType, isEnough);
				break;
			case R.id.btn_close:
				// Closes without calling setResult, so the caller receives the default canceled
				// result and no pay_type.
				finish();
				break;
			}
		}
	};

}
