/*
 * Shows a card type's detail page in a WebView loaded from BUY_CARD_URL plus the type id, and
 * creates a card order either from the native buy button or from page JavaScript calling
 * resultBuy. A created order's info goes to PaymentDetailActivity. When payment succeeds, the
 * screen either returns the success code to its caller (when opened from the card list path) or
 * stays open with a toast. Back presses from the title bar or hardware key walk the web history
 * before closing.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CardOrder;
import com.zenravik.entity.CardOrderInfoEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.CustomTitleBar.OnTitleBarBackListener;
import com.zenravik.view.MyWebChromeClient;
import com.zh.zhyjstore.R;

/**
 * 购买会员卡界面
 *
 */
@InjectLayer(R.layout.activity_web_buycard)
public class BuyCardDetailActivity extends Activity {
	/**
	 * Ends in a path segment, so the card type id is appended directly, e.g. id 12 gives
	 * ".../card_type_id/12".
	 */
	private static final String BUY_CARD_URL = "http://203.0.113.10/mobile/index.php/card_view_info_app/single/card_type_id/";
	@InjectAll
	Views views;
	/**
	 * With the default 0, no page is loaded and the view visibility is left as laid out.
	 */
	private int cardId = 0;
	private boolean isFromMyCard = false;
	/**
	 * 读取卡类型id，并判断是否从我的卡券来的；
	 * 如果从我的卡券进来的，则购卡成功之后返回到我的卡券界面
	 */
	@InjectBefore
	private void intentParam(){
		isFromMyCard = getIntent().getBooleanExtra("buy_card_isfrom_mycard", false);
		cardId = getIntent().getIntExtra("card_type_id", 0);
	}
	@InjectInit
	private void init(){
		initTitleBar();
		setViewStatus();
	}
	
	private void setViewStatus(){
		if(0 != cardId){
			String url = BUY_CARD_URL + cardId;
			// Network is checked once at start; without it the no-network text is shown instead of
			// the WebView.
			if(Util.isNetworkAvailable(this)){
				initWeb(url);
				views.wv.setVisibility(View.VISIBLE);
				views.tv_nonet.setVisibility(View.GONE);
			}else{
				views.wv.setVisibility(View.GONE);
				views.tv_nonet.setVisibility(View.VISIBLE);
			}
		}
		views.btn_buy.setOnClickListener(onClickListener);
	}
	private void initTitleBar(){
		views.widget_custom_titlebar.setActivity(this, R.color.bg_red,onTitleBarBackListener);
		views.widget_custom_titlebar.setCenterTitle("购买会员卡");
		views.widget_custom_titlebar.setLeftIcon(R.drawable.white_left);
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_buy:
				loadCreateCard(cardId);
				break;
			default:
				break;
			}
		}
	};
	/*创建卡券订单*/
	private void loadCreateCard(int card_type_id){
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Card") , APIActions.ApiApp_CreateCardOrder(card_type_id), createCardOrderCallBack);
	}
	
	AjaxCallBack createCardOrderCallBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			CardOrder cardOrder = Handler_Json.JsonToBean(CardOrder.class, responseEntity.getContentAsString());
			// Only an accepted reply moves on to payment, carrying the order info the server
			// returned.
			if(Util.handerCallBack(BuyCardDetailActivity.this, cardOrder, RequestCode.REQUEST_BUY_CARD)){
				toPaymentPage(cardOrder.getOrder_info());
			}
		}
		
		@Override
		public boolean stop() {
			return false;
		}
	};
	
	private void toPaymentPage(CardOrderInfoEntity cardOrderInfo){
		Intent intent = new Intent(this, PaymentDetailActivity.class);
		intent.putExtra("card_order_entity", cardOrderInfo);
		startActivityForResult(intent, RequestCode.REQUEST_BUY_CARD_TO_PAY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == ResultCode.RESULT_ORDER_PAY_SUCCESS){
			if(isFromMyCard){
				setResult(ResultCode.RESULT_ORDER_PAY_SUCCESS); //返回到卡券界面
				finish();
			} else{
				Toast.makeText(this, "购卡成功，请到我的卡券查看", 3000).show();
			}
		}
	}
	
	private void initWeb(String url){
		views.wv.getSettings().setDefaultTextEncodingName("utf-8");
		views.wv.requestFocus();
		// Fully transparent, so the layout background shows through the page.
		views.wv.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// Page scripts reach resultBuy through the name "AndroidJSObject"; only
		// @JavascriptInterface methods are callable from the page on newer Android versions.
		views.wv.addJavascriptInterface(new JavaScriptObject(this), "AndroidJSObject");
		views.wv.setWebViewClient(new WebViewClient());
		views.wv.setWebChromeClient(new MyWebChromeClient());
		WebSettings setting = views.wv.getSettings(); // 对WebView的配置
	    setting.setJavaScriptEnabled(true);
	    // A non-null body means the page is requested by POST with token data; otherwise a plain
	    // GET is used.
	    byte[] post = Util.toWebUrlAddTokenPama();
	    if(post == null){
	    	views.wv.loadUrl(url);// 加载页面，重写WebViewClient后则该页面不使用系统浏览器打开
	    }else{
	    	views.wv.postUrl(url, post);// 加载页面，重写WebViewClient后则该页面不使用系统浏览器打开
	    }
	}
	
	private OnTitleBarBackListener onTitleBarBackListener = new OnTitleBarBackListener() {
		@Override
		public void onBtnBackPressed() {
			// The title bar back button mirrors the back key: step back in the page history first,
			// close only when none is left.
			if(views.wv.canGoBack()){
				views.wv.goBack();
			}else{
				finish();
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the event keeps the activity open while the WebView still has history.
		if(keyCode==KeyEvent.KEYCODE_BACK && views.wv.canGoBack()){
			views.wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created with the activity on the main thread, so posted work runs there; bridge calls arrive
	 * off that thread and must not touch views directly.
	 */
	private Handler hander = new Handler(){};
	/*JS调用*/
	class JavaScriptObject {
		private Context context;

		public JavaScriptObject(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void resultBuy(final int cardId){
			hander.post(new Runnable() {
				@Override
				public void run() {
					loadCreateCard(cardId);
				}
			});
		}
	}
	
	class Views{
		public CustomTitleBar widget_custom_titlebar;
		public WebView wv;
		public TextView tv_nonet;
		public Button btn_buy;
	}
}
