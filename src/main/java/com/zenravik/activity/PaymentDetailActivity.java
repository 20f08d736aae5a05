/*
 * Shows the amount and the user's balance for either a regular order or a card order taken from
 * the intent. The user picks a method on PaymentMethodActivity, which sends back a pay type and an
 * "enough" flag. On confirm, balance payment of a regular order is posted straight to the order
 * API; every other case goes through the web pay page. A pay-success result from either path is
 * passed on to the caller with the same code before this screen finishes.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.zenravik.common.APIActions;
import com.zenravik.common.APIConstant;
import com.zenravik.common.BroadcastConstant;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CardOrderInfoEntity;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.UserEntity;
import com.zenravik.entity.WebPayEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

/**
 * 支付详情
 */
@InjectLayer(R.layout.activity_payment_detai)
public class PaymentDetailActivity extends Activity {

	@InjectAll
	Views views;

	/**
	 * At most one of these two is used. init reads the order's need_pay when orderEntity is set,
	 * and otherwise reads cardOrderInfo.
	 */
	private OrderInfoEntity orderEntity;
	private CardOrderInfoEntity cardOrderInfo;
	private float payMoney = 0;
	/**
	 * -1 means no method has been chosen yet, and confirm refuses to proceed. Once set, the value
	 * indexes PAY_NAMES, so it must stay within 0..3.
	 */
	private int payType = -1;// 0余额,1支付宝,2微信,3银联
	/**
	 * Set from the method screen's "pay_enough" extra and passed on to the web page.
	 */
	private boolean isEnough = false;

	private final static String[] PAY_NAMES = { "余额支付", "支付宝", "微信支付", "银联支付" };

	@InjectBefore
	private void intentParam() {
		// Extras are read into fields here so that init can choose between the order and the card
		// order.
		orderEntity = (OrderInfoEntity) getIntent().getSerializableExtra("order_entity");
		cardOrderInfo = (CardOrderInfoEntity) getIntent().getSerializableExtra("card_order_entity");
	}

	@InjectInit
	private void init() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("支付详情");
		if (orderEntity != null) {
			payMoney = orderEntity.getNeed_pay();
			views.product_subject.setText("订单编号：" + orderEntity.getOrder_sn());
		} else {
			payMoney = cardOrderInfo.getTotal_price();
			views.product_subject.setText("购买卡券：" + cardOrderInfo.getOrder_sn());
		}
		// Shows the amount with a "¥" prefix. A need_pay of 25.0 displays as "¥25.0".
		views.tv_payment_amount.setText("¥" + payMoney);
		views.tv_balance.setText("¥" + UserEntity.getCurrentUser().getBalance());
		views.choose_payment_method.setOnClickListener(onClickListener);
		views.btn_confirm_pay.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_payment_method:
				Intent intent = new Intent(PaymentDetailActivity.this, PaymentMethodActivity.class);
				intent.putExtra("pay_money", payMoney);
				// Request code 22 is not checked when the result comes back. onActivityResult
				// branches on the result code only.
				startActivityForResult(intent, 22);
				break;
			case R.id.btn_confirm_pay:
				// Branches on the chosen type. -1 shows a prompt. 0 with a regular order calls the
				// API. Anything else, including 0 with a card order, opens the web page.
				if (payType == -1) {
					Toast.makeText(PaymentDetailActivity.this, "请选择支付方式", 3000).show();
				} else if (payType == 0 && orderEntity != null) {
					// The same amount is passed twice, once as a float and once as a string, for
					// example 25.0 and "25.0".
					FastHttpHander.ajaxCustom(APIActions.createFastUrl(PaymentDetailActivity.this, APIConstant.URL_API_ORDER),
							APIActions.ApiApp_OrderPay(orderEntity.getId(), orderEntity.getOrder_sn(), 0, payMoney, payMoney + ""), callBack);
				} else {
					toWebPay();
				}
				break;
			}
		}
	};

	// 卡券订单不能走Order/pay，余额也在网页支付中扣除
	private void toWebPay() {
		WebPayEntity webPayEntity = new WebPayEntity();
		webPayEntity.setTitle("在线支付");
		webPayEntity.setUrl("http://" + APIActions.getServerDomain() + "/mobile/index.php/pay_app");
		Intent intent = new Intent(this, WebPayActivity.class);
		intent.putExtra("ad_entity", webPayEntity);
		intent.putExtra("order_entity", orderEntity);
		intent.putExtra("card_order_entity", cardOrderInfo);
		// True when balance was chosen or the method screen reported enough. For example, payType
		// 2 with isEnough false sends false.
		intent.putExtra("pay_enough", payType == 0 || isEnough);
		startActivityForResult(intent, RequestCode.REQUEST_WEB_PAY);
	}

	private AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			CommonEntity commonEntity = Handler_Json.JsonToBean(CommonEntity.class, responseEntity.getContentAsString());
			if (Util.handerCallBack(PaymentDetailActivity.this, commonEntity, 0)) {
				// Lowers the locally stored balance by the paid amount. The ACTION_PAY broadcast
				// then tells other screens to refresh.
				UserEntity.setUserInfoPay(-payMoney);
				sendBroadcast(new Intent(BroadcastConstant.ACTION_PAY));
				Toast.makeText(PaymentDetailActivity.this, "支付成功", 3000).show();
				// The result code lets the caller, such as a recharge or order screen, close
				// itself as well.
				setResult(ResultCode.RESULT_ORDER_PAY_SUCCESS);
				finish();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ResultCode.RESULT_PAY_TYPE) {
			// A missing extra defaults to 1 (支付宝). The value then indexes PAY_NAMES, so the method
			// screen must return a type from 0 to 3.
			payType = data.getIntExtra("pay_type", 1);
			isEnough = data.getBooleanExtra("pay_enough", false);
			views.tv_payment_methon.setText(PAY_NAMES[payType]);
		} else if (resultCode == ResultCode.RESULT_ORDER_PAY_SUCCESS) {
			// Relays the web page's success to whoever opened this screen.
			setResult(ResultCode.RESULT_ORDER_PAY_SUCCESS);
			finish();
		}
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		public TextView product_subject;
		public TextView tv_payment_amount;
		public TextView tv_balance;
		public LinearLayout choose_payment_method;
		public TextView tv_payment_methon;
		public Button btn_confirm_pay;
	}
}
