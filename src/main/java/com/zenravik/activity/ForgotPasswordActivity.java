/*
 * Lets a user recover a password in two network steps: it asks the server to send an SMS code to
 * the typed phone number, then sends the phone number and the entered code for verification. On
 * verification success it opens SetPasswordActivity for a result, and when that screen returns the
 * success result code, this activity passes the same code and data back and finishes. The click
 * listener and the two callbacks share the phone, smsCode and isCheckedSmsCode fields. Views are
 * filled by the injection framework and read by init and the listeners.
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
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.Home;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.TimeButton;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends Activity {

	@InjectAll
	Views views;
	
	/**
	 * Set on every Next click, even when validation then fails, and read later by loadVerificatSms
	 * and by the verify callback when it builds the intent.
	 */
	private String phone;
	private String smsCode;
	
	private boolean isCheckedSmsCode = false;
	
	class Views{
		public CustomTitleBar widget_custom_titlebar_forgotpsw;
		private EditText forgotpassword_phone;
		private EditText forgotpassword_smscode;
		public TimeButton forgotpassword_get_smscode;
		public Button forgotpassword_next;
	}
	
	/**
	 * Runs through the InjectInit annotation and reads views, so it relies on the framework having
	 * filled them first.
	 */
	@InjectInit
	private void init(){
		initTitleBar();
		
		setViewStatus();
	}
	
	private void initTitleBar() {
		views.widget_custom_titlebar_forgotpsw.setActivity(this);
		views.widget_custom_titlebar_forgotpsw.setCenterTitle("找回密码");
	}

	private void setViewStatus() {
		views.forgotpassword_next.setOnClickListener(onClickListener);
		views.forgotpassword_get_smscode.setOnClickListener(onClickListener);
	}
	
	private void loadSmsMsg(String telPhone) {
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(this, "Sms_post"),
				APIActions.ApiApp_SmsMsg(telPhone),
				callBack);
	}
	
	/**
	 * Sends the phone and smsCode fields rather than reading the inputs, so it gives a current
	 * result only after a Next click has just stored them.
	 */
	private void loadVerificatSms(){
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(this, "Forget"),
				APIActions.ApiApp_VerificatSms(phone,smsCode),
				varifcatCallBack);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request code is not checked, so any child that finishes with this result code makes
		// this screen forward that code and the same data to its caller and close.
		if(resultCode == ResultCode.RESULT_FORGOT_PWD_SET_SUCCESS){
			setResult(ResultCode.RESULT_FORGOT_PWD_SET_SUCCESS, data);
			this.finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		if(views.forgotpassword_get_smscode != null){
			views.forgotpassword_get_smscode.onDestroy();
		}
		super.onDestroy();
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forgotpassword_get_smscode:
				String telPhone = views.forgotpassword_phone.getText().toString();
				if(!TextUtils.isEmpty(telPhone)){
					// The flag blocks a second SMS request while one is pending; the send callback
					// clears it on any reply.
					if(!isCheckedSmsCode){
						loadSmsMsg(telPhone);
						isCheckedSmsCode = true;
					}
				}else{
					// With no number the countdown button is called with false, unlike the true
					// used after a successful send, and the user is prompted instead of a request
					// being made.
					views.forgotpassword_get_smscode.startTime(false);
					Toast.makeText(ForgotPasswordActivity.this, "请输入手机号码", 3000).show();
				}
				break;
			case R.id.forgotpassword_next:
				phone = views.forgotpassword_phone.getText().toString();
				smsCode = views.forgotpassword_smscode.getText().toString();
				
				// The phone number is checked before the code, so only one prompt shows per click.
				if(TextUtils.isEmpty(phone)){
					Toast.makeText(ForgotPasswordActivity.this, "请输入手机号码", 3000).show();
				}else if(TextUtils.isEmpty(smsCode)){
					Toast.makeText(ForgotPasswordActivity.this, "请输入验证码", 3000).show();
				}else{
					loadVerificatSms();
				}
				break;
			default:
				break;
			}
		}
	};
	
	AjaxCallBack callBack = new AjaxCallBack() {
		
		@Override
		public void callBack(ResponseEntity response) {
			LogUtil.d("ResponseEntity = " + response);
			// The reply is parsed as CommonEntity and checked with code 6; any reply allows a new
			// request, and only success starts the countdown.
			CommonEntity entity = Handler_Json.JsonToBean(CommonEntity.class, response.getContentAsString());
			isCheckedSmsCode = false;
			if(Util.handerCallBack(ForgotPasswordActivity.this, entity,6)){
				views.forgotpassword_get_smscode.startTime(true);
			}
		}
		
		@Override
		public boolean stop() {
			return false;
		}
	} ;
	AjaxCallBack varifcatCallBack = new AjaxCallBack() {
		
		@Override
		public void callBack(ResponseEntity response) {
			LogUtil.d("ResponseEntity = " + response);

			// The reply is parsed as Home but held as CommonEntity. On success the stored phone
			// and code travel as extras, and starting for a result lets onActivityResult see the
			// password-setting outcome.
			CommonEntity  entity = 	Handler_Json.JsonToBean(Home.class, response.getContentAsString());
			if(Util.handerCallBack(ForgotPasswordActivity.this, entity,6)){
				Intent intent = new Intent(ForgotPasswordActivity.this,SetPasswordActivity.class);
				intent.putExtra("phone",phone);
				intent.putExtra("smscode",smsCode);
				
				startActivityForResult(intent, RequestCode.REQUEST_FORGOT_PWD);
			}
		}
		
		@Override
		public boolean stop() {
			return false;
		}
	} ;
}
