/*
 * Shows an ad's web page in a WebView and, for ads of type 3 with a nonzero product id, a buy bar
 * that creates a card order on the server and opens the payment screen with the returned order
 * info. The ad comes from the "ad_entity" intent extra. setViewStatus decides which views show,
 * and it loads the page only when the network is up, posting token parameters when Util supplies
 * them. Pages call back through the "AndroidJSObject" bridge to open a product's detail page or
 * the login screen, and those calls are handed to the main-thread Handler. A login result reloads
 * the page, which rebuilds the token parameters.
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
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.AdEntity;
import com.zenravik.entity.CardOrder;
import com.zenravik.entity.CardOrderInfoEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.CustomTitleBar.OnTitleBarBackListener;
import com.zenravik.view.MyWebChromeClient;
import com.zh.zhyjstore.R;

/**
 * 广告页
 */
@InjectLayer(R.layout.activity_web_ad)
public class WebAdActivity extends Activity {

	@InjectAll
	Views views;

	/**
	 * Set from the intent in intentParam; the title, the buy bar, the purchased product and the
	 * page URL are all read from it.
	 */
	private AdEntity adEntity;

	private OnTitleBarBackListener onTitleBarBackListener = new OnTitleBarBackListener() {
		@Override
		public void onBtnBackPressed() {
			finish();
		}
	};

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_buy:
					// The ad's product id is used as the card id for the order request; the button
					// is only visible when that id is nonzero and the ad type is 3.
					loadCreateCard(adEntity.getProduct_id());
					break;

				default:
					break;
			}
		}
	};

	// 创建卡券订单返回
	AjaxCallBack createCardOrderCallBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity e) {
			LogUtil.d("ResponseEntity = " + e);
			// The raw body is parsed into a CardOrder, and Util.handerCallBack decides whether it
			// counts as a success; only then is the payment page opened with its order info.
			CardOrder cardOrder = Handler_Json.JsonToBean(CardOrder.class, e.getContentAsString());
			if(Util.handerCallBack(WebAdActivity.this, cardOrder, 34)){
				toPaymentPage(cardOrder.getOrder_info());
			}
		}
		@Override
		public boolean stop() {
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@InjectBefore
	private void intentParam() {
		// The caller must pass the ad under "ad_entity"; without it the activity finishes.
		adEntity = (AdEntity) getIntent().getSerializableExtra("ad_entity");
		if (adEntity==null) {
			finish();
		}
	}

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}
	
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this, onTitleBarBackListener);
		views.widget_custom_titlebar.setLeftTitle(adEntity.getTitle());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void setViewStatus() {
		views.btn_buy.setOnClickListener(onClickListener);
		// The bottom buy bar needs both conditions, so adtype 3 with product_id 0 hides it, and so
		// does any other adtype with a product id.
		if(adEntity.getAdtype()==3 && adEntity.getProduct_id() != 0){
			views.layout_bottom.setVisibility(View.VISIBLE);
		}else{
			views.layout_bottom.setVisibility(View.GONE);
		}
		
		// With an empty URL, neither the WebView nor the no-network text has its visibility
		// changed, so both keep their layout defaults.
		if (!TextUtils.isEmpty(adEntity.getUrl())) {
			String url = adEntity.getUrl();
			// Network is checked once here; when offline the page is not loaded and the no-network
			// text is shown instead.
			if (Util.isNetworkAvailable(this)) {
				initWeb(url);
				views.wv.setVisibility(View.VISIBLE);
				views.tv_nonet.setVisibility(View.GONE);
			}else{
				views.wv.setVisibility(View.GONE);
				views.tv_nonet.setVisibility(View.VISIBLE);
			}
		}
	}

	// 创建购买卡券订单
	private void loadCreateCard(int cardId) {
		// Sends the create-order request to the "Card" endpoint, and the response arrives in
		// createCardOrderCallBack.
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(this, "Card"),
				APIActions.ApiApp_CreateCardOrder(cardId),
				createCardOrderCallBack);
	}
	
	// 跳转支付页面
	private void toPaymentPage(CardOrderInfoEntity entity) {
		Intent intent = new Intent(this, PaymentDetailActivity.class);
		intent.putExtra("card_order_entity", entity);
		// Payment is started for a result, but onActivityResult here looks only at the result
		// code, not the request code.
		startActivityForResult(intent, RequestCode.REQUEST_BUY_CARD_TO_PAY);
	}
	
	private void initWeb(String url) {
		views.wv.getSettings().setDefaultTextEncodingName("utf-8");
		views.wv.requestFocus();
		views.wv.setBackgroundColor(Color.TRANSPARENT);
		// Page scripts can reach JavaScriptObject as "AndroidJSObject"; its @JavascriptInterface
		// methods become callable because JavaScript is enabled below.
		views.wv.addJavascriptInterface(new JavaScriptObject(this), "AndroidJSObject");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		views.wv.setWebViewClient(new WebViewClient());
		views.wv.setWebChromeClient(new MyWebChromeClient());
		views.wv.getSettings().setJavaScriptEnabled(true);
		loadWebView(url);
	}
	
	private void loadWebView(String url){
		// Util returns a POST body or null: null means a plain GET of the URL, otherwise the bytes
		// are posted as the request body.
		byte[] pama = Util.toWebUrlAddTokenPama();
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
		public void goodDetail(final int productId) {
			LogUtil.d("productId = " + productId);
			// WebView calls bridge methods on a background thread, so the navigation is posted to
			// the main-thread handler.
			hander.post(new Runnable() {
				@Override
				public void run() {
					toGoodDetail(productId);
				}
			});

		}
		
		@JavascriptInterface
		public void login() {
			hander.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, LoginActivity.class);
					// Login is started for a result so that onActivityResult can reload the page
					// afterwards.
					startActivityForResult(intent, RequestCode.REQUEST_WEB_AD);
				}
			});
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there.
	 */
	private Handler hander = new Handler() {
	};

	private void toGoodDetail(int productId){
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("product_id", productId);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_LOGIN_BACK reloads the ad URL, rebuilding the token body, and RESULT_LOGIN_MAIN
		// closes this page; any other result code is ignored.
		if(resultCode == ResultCode.RESULT_LOGIN_BACK){
			if (!TextUtils.isEmpty(adEntity.getUrl())) {
				String url = adEntity.getUrl();
				loadWebView(url);
			}
		}else if(resultCode == ResultCode.RESULT_LOGIN_MAIN){
			finish();
		}
	}

	class Views {
		public TextView tv_nonet;
		public CustomTitleBar widget_custom_titlebar;
		public WebView wv;
		public RelativeLayout layout_bottom;
		public Button btn_buy;
	}
}
