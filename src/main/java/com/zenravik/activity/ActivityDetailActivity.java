/*
 * Shows an activity detail page whose layout also carries login, forgot-password and register
 * images, each bound to click. The login image posts a request to the Login endpoint with fixed
 * arguments, and callBack handles the reply. The other two images start ForgotPasswordActivity or
 * RegistActivity. A successful reply stores the session token and sets the current user.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.common.Constant;
import com.zenravik.common.SessionOperate;
import com.zenravik.entity.Login;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

/**
 * 活动详情Activity. <br/>
 */
@InjectLayer(R.layout.activity_activitydetail)
public class ActivityDetailActivity extends Activity
{
	@InjectAll
	Views views;

	/** 选择Checked */
	private boolean ischecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@InjectBefore
	private void intentParam()
	{
		getIntent();
	}

	@InjectInit
	private void init()
	{
		initTitleBar();

	}

	private void initTitleBar()
	{
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("平安夜送“苹果”");
	}

	/**
	 * Dispatches on the clicked view's id. Only the three images bound in Views reach here, and
	 * any other id falls through and does nothing.
	 */
	public void click(View v)
	{
		switch (v.getId())
		{
			case R.id.login_login:

				// The call returns at once, and callBack on this activity handles the outcome
				// later.
				FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Login"), APIActions.ApiApp_Login("test", "123456"), callBack);

				break;

			case R.id.login_forget_password:
				Intent intent_forget = new Intent(ActivityDetailActivity.this, ForgotPasswordActivity.class);
				startActivity(intent_forget);

				break;

			case R.id.login_regist:
				Intent intent_regist = new Intent(ActivityDetailActivity.this, RegistActivity.class);
				startActivity(intent_regist);
				break;

		}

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
			Login login = Handler_Json.JsonToBean(Login.class, entity.getContentAsString());
			// A missing parse result or an empty token ends handling silently, so nothing is
			// stored or logged.
			String token = login != null ? login.getToken() : null;
			if (!TextUtils.isEmpty(token))
			{
				// With a token present, success also needs the code to equal Constant.HTTP_OK. Any
				// other code takes the else branch, which logs the server message, or a fallback
				// text when that message is empty.
				if (login != null && login.getCode() == Constant.HTTP_OK)
				{
					LogUtil.d(login.toString());
					LogUtil.d("获取数据成功!");

					if (!TextUtils.isEmpty(login.getToken()))
					{
						// The token is stored before the user is set. The user is then read back
						// and logged by name and id.
						SessionOperate.storeSession(ActivityDetailActivity.this, login.getToken());
						UserEntity.setCurrentUser(login.getUser());
						UserEntity user = UserEntity.getCurrentUser();
						LogUtil.d("name = " + user.getUsername());
						LogUtil.d("id = " + user.getId());
					}
				}
				else
				{
					String msgString = login.getMsg();
					if (!TextUtils.isEmpty(msgString))
					{
						LogUtil.d(msgString);
					}
					else
					{
						LogUtil.d("链接服务器失败");
					}

				}
			}

		}
	};

	class Views
	{

		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public ImageView login_regist;

		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public ImageView login_login;

		/**
		 * This field is not bound to click, so it gets no listener here.
		 */
		public TextView login_password;

		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public ImageView login_forget_password;

		public CustomTitleBar widget_custom_titlebar;

	}

}
