/*
 * Signs the user in with phone and password, then returns to the caller with a result code that
 * says whether a login flag is stored. The login button checks that both fields are filled and
 * sends the request. On success, the callback stores an auto-login flag, the session token, the
 * current user, the address list and the region, and then calls goBack. goBack is also reached
 * from the title-bar back button and the hardware back key, and it picks the result code from that
 * stored flag. The registration and forgot-password screens are started for a result, and when
 * either succeeds, the phone number it returns is put into the account field.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.application.App;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.common.SessionOperate;
import com.zenravik.db.AddressService;
import com.zenravik.entity.AddressEntity;
import com.zenravik.entity.Login;
import com.zenravik.entity.Provinces;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.xml.AreaService;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 登陆功能实现
 * 
 */
@InjectLayer(R.layout.activity_login) 
public class LoginActivity extends Activity{
	
	@InjectAll
    Views views;

	private boolean ischecked = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@InjectBefore
	private void intentParam(){
	}
	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}

	private void setViewStatus() {
		views.login_forget_password.setOnClickListener(onClickListener);
		views.login_regist.setOnClickListener(onClickListener);
		views.login_login.setOnClickListener(onClickListener);
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this,onTitleBarBackListener);
		views.widget_custom_titlebar.setCenterTitle("账户登录");
		
	}
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_forget_password:
				  Intent intent_forget = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
				   startActivityForResult(intent_forget, RequestCode.REQUEST_FORGOT_PWD);
				break;
			case R.id.login_regist:
				 Intent intent_regist = new Intent(LoginActivity.this,RegistActivity.class);
				 startActivityForResult(intent_regist, RequestCode.REQUEST_REGIST);
				 
				break;
			case R.id.login_login:
				String phone = views.login_account.getText().toString();
				String pwd = views.login_password.getText().toString();
				// The phone is checked first, so when both fields are empty only the phone prompt
				// appears.
				if(TextUtils.isEmpty(phone)){
					Toast.makeText(LoginActivity.this, "请输入手机号码", 3000).show();
				}else if(TextUtils.isEmpty(pwd)){
					Toast.makeText(LoginActivity.this, "请输入密码", 3000).show();
				}else{
					loadLogin(phone,pwd);
				}
				
				break;

			default:
				break;
			}
		}
	};

	
	private void loadLogin(String phone, String pwd) {
		// The reply is handled by callBack, which acts only when Util.handerCallBack accepts it.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Login","unloading"),
				APIActions.ApiApp_Login(phone, pwd), callBack);
	}
	
	AjaxCallBack callBack = new AjaxCallBack() {
		public boolean stop() {
			return false;
		};

		public void callBack(ResponseEntity entity) {

			LogUtil.d("ResponseEntity = " + entity);
			Login entityLogin = Handler_Json.JsonToBean(Login.class, entity.getContentAsString());

			if (Util.handerCallBack(LoginActivity.this, entityLogin, 0)) {
				LogUtil.d("获取数据成功!");
				SharedPreferences appPrefs = App.app.getAppPreferences();
				// 储存登陆标志
				appPrefs.edit().putBoolean("auto_login", true).commit();	
				SessionOperate.storeSession(LoginActivity.this, entityLogin.getToken());
				UserEntity.setCurrentUser(entityLogin.getUser());
				Provinces region = entityLogin.getRegin();
				List<AddressEntity> adList = entityLogin.getAddress();
				// The returned address list is saved through the AddressService instance, and the
				// region is saved through AreaService.
				AddressService.getInstance(LoginActivity.this).saveInfos(adList);//保存地址信息
				//保存区域信息
				AreaService.save(region, LoginActivity.this);
				goBack();
				
			}
		};
	};

	CustomTitleBar.OnTitleBarBackListener onTitleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {
		@Override
		public void onBtnBackPressed() {
			goBack();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by goBack, which sets a result and finishes. Returning false keeps the
		// key from reaching the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return false;
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回并传递相应的标志
	 */
	private void goBack(){
			// The flag lives in app preferences, so it can also be true from an earlier login and
			// not only from this screen.
			Boolean autoLogin = App.app.getAppPreferences().getBoolean("auto_login", false);
			if (autoLogin) {
				setResult(ResultCode.RESULT_LOGIN_BACK);
			}else {
				setResult(ResultCode.RESULT_LOGIN_MAIN);
			}

			finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both a successful registration and a successful password reset send back the phone
		// number, which is filled in here so the user only needs to enter the password.
		if(resultCode == ResultCode.RESULT_REGIST_SUCCESS||resultCode  == ResultCode.RESULT_FORGOT_PWD_SET_SUCCESS){
			String phone = data.getStringExtra("phone");
			
			views.login_account.setText(phone);
		}

	}
	
	class Views {
		public EditText login_account;
		public EditText login_password;
		public TextView login_forget_password;
		public ImageView login_regist;
		public CustomTitleBar widget_custom_titlebar;
		public Button login_login;
	}

}
