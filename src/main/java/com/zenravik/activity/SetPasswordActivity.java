/*
 * Sets a new password in the forgot-password flow, using the phone and SMS code that the starting
 * Intent carries as phone and smscode. The confirm button checks that both password fields are
 * filled in and equal, then posts phone, code and new password to the Forget action. When
 * Util.handerCallBack accepts the reply, the activity finishes with RESULT_FORGOT_PWD_SET_SUCCESS
 * and hands the phone back to the caller.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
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
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_set_password)
public class SetPasswordActivity extends Activity {
	@InjectAll
	Views views;
	private String phone;
	private String smsCode;

	@InjectBefore
	private void initPama() {
		// Either value is null if the caller did not supply it, and both are sent to the server
		// unchanged.
		phone = getIntent().getStringExtra("phone");
		smsCode = getIntent().getStringExtra("smscode");
	}

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar_setpsw.setActivity(this);
		views.widget_custom_titlebar_setpsw.setCenterTitle("设置新密码");
	}

	// UI效果
	private void setViewStatus() {
		views.forgotpassword_sure.setOnClickListener(onClickListener);
	}

	// ----Action----
	private void loadForget(String telPhone, String code, String pwd) {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Forget"),
				APIActions.ApiApp_ForgetPwd(telPhone, code, pwd), callBack);
	}

	// ----点击事件----
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forgotpassword_sure:
				String pwd = views.forgotpassword_newpsw.getText().toString();
				String comPwd = views.forgotpassword_surepsw.getText()
						.toString();
				// The checks run in order and stop at the first failure. For example, "abc" and
				// "abd" pass both empty checks and end at the mismatch message, and no request is
				// sent.
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(SetPasswordActivity.this, "请输入密码",
							3000).show();
					return;
				}
				if (TextUtils.isEmpty(comPwd)) {
					Toast.makeText(SetPasswordActivity.this, "请输入确认密码",
							3000).show();
					return;
				}
				// The comparison is exact and case-sensitive, and no length or content rule is
				// applied.
				if (!pwd.equals(comPwd)) {
					Toast.makeText(SetPasswordActivity.this, "密码不一致",
							3000).show();
					return;
				}
				loadForget(phone, smsCode, pwd);
				break;
			}
		}
	};
	// ---------------接口回调---------------
	AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity r) {
			LogUtil.d("ResponseEntity = " + r);
			CommonEntity commonEntity = Handler_Json.JsonToBean(Home.class,
					r.getContentAsString());

			if (Util.handerCallBack(SetPasswordActivity.this, commonEntity,
					6)) {
				Intent data = new Intent();
				// The same phone that arrived in the starting Intent goes back in the result
				// Intent.
				data.putExtra("phone", phone);
				setResult(ResultCode.RESULT_FORGOT_PWD_SET_SUCCESS, data);
				finish();

			}

		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	// ---内部类---
	class Views {
		public CustomTitleBar widget_custom_titlebar_setpsw;// 导航

		private EditText forgotpassword_newpsw;// 新密码
		private EditText forgotpassword_surepsw;// 确认密码
		public Button forgotpassword_sure;// 确认按钮
	}
}
