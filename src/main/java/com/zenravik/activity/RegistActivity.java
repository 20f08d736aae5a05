/*
 * Runs the user registration screen: the phone field feeds an SMS-code request, and the register
 * button sends phone, code and password to the server after local checks. Both requests go through
 * FastHttpHander.ajaxCustom with URLs built by APIActions.createFastUrl, and their replies arrive
 * in the two AjaxCallBack fields. Two flags are shared between the click handler and the
 * callbacks: one records whether the agreement box is ticked, the other blocks repeat SMS requests
 * until a reply comes back. A successful registration hands the phone number back to the caller as
 * an activity result and closes the screen.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.Home;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.TimeButton;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_regist)
public class RegistActivity extends Activity {
	@InjectAll
	Views views;

	/**
	 * 同意协议变量
	 */
	private boolean ischecked = false;
	/**
	 * 判断是否获取了验证码
	 */
	private boolean isCheckedSmsCode = false;

	/**
	 * One listener serves all four clickable views wired in setViewStatus, and it branches on the
	 * view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regist_get_smscode:
				String telPhone = views.et_regist_phone.getText().toString();
				if (!TextUtils.isEmpty(telPhone)) {
					// The flag blocks a second SMS request while one is pending; it is reset when
					// the server's reply arrives.
					if (!isCheckedSmsCode) {
						loadSmsMsg(telPhone);
						isCheckedSmsCode = true;
					}
				} else {
					// With no phone entered, startTime is called with false rather than true, and
					// no request is sent.
					views.regist_get_smscode.startTime(false);
					Toast.makeText(RegistActivity.this, "请输入手机号码",
							3000).show();
				}
				break;
			case R.id.regist_regist:
				String phone = views.et_regist_phone.getText().toString();
				String smsCode = views.et_regist_smscode.getText().toString();
				String pwd = views.et_regist_set_password.getText().toString();
				String comPwd = views.et_regist_sure_password.getText()
						.toString();

				// Checks run in this order: phone, code, password, confirmation, match, agreement.
				// The first failure shows a toast and returns, so no request goes out.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(RegistActivity.this, "请输入手机号码",
							3000).show();
					return;
				}

				if (TextUtils.isEmpty(smsCode)) {
					Toast.makeText(RegistActivity.this, "请输入验证码",
							3000).show();
					return;
				}

				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(RegistActivity.this, "请输入密码",
							3000).show();
					return;
				}

				if (TextUtils.isEmpty(comPwd)) {
					Toast.makeText(RegistActivity.this, "请输入确认密码",
							3000).show();
					return;
				}

				if (!pwd.equals(comPwd)) {
					Toast.makeText(RegistActivity.this, "密码不一致",
							3000).show();
					return;
				}
				if (!ischecked) {
					Toast.makeText(RegistActivity.this, "请阅读协议",
							3000).show();
					return;
				}
				loadRegist(phone, smsCode, pwd);
				break;
			case R.id.regist_check:
				// Each tap flips the agreement flag and makes the register button clickable
				// exactly when the flag ends up true.
				if (ischecked) {
					ischecked = false;
					views.regist_regist.setClickable(false);
				} else {
					views.regist_regist.setClickable(true);
					ischecked = true;
				}
				break;
			case R.id.regist_user_agreement:
				Intent intent = new Intent(RegistActivity.this,
						AgreementActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);// 设置Activity
		views.widget_custom_titlebar.setCenterTitle("用户注册");
	}

	private void setViewStatus() {
		views.regist_get_smscode.setOnClickListener(onClickListener);
		views.regist_check.setOnClickListener(onClickListener);
		views.regist_regist.setOnClickListener(onClickListener);
		views.regist_user_agreement.setOnClickListener(onClickListener);
	}

	private void loadSmsMsg(String telPhone) {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Sms_post"),
				APIActions.ApiApp_SmsMsg(telPhone), callBack);
	}

	private void loadRegist(String telPhone, String code, String pwd) {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Regist"),
				APIActions.ApiApp_Regist(telPhone, code, pwd), registCallBack);
	}

	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			CommonEntity commonEntity = Handler_Json.JsonToBean(Home.class,
					entity.getContentAsString());
			// Cleared before the result is checked, so a rejected reply also lets the user ask for
			// a new code.
			isCheckedSmsCode = false;
			if (Util.handerCallBack(RegistActivity.this, commonEntity,
					6)) {
				// Only a reply that handerCallBack accepts starts the countdown on the button.
				views.regist_get_smscode.startTime(true);
			}
		}

		@Override
		public boolean stop() {
			return false;
		}

	};

	AjaxCallBack registCallBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			CommonEntity commonEntity = Handler_Json.JsonToBean(Home.class,
					entity.getContentAsString());
			if (Util.handerCallBack(RegistActivity.this, commonEntity,
					6)) {
				// The phone is read from the field when the reply arrives, not when register was
				// tapped, and is returned under the key phone with RESULT_REGIST_SUCCESS.
				String phone = views.et_regist_phone.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("phone", phone);
				setResult(ResultCode.RESULT_REGIST_SUCCESS, intent);
				finish();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	// 页面销毁时释放倒计时按钮
	@Override
	protected void onDestroy() {
		if (views.regist_get_smscode != null) {
			views.regist_get_smscode.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Field names match the view ids switched on in the click listener, such as
	 * regist_get_smscode.
	 */
	class Views {
		/** 手机号 */
		public EditText et_regist_phone;
		/** 输入验证码 */
		public EditText et_regist_smscode;
		/** 获取验证码 */
		public TimeButton regist_get_smscode;
		/** 设置密码 */
		public EditText et_regist_set_password;
		/** 确认密码 */
		public EditText et_regist_sure_password;
		/** 同意协议 */
		public View regist_check;
		/** 注册 */
		public View regist_regist;
		/** 用户协议 */
		public View regist_user_agreement;
		/** 标题栏 */
		public CustomTitleBar widget_custom_titlebar;
	}
}
