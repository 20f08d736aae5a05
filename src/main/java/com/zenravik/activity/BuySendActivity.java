/*
 * Shows "buy and send" products in a grid, loaded one page at a time from the "Product" endpoint.
 * init, run through @InjectInit, builds the title bar and the grid and requests the first page.
 * Later pages are requested when the grid comes to rest with its last item on screen and no
 * request is in flight. The pending field links request and reply: it holds the parameters of the
 * newest request, and the callback ignores any reply that does not carry that same map. The
 * callback appends each page to productList, which item clicks also index when opening
 * GoodsDetailActivity.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.BuySendGridViewAdapter;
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

@InjectLayer(R.layout.fragment_buysend)
public class BuySendActivity extends Activity {

	@InjectAll
	Views views;

	/**
	 * Index of the next page to request. It rises only when a reply carries a non-null list, so
	 * after an empty last page the next scroll asks for the same page again.
	 */
	private int page = 0;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;

	/**
	 * Every product received so far, in arrival order. The whole list goes to the adapter after
	 * each reply, so grid positions match indexes here.
	 */
	private List<ProductEntity> productList;
	private BuySendGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@InjectBefore
	private void intentParam() {
	}

	@InjectInit
	private void init() {
		initTitleBar();
		setView();
	}

	/**
	 * productList must exist before loadBuySendList runs, because the callback appends to it.
	 */
	private void setView() {
		productList = new ArrayList<ProductEntity>();
		adapter = new BuySendGridViewAdapter(this);
		views.gridView.setAdapter(adapter);
		views.gridView.setOnScrollListener(onScrollListener);
		views.gridView.setOnItemClickListener(onItemClickListener);

		loadBuySendList();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this, R.color.bg_yellow);
		views.widget_custom_titlebar.setCenterTitle("有买就送");
	}

	public void click(View v) {
	}

	private void loadBuySendList() {
		// Replacing pending makes any earlier request's reply fail the identity check in the
		// callback.
		pending = APIActions.ApiApp_BuySendList(page);
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Product"),
				pending, callBack);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(BuySendActivity.this,
					GoodsDetailActivity.class);
			// The click position indexes productList directly, which holds because the adapter is
			// always given this same list.
			ProductEntity product = productList.get(position);
			intent.putExtra("product_entity", product);
			startActivity(intent);
		}

	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 滚动到底部时加载下一页
				if (pending == null && view.getLastVisiblePosition() == view.getCount() - 1) {
					loadBuySendList();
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
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (entity.getParams() != pending) return;
			// pending is cleared before parsing, so a reply that then fails handerCallBack still
			// lets the next scroll retry.
			pending = null;
			ProductList mProductList = Handler_Json.JsonToBean(
					ProductList.class, entity.getContentAsString());
			if (Util.handerCallBack(BuySendActivity.this, mProductList, 0)) {
				List<ProductEntity> list = mProductList.getProduct_list();
				if (list != null) {
					page++;
					productList.addAll(list);
				} else {
					Toast.makeText(BuySendActivity.this, "已经是最后一条数据",
							3000).show();
				}
				// The adapter gets the same list object every time, including after an empty page.
				adapter.setData(productList);
			}
		}
	};

	class Views {
		public GridView gridView;
		public CustomTitleBar widget_custom_titlebar;
	}
}
