/*
 * Shows the current user's phone number and changes the password. A click on the modify button
 * checks the three password fields in order, sends the old and new password to the "Customer" API
 * action, and closes the screen once the reply is accepted.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.Home;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_account_safe)
public class MineAccountSafeActivity extends Activity {

	@InjectAll
	Views views;

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("账号安全");
	}

	private void setViewStatus() {
		// The account line is filled from the telephone of UserEntity's current user.
		views.tv_account.setText(UserEntity.getCurrentUser()
				.getTelphone());
		views.btn_modify.setOnClickListener(onClickListener);
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		public TextView tv_account;
		public EditText et_old_pwd;
		public EditText et_new_pwd;
		public EditText et_com_new_pwd;
		public Button btn_modify;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_modify:
				String oldPwd = views.et_old_pwd.getText().toString();
				String pwd = views.et_new_pwd.getText().toString();
				String comPwd = views.et_com_new_pwd.getText().toString();
				// The checks stop at the first failure, so at most one prompt shows and no request
				// is sent. For example, filled fields with new "abc1" and confirmation "abc2" get
				// the mismatch prompt. The old password is only checked for being non-empty.
				if (TextUtils.isEmpty(oldPwd)) {
					Toast.makeText(MineAccountSafeActivity.this, "请输入旧密码", 3000).show();
				} else if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(MineAccountSafeActivity.this, "请输入新密码", 3000).show();
				} else if (TextUtils.isEmpty(comPwd)) {
					Toast.makeText(MineAccountSafeActivity.this, "请输入确认密码", 3000).show();
				} else if (!pwd.equals(comPwd)) { 
					Toast.makeText(MineAccountSafeActivity.this, "密码不一致", 3000).show();
				} else {
					loadChangePwd(oldPwd, pwd);
				}
				break;
			}
		}
	};

	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {

			LogUtil.d("ResponseEntity = " + entity);
			// The reply is parsed as Home and held as CommonEntity, the type Util.handerCallBack
			// receives.
			CommonEntity info = Handler_Json.JsonToBean(Home.class, entity.getContentAsString());

			// Only an accepted reply closes the screen; otherwise the user stays with the typed
			// fields intact.
			if (Util.handerCallBack(MineAccountSafeActivity.this, info, 6)) {

				finish();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	private void loadChangePwd(String oldpsw, String newpsw) {

		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Customer"),
				APIActions.ApiApp_ChangePwd(oldpsw, newpsw), callBack);
	}

}
