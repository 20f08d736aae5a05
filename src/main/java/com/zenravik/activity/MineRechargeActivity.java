/*
 * Runs the recharge screen. It reads the amount typed by the user and picks a payment id from the
 * radio buttons, then posts a recharge request. When Util.handerCallBack accepts the reply, it
 * opens WebPayActivity on the recharge page with that amount. The screen closes only when the web
 * page returns the pay-success result code.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.common.APIConstant;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.WebPayEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

/**
 * 充值
 */
@InjectLayer(R.layout.activity_mine_racharge)
public class MineRechargeActivity extends Activity {

	@InjectAll
	Views views;

	/**
	 * Holds the text last read from the input box. The response callback parses this same field
	 * into the amount it sends on.
	 */
	private String value;

	@InjectInit
	private void init() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("充值");
		views.recharge_confirm.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			value = views.recharge_edit.getText().toString();
			// Only emptiness is checked before sending. For example, "0" or " 5" passes and is
			// sent as typed.
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(MineRechargeActivity.this, "请输入充值金额", 3000).show();
				return;
			}
			// 1支付宝,2微信,3银联
			int paymentId = views.recharge_wechat.isChecked() ? 2 : views.recharge_uniompay.isChecked() ? 3 : 1;
			// The payment id comes from the nested conditional above. WeChat checked gives 2,
			// otherwise UnionPay checked gives 3, otherwise 1, so with neither radio checked the
			// request goes out with 1.
			FastHttpHander.ajaxCustom(APIActions.createFastUrl(MineRechargeActivity.this, APIConstant.URL_API_RECHARGE),
					APIActions.ApiApp_Recharge(paymentId, value), callBack);
		}
	};

	private AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			CommonEntity commonEntity = Handler_Json.JsonToBean(CommonEntity.class, responseEntity.getContentAsString());
			// Builds and launches the web page only when Util.handerCallBack returns true for the
			// parsed CommonEntity with flag 0.
			if (Util.handerCallBack(MineRechargeActivity.this, commonEntity, 0)) {
				WebPayEntity webPayEntity = new WebPayEntity();
				webPayEntity.setTitle("充值");
				// The page URL is rebuilt on each success from the current server domain.
				webPayEntity.setUrl("http://" + APIActions.getServerDomain() + "/mobile/index.php/recharge_app");
				Intent intent = new Intent(MineRechargeActivity.this, WebPayActivity.class);
				intent.putExtra("ad_entity", webPayEntity);
				// The amount is sent as a float parsed from the stored text, so "12.5" arrives as
				// 12.5f.
				intent.putExtra("pay_money", Float.parseFloat(value));
				startActivityForResult(intent, RequestCode.REQUEST_WEB_PAY);
			}
		}

		@Override
		public boolean stop() {
			// Returns false on every call.
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pay-success code closes the screen; the request code is not checked. Any other
		// result, such as backing out of the web page, leaves the form open so the user can try
		// again.
		if (resultCode == ResultCode.RESULT_ORDER_PAY_SUCCESS) {
			finish();
		}
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		public EditText recharge_edit;
		public RadioButton recharge_wechat;
		public RadioButton recharge_uniompay;
		public Button recharge_confirm;
	}
}
