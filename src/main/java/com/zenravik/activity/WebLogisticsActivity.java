/*
 * Shows an order's logistics web page in a WebView, reusing the ad page's layout. The page title
 * and URL come from the "ad_entity" extra as a WebPayEntity. An optional "order_entity" supplies
 * the order id, which Util turns into a POST body; with no order, or when Util returns null, the
 * URL is fetched with a plain GET. Page scripts can only ask for the login screen through the
 * bridge.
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

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.WebPayEntity;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.CustomTitleBar.OnTitleBarBackListener;
import com.zenravik.view.MyWebChromeClient;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_web_ad)
public class WebLogisticsActivity extends Activity {

	@InjectAll
	Views views;

	private WebPayEntity webEntity;
	private OrderInfoEntity orderEntity;

	private OnTitleBarBackListener onTitleBarBackListener = new OnTitleBarBackListener() {
		@Override
		public void onBtnBackPressed() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@InjectBefore
	private void intentParam() {
		// Same extra key as the ad page, but read here as a WebPayEntity.
		webEntity = (WebPayEntity) getIntent().getSerializableExtra("ad_entity");
		orderEntity = (OrderInfoEntity) getIntent().getSerializableExtra("order_entity");
		if (webEntity == null) {
			finish();
		}
	}

	@InjectInit
	private void init() {
		// finish() in intentParam only schedules closing, so this guard keeps the later steps from
		// reading a null webEntity.
		if (webEntity == null) {
			return;
		}
		initTitleBar();
		setViewStatus();
	}

	private void initTitleBar() {
		// The title bar is given the bg_oranger colour here, unlike the ad and pay pages.
		views.widget_custom_titlebar.setActivity(this, R.color.bg_oranger, onTitleBarBackListener);
		views.widget_custom_titlebar.setLeftTitle(webEntity.getTitle());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

		if(orderEntity!=null){
			// Only the order id goes into the body; the URL itself comes unchanged from webEntity.
			byte[] pama = Util.toLogisticsWebUrlAddTokenPama(orderEntity.getId());
			if (pama == null) {
				views.wv.loadUrl(url);
			} else {
				views.wv.postUrl(url, pama);
			}
		} else {
			views.wv.loadUrl(url);
		}
	}

	class JavaScriptObject {
		private Context context;

		public JavaScriptObject(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void login() {
			// Bridge calls arrive off the main thread, so the screen change is posted to the
			// handler.
			hander.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, LoginActivity.class);
					// Login is started without a result, so returning from it does not reload this
					// page.
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Created on the main thread along with the activity, so the bridge's runnables run there.
	 */
	private Handler hander = new Handler() {
	};

	/**
	 * There are no buy-bar fields, so that part of the shared layout keeps whatever state the
	 * layout gives it.
	 */
	class Views {
		public TextView tv_nonet;
		public CustomTitleBar widget_custom_titlebar;
		public WebView wv;
	}
}
