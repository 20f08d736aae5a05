/*
 * Shows a paged list of limited-time sale products, fetched from the "Product" endpoint as the
 * user scrolls, and opens a detail screen when a row is tapped. The injection framework builds the
 * views and calls init, which registers a broadcast receiver, sets up the list and requests page
 * 0. Each request stores its parameter map in pending. The shared callback accepts only the reply
 * whose params are that same map, appends its products, advances page and clears pending so that
 * scrolling can ask again. An "action_pay" broadcast resets paging and reloads from page 0.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.PanicBuyingListAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.ProductEntity;
import com.zenravik.entity.ProductList;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(R.layout.fragment_panicbuying)
public class PanicBuyActivity extends Activity {

	@InjectAll
	Views views;

	private List<ProductEntity> products;
	private PanicBuyingListAdapter mPanicBuyingListAdapter;
	private ResultReceiver mReceiver;

	private int page = 0;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Releases the receiver registered in initBroadcast so it does not outlive the activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@InjectBefore
	private void intentParam() {
	}

	@InjectInit
	private void init() {
		initBroadcast();
		initTitleBar();
		// The list must exist before the first request, because the callback appends to it and
		// item clicks index into it.
		products = new ArrayList<ProductEntity>();
		mPanicBuyingListAdapter = new PanicBuyingListAdapter(this);
		views.listView.setAdapter(mPanicBuyingListAdapter);
		views.listView.setOnScrollListener(onScrollListener);
		views.listView.setOnItemClickListener(onItemClickListener);
		loadProductList(page);
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this,
				R.color.bg_oranger);
		views.widget_custom_titlebar.setCenterTitle("限时抢购");
	}

	private void initBroadcast() {
		mReceiver = new ResultReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("action_pay");
		registerReceiver(mReceiver, mFilter);
	}

	private void loadProductList(int page) {
		// Setting pending before sending makes this exact map the only one the callback accepts; a
		// newer call replaces it, so replies to earlier requests are ignored.
		pending = APIActions.ApiApp_ProductSpecialList(page);
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Product"),
				pending, callBack);
	}

	private void reflashView() {
		// Clearing the list and notifying the adapter empties the screen at once. Page 0 is then
		// requested, and because pending is overwritten, any reply still in flight for the old
		// paging is dropped.
		page = 0;
		products.clear();
		mPanicBuyingListAdapter.notifyDataSetChanged();
		loadProductList(page);
	}

	class Views {
		public ListView listView;
		public CustomTitleBar widget_custom_titlebar;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(PanicBuyActivity.this,
					GoodsDetailActivity.class);

			// The row position is used directly as an index into products, the same list handed to
			// the adapter through setData.
			ProductEntity product = products.get(position);
			intent.putExtra("product_entity", product);
			startActivity(intent);
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				// The next page is requested only when scrolling stops with the final row visible
				// and no page request is awaited.
				if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					loadProductList(page);
				}
				break;

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (responseEntity.getParams() != pending) return;
			// Clearing pending re-enables the scroll trigger, so the next idle stop at the last
			// row can request another page.
			pending = null;

			ProductList productList = Handler_Json.JsonToBean(
					ProductList.class, responseEntity.getContentAsString());
			// When Util.handerCallBack returns false, page and products stay as they were, so a
			// later scroll asks for the same page again.
			if (Util.handerCallBack(getApplicationContext(), productList, 0)) {

				// 商品列表
				List<ProductEntity> mProductAll = productList.getProduct_list();

				if (mProductAll != null) {
					// Page advances only when a non-null list arrives. For example, after pages 0
					// and 1 load, page is 2 and the next stop at the bottom requests page 2. A
					// null list leaves page unchanged, so the end-of-data toast can show again on
					// later scrolls.
					page++;
					products.addAll(mProductAll);
				} else {
					Toast.makeText(getApplicationContext(), "已经是最后一条数据",
							3000).show();
				}
				mPanicBuyingListAdapter.setData(products);

			}
		}
	};

	public class ResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			// Any broadcast matching the filter, that is "action_pay", triggers a full reload from
			// page 0.
			reflashView();
		}
	}
}
