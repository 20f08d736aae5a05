/*
 * Shows a paged list of flash-sale products and reloads it from the first page on an "action_pay"
 * broadcast. initView sets up the receiver and title bar and requests page 0. The scroll listener
 * asks for the next page when the list comes to rest on its last row and no request is pending.
 * The callback accepts only the reply to the newest request, appends its products and advances the
 * page. The fields page, products and pending are shared by the loader, the scroll listener, the
 * callback and the reload.
 */
package com.zenravik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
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

/**
 * 限时抢购
 */
public class PanicBuyingFragment extends BaseFragment {

	/**
	 * Receives the whole accumulated list on each reply, not just the newest page.
	 */
	private PanicBuyingListAdapter mPanicBuyingListAdapter;
	private List<ProductEntity> products;
	/**
	 * Index of the next page to request; it only advances when a reply brings a non-null list.
	 */
	private int page = 0;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;

	@InjectAll
	Views views;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_panicbuying, container,
				false);
		// Fills the injected Views fields and runs the @InjectInit method, so views is usable only
		// after this call.
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	/**
	 * Runs after injection, so the views are filled in. The product list is created before the
	 * first load because the response callback appends to it, and paging starts again with it.
	 */
	@InjectInit
	private void initView() {
		initBroadcast();
		initTitleBar();
		products = new ArrayList<ProductEntity>();
		page = 0;
		mPanicBuyingListAdapter = new PanicBuyingListAdapter(activity);
		views.listview.setAdapter(mPanicBuyingListAdapter);
		views.listview.setOnScrollListener(onScrollListener);
		loadProductList(page);
	}

	/**
	 * Listens for "action_pay" on the host activity, once for the fragment's life however often its
	 * view is made. The registration is balanced by unregisterReceiver in onDestroy.
	 */
	private void initBroadcast() {
		if (mReceiver != null) return;
		mReceiver = new ResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_pay");
		getActivity().registerReceiver(mReceiver, filter);
	}

	class Views {
		private ListView listview;
		public CustomTitleBar widget_custom_titlebar;// 标题

	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(getActivity(),
				R.color.bg_oranger, onTitleBarBackListener);
		views.widget_custom_titlebar.setCenterTitle("限时抢购");
	}

	private CustomTitleBar.OnTitleBarBackListener onTitleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

		@Override
		public void onBtnBackPressed() {
			((FragmentActivity) activity).getSupportFragmentManager()
					.popBackStack();
		}
	};

	/**
	 * Stores the request map in pending before sending, which both blocks further scroll loads and
	 * marks which reply is current.
	 */
	private void loadProductList(int page) {
		String url = APIActions
				.createFastUrl(getActivity(), "Product");
		pending = APIActions.ApiApp_ProductSpecialList(page);
		FastHttpHander.ajaxCustom(url,
				pending, callBack);
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 滚动到底部时加载下一页
				if (pending == null && view.getLastVisiblePosition() == view.getCount() - 1) {
					loadProductList(page);
				}
				break;
			default:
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
		public void callBack(ResponseEntity res) {
			LogUtil.d("ResponseEntity = " + res);
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (res.getParams() != pending) return;
			// Cleared before parsing, so a reply that handerCallBack rejects still lets the next
			// scroll retry the same page.
			pending = null;
			ProductList productList = Handler_Json.JsonToBean(
					ProductList.class, res.getContentAsString());
			if (!Util.handerCallBack(getActivity(), productList, 0)) {
				return;
			}
			List<ProductEntity> list = productList.getProduct_list();
			// A null list means no more data. For example, after pages 0 and 1 load, page is 2; if
			// page 2 comes back empty, page stays 2 and the next bottom scroll asks for it again.
			if (list != null) {
				page++;
				products.addAll(list);
			} else {
				Toast.makeText(getActivity(), "已经是最后一条数据", 3000)
						.show();
			}
			mPanicBuyingListAdapter.setData(products);

		}
	};

	private ResultReceiver mReceiver;

	/**
	 * Clears and redraws before reloading, and replacing pending makes any reply still in flight
	 * for an older page be dropped.
	 */
	private void reflashView() {
		page = 0;
		products.clear();
		mPanicBuyingListAdapter.notifyDataSetChanged();
		loadProductList(page);
	}

	public class ResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("=======================");
			intent.getAction();
			reflashView();
		}

	}

	@Override
	public void onDestroy() {
		// Pairs with the single registration in initBroadcast.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
