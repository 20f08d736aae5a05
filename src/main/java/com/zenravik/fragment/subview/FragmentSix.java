/*
 * Shows a paged list of orders for one tab, fetched from the "Order" endpoint with list type 7,
 * and labels every order as expired in its footer. setViewStatus builds the adapter and its three
 * row listeners. loadData then sends a page request and keeps its parameter map in pending, and
 * cartCallBack accepts only the reply carrying that same map object. The scroll listener asks for
 * the next page when the list settles on its last row, and refreshView or a returning activity
 * result restart from page zero.
 */
package com.zenravik.fragment.subview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.adapter.OrderListAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.OrderList;
import com.zenravik.entity.ProductEntity;
import com.zenravik.inteface.ContentViewListener;
import com.zenravik.inteface.FootViewListener;
import com.zenravik.inteface.HeadViewListener;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.entity.OrderViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentSix extends OrderBaseFragment {
	/**
	 * Index of the next page to request; it grows only when a reply carries an order list, so a
	 * null list leaves it on the same page.
	 */
	private int page = 0;
	private boolean load = false;
	private List<OrderInfoEntity> mOrderList;
	protected OrderListAdapter mOrderListAdapter;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;
	// 列表滚动监听
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// Loads only when no reply is outstanding, so a page is never requested twice at
				// once, and the last adapter row is on screen; with 10 rows the last visible
				// position must be 9.
				if (pending == null && view.getLastVisiblePosition() == view.getCount() - 1) {
					loadData(page);
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	// 列表项头部样式
	HeadViewListener mHeadViewListener = new HeadViewListener() {
		@Override
		public void setHeadView(int position, View view, OrderViewHolder hoder) {
			hoder.layout_shoping_head.setVisibility(View.GONE);
			hoder.layout_order_head.setVisibility(View.VISIBLE);
			if (mOrderList != null) {
				// The cast expects the adapter to hand back an order for a head row.
				OrderInfoEntity entity = (OrderInfoEntity) mOrderListAdapter
						.getItem(position);
				hoder.tv_order_id.setText("订单编号：" + entity.getOrder_sn());
				hoder.tv_order_date.setText(entity.getPlace_at());
			}
		}
	};
	// 列表项内容样式
	ContentViewListener mContentViewListener = new ContentViewListener() {
		@Override
		public void setContentView(int position, View view, OrderViewHolder hoder) {
			hoder.iv_select_payment.setVisibility(View.GONE);
			hoder.layout_shopping_item.setTag(Integer.valueOf(position));
			hoder.layout_shopping_item.setOnClickListener(onClick);
			// Unlike the head and foot listeners, this cast expects a product for a content row,
			// and a null item leaves the row's views as they were.
			ProductEntity entity = (ProductEntity) mOrderListAdapter
					.getItem(position);
			if (entity != null) {
				hoder.iv_commondity_name.setText(entity.getName());
				ImageLoader.getInstance().displayImage(
						entity.getPic().getMid_pic(),
						hoder.iv_commondity_icon, options);
				hoder.iv_commondity_name.setText(entity.getName());
				hoder.tv_commondity_desc.setText(""
						+ entity.getShort_desc());
				hoder.tv_commondity_num.setText("X" + entity.getNum());
				hoder.tv_pay_price.setText("¥" + entity.getPrice());
				hoder.tv_market_price.setText("¥" + entity.getMarket_price());
			}
		}
	};
	// 列表项底部样式
	FootViewListener mFootViewListener = new FootViewListener() {
		@Override
		public void setFootView(int position, View view, OrderViewHolder hoder) {
			hoder.tv_order_total.setVisibility(View.VISIBLE);
			hoder.tv_order_freight.setVisibility(View.VISIBLE);
			// Every order in this list gets the same fixed expired-order label rather than a state
			// read from the order.
			hoder.tv_order_state.setText("订单已过期");
			hoder.tv_order_state.setVisibility(View.VISIBLE);
			hoder.layout_operation.setVisibility(View.VISIBLE);
			if (mOrderList != null) {
				OrderInfoEntity entity = (OrderInfoEntity) mOrderListAdapter
						.getItem(position);
				// The count shown is the number of product entries in the order, not the sum of
				// their quantities.
				hoder.tv_order_com_num.setText("共有"
						+ entity.getProduct_list().size() + "件商品");
				hoder.tv_order_total.setText("合计：¥" + entity.getTotal_price());
				hoder.tv_order_freight.setText("(含运费¥"
						+ entity.getActual_freight_fee() + ")");
			}
		}
	};
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
	};

	public FragmentSix() {

	}

	public FragmentSix(int tabType, boolean load) {
		this.tabType = tabType;
		this.load = load;
		keepTab(tabType, load);
	}

	private int tabType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@InjectInit
	private void initView() {
		// A fragment that the system recreates through the no-arg constructor gets its values back here.
		if (getArguments() != null) {
			tabType = getArguments().getInt("tabType");
			load = getArguments().getBoolean("load");
		}
		setViewStatus();
	}

	private void setViewStatus() {
		// A fresh list and adapter are made on each setup, so earlier pages are discarded and
		// paging restarts at zero.
		mOrderList = new ArrayList<OrderInfoEntity>();
		page = 0;
		mOrderListAdapter = new OrderListAdapter(activity);
		mOrderListAdapter.setHeadViewListener(mHeadViewListener);
		mOrderListAdapter.setContentViewListener(mContentViewListener);
		mOrderListAdapter.setFootViewListener(mFootViewListener);
		listView_order.setAdapter(mOrderListAdapter);
		listView_order.setOnScrollListener(onScrollListener);
		if (load)
			loadData(page);
	}

	private void loadData(int page) {
		// The map is kept in pending before sending because the callback matches the reply against
		// this exact object; a newer call replaces it and orphans any earlier reply.
		pending = APIActions.ApiApp_OrderList(7, page, this.tabType);
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(activity, "Order"),
				pending,
				cartCallBack);
	}

	@Override
	public void refreshView() {
		resetData();
	}

	/**
	 * Calling loadData here also replaces pending, so a page reply still in flight from before the
	 * reset is ignored instead of being appended to the cleared list.
	 */
	private void resetData() {
		page = 0;
		mOrderList.clear();
		loadData(page);
	}

	private AjaxCallBack cartCallBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity ajax) {
			LogUtil.d("ResponseEntity = " + ajax);
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (ajax.getParams() != pending) return;
			// Clearing pending lets scrolling load again, even when the reply turns out to be an
			// error.
			pending = null;
			OrderList entity = Handler_Json.JsonToBean(
					OrderList.class, ajax.getContentAsString());
			if (Util.handerCallBack(activity, entity, RequestCode.REQUEST_ORDER_LIST_6)) {
				List<OrderInfoEntity> list = entity.getOrder_list();
				if (list != null) {
					// After pages 0 and 1 have arrived, page is 2, and the next scroll to the end
					// asks for page 2.
					page++;
					mOrderList.addAll(list);
				} else {
					// Without an attached activity no toast can be built, so the method returns
					// before the adapter is refreshed.
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "已经是最后一条数据", 3000)
							.show();
				}
				mOrderListAdapter.setData(mOrderList);
				mOrderListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with this request code reloads from the first page, whatever the result code.
		if (requestCode == RequestCode.REQUEST_ORDER_LIST_6) {
			resetData();
		}
	}

}
