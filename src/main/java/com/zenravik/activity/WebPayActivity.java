/*
 * Runs a web payment or top-up page in a WebView and reports the outcome to the caller.
 * intentParam collects the page, an optional goods order, a card order, an amount and a balance
 * flag. initWeb builds at most one POST body in priority order: top-up if pay_money is nonzero,
 * else the goods order, else the card order. It falls back to GET when none applies or Util
 * returns null. The page reports back through resultPay, and both the title-bar back button and
 * the hardware back key first step back through web history.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CardOrderInfoEntity;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.WebPayEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.CustomTitleBar.OnTitleBarBackListener;
import com.zenravik.view.MyWebChromeClient;
import com.zh.zhyjstore.R;

/**
 * 网页支付页面
 */
@InjectLayer(R.layout.activity_web_ad)
public class WebPayActivity extends Activity {

	/**
	 * Flow codes passed to Util along with the pay data: 1 for a goods order, 2 for a top-up, 3
	 * for a card purchase.
	 */
	public final static int DD_UPOP_TYPE = 1;//订单
	public final static int CZ_UPOP_TYPE = 2;//充值
	public final static int MK_UPOP_TYPE = 3;//购买卡券
	
	@InjectAll
	Views views;

	private WebPayEntity webEntity;
	private OrderInfoEntity orderEntity;
	private CardOrderInfoEntity cardOrderInfo;

	/**
	 * Zero means no top-up; any nonzero amount makes this a top-up page even when an order is also
	 * passed.
	 */
	private float payMoney = 0;
	/**
	 * Only forwarded into the goods-order and card-order bodies.
	 */
	private boolean isEnough = false;
	
	private OnTitleBarBackListener onTitleBarBackListener = new OnTitleBarBackListener() {
		@Override
		public void onBtnBackPressed() {
			// Walks back through pages the WebView has visited before closing the activity.
			if(views.wv.canGoBack()){
				views.wv.goBack();
			}else{
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@InjectBefore
	private void intentParam() {
		webEntity = (WebPayEntity) getIntent().getSerializableExtra("ad_entity");
		orderEntity = (OrderInfoEntity) getIntent().getSerializableExtra("order_entity");
		cardOrderInfo = (CardOrderInfoEntity) getIntent().getSerializableExtra("card_order_entity");
		payMoney = getIntent().getFloatExtra("pay_money", 0);
		isEnough = getIntent().getBooleanExtra("pay_enough", false);
		if (webEntity == null) {
			finish();
		}
	}

	@InjectInit
	private void init() {
		if (webEntity == null) {
			return;
		}
		initTitleBar();
		setViewStatus();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this, onTitleBarBackListener);
		views.widget_custom_titlebar.setLeftTitle(webEntity.getTitle());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity stays open while web history
		// remains.
		if (keyCode == KeyEvent.KEYCODE_BACK && views.wv.canGoBack()){
			views.wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setViewStatus() {
		
		if (!TextUtils.isEmpty(webEntity.getUrl())) {
			String url = webEntity.getUrl();
			if (Util.isNetworkAvailable(this)) {
				initWeb(url);
				views.wv.setVisibility(View.VISIBLE);
				views.tv_nonet.setVisibility(View.GONE);
			} else {
				views.wv.setVisibility(View.GONE);
				views.tv_nonet.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initWeb(String url) {
		views.wv.getSettings().setDefaultTextEncodingName("utf-8");
		views.wv.requestFocus();
		views.wv.setBackgroundColor(Color.TRANSPARENT);
		views.wv.addJavascriptInterface(new JavaScriptObject(this), "AndroidJSObject");
		views.wv.setWebViewClient(new WebViewClient());
		views.wv.setWebChromeClient(new MyWebChromeClient());
		views.wv.getSettings().setJavaScriptEnabled(true);
		
		byte[] pama = null;
		// For example, pay_money 50 together with an order_entity still builds a top-up body with
		// CZ_UPOP_TYPE, and the order is not used.
		if(payMoney!=0){
			pama = Util.toWebUrlAddRechangePama(payMoney,CZ_UPOP_TYPE);//充值
		}else if(orderEntity!=null){
			pama = Util.toWebUrlAddPayPama(orderEntity.getId(), 
					orderEntity.getOrder_sn(),
					orderEntity.getTotal_price(), isEnough,DD_UPOP_TYPE);//支付
		}else if(cardOrderInfo!=null){
			pama = Util.toWebUrlAddPayPama(cardOrderInfo.getId(), 
					cardOrderInfo.getOrder_sn(),
					cardOrderInfo.getTotal_price(), isEnough,MK_UPOP_TYPE);//支付
		}
		if(pama == null){
			views.wv.loadUrl(url);
		}else{
			views.wv.postUrl(url, pama);
		}
	}
	
	class JavaScriptObject {
		private Context context;

		public JavaScriptObject(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void resultPay(final int code, final float money) {
			LogUtil.d("code = "+code);
			hander.post(new Runnable() {
				@Override
				public void run() {
					// Only code 1 sets RESULT_ORDER_PAY_SUCCESS with "pay_money". Any other code
					// shows the top-up failure toast and finishes without calling setResult, so
					// the caller gets Activity's default cancelled result.
					if(code==1){
						Toast.makeText(WebPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("pay_money", money);
						setResult(ResultCode.RESULT_ORDER_PAY_SUCCESS,intent);
						finish();
					}else{
						Toast.makeText(WebPayActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void login() {
			hander.post(new Runnable() {
				@Override
				public void run() {
					// Login is started without a result, so returning from it does not reload or
					// re-post the payment page.
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Bound to the main thread, where the activity is constructed, so the bridge's UI work runs
	 * there.
	 */
	private Handler hander = new Handler() {
	};

	class Views {
		public TextView tv_nonet;
		public CustomTitleBar widget_custom_titlebar;
		public WebView wv;
	}
}
