/*
 * Lets the user give a gift card, passed in as card_entity, to another phone number after
 * confirming with an SMS code. The code button asks the server to send an SMS to the current
 * user's own number, and isCheckedSmsCode allows only one pending request. The reply clears that
 * guard and, on success, starts the button's countdown. The send button checks that the recipient
 * phone and code are filled in, posts them with the card id, and on success finishes with
 * ResultCode.RESULT_EDIT_CARD. The screen uses the activity_edit_card layout and relabels it in
 * setViewStatus.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zenravik.entity.CardEntity;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.Home;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.TimeButton;
import com.zh.zhyjstore.R;

/**
 * 赠送商城礼卷
 * 
 */
@InjectLayer(R.layout.activity_edit_card)
public class SendCardActivity extends Activity {
	@InjectAll
	Views views;
	private CardEntity cardEntity;
	/**
	 * Stops repeat SMS requests while one is pending. It resets when the reply arrives.
	 */
	private boolean isCheckedSmsCode = false;

	@InjectBefore
	private void intentParam() {
		// The card is required because the send button reads its id, so without it the screen
		// closes.
		cardEntity = (CardEntity) getIntent().getSerializableExtra(
				"card_entity");
		if (cardEntity == null) {
			this.finish();
		}
	}

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this, R.color.white);
		views.widget_custom_titlebar.setLeftTitle("赠送商城礼卷", R.color.black);
		views.widget_custom_titlebar.setLeftIcon(R.drawable.action_back);
	}

	// UI效果
	private void setViewStatus() {
		// The layout has a week row that this screen does not use, so the row is hidden and the
		// hints and button text are set for sending.
		views.layout_week.setVisibility(View.GONE);
		views.et_phone.setHint("请输入受赠手机号");
		views.et_smscode.setHint("输入您收到的短信验证码");
		views.btn_next.setText("赠送");
		views.btn_get_smscode.setOnClickListener(onClickListener);
		views.btn_next.setOnClickListener(onClickListener);
	}

	// ----Action----
	private void loadSmsMsg(String telPhone) {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Sms_post"),
				APIActions.ApiApp_SmsMsg(telPhone), callBack);
	}

	// 赠送礼卷
	private void loadSendCard(String sendPhone, String code, int cardId) {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Card"),
				APIActions.ApiApp_SendCard(sendPhone, code, cardId), sendCallBack);
	}

	// ----点击事件----
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get_smscode:// 验证，先验证输入手机号码
				// The SMS goes to the signed-in user's number, not to the recipient number typed
				// into et_phone.
				String minePhone = UserEntity.getCurrentUser().getTelphone();
				if (!TextUtils.isEmpty(minePhone)) {
					if (!isCheckedSmsCode) {
						loadSmsMsg(minePhone);
						// The flag stays true until callBack runs, so taps in between send no
						// further request.
						isCheckedSmsCode = true;
					}
				} else {
					// With no stored number no request is sent; instead the button gets
					// startTime(false) and a prompt is shown.
					views.btn_get_smscode.startTime(false);
					Toast.makeText(SendCardActivity.this, "请输入手机号码",
							3000).show();
				}
				break;
			case R.id.btn_next:// 验证验证码以及手机号码,下一步
				String phone = views.et_phone.getText().toString();
				String smsCode = views.et_smscode.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(SendCardActivity.this, "请输入手机号码",
							3000).show();
					return;
				}
				if (TextUtils.isEmpty(smsCode)) {
					Toast.makeText(SendCardActivity.this, "请输入验证码",
							3000).show();
					return;
				}
				// Both fields are non-empty at this point, and their contents are sent as typed
				// with no further checks.
				loadSendCard(phone, smsCode, cardEntity.getId());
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

			// The flag is cleared before the result is checked, so a failed reply also lets the
			// user ask again.
			isCheckedSmsCode = false;
			// The countdown and the success message appear only when Util.handerCallBack accepts
			// the reply.
			if (Util.handerCallBack(SendCardActivity.this, commonEntity,
					6)) {
				views.btn_get_smscode.startTime(true);
				Toast.makeText(SendCardActivity.this, "短信验证码发送成功",
						3000).show();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	AjaxCallBack sendCallBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity r) {
			LogUtil.d("ResponseEntity = " + r);
			CommonEntity commonEntity = Handler_Json.JsonToBean(Home.class,
					r.getContentAsString());

			// When the reply is accepted, the caller gets RESULT_EDIT_CARD with no data Intent;
			// otherwise the screen stays open.
			if (Util.handerCallBack(SendCardActivity.this, commonEntity,
					0)) {
				setResult(ResultCode.RESULT_EDIT_CARD);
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
		public CustomTitleBar widget_custom_titlebar;
		public EditText et_phone;// 手机号码
		public EditText et_smscode;// 验证码
		public LinearLayout layout_week;
		public Button btn_next;
		public TimeButton btn_get_smscode;
	}

	@Override
	protected void onDestroy() {
		// The TimeButton gets its own onDestroy call before the activity is torn down.
		if (views.btn_get_smscode != null) {
			views.btn_get_smscode.onDestroy();
		}
		super.onDestroy();
	}

}
