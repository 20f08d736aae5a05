/*
 * Displays a paged list of food orders fetched from the "Order" endpoint, each page appended to
 * one list held by the adapter. initView restores tabType and load at injection, and setViewStatus
 * builds a new list and adapter and requests page 0 when load is set. loadData keeps the parameter
 * map it sends in pending. The callback throws away any reply not carrying that same map, then
 * clears pending and, on success, appends rows and advances page. Reaching the end of the list,
 * refreshView and a matching activity result all call loadData, while three listeners draw each
 * row's header, product and footer.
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
import com.android.pc.ioc.view.listener.OnClick;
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

public class FragmentFoodTwo extends OrderBaseFragment {

	/**
	 * Order type that fills the last argument of every page request.
	 */
	private int tabType;
	/**
	 * Page to ask for next; it rises by one only when a reply holds a non-null order list, so
	 * after one full page it is 1.
	 */
	private int page = 0;
	private boolean load = false;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;
	
	public FragmentFoodTwo(){}
	
	/**
	 * Holds both values in fields and gives them to keepTab; initView replaces them from the
	 * "tabType" and "load" arguments when arguments are present.
	 */
	public FragmentFoodTwo(int orderType, boolean isReadLoad) {
		this.tabType = orderType;
		this.load = isReadLoad;
		keepTab(orderType, isReadLoad);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Hands back the inherited view without change.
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
		// Fresh list and adapter on every injection; paging starts again.
		mOrderList = new ArrayList<OrderInfoEntity>();
		page = 0;
		mOrderListAdapter = new OrderListAdapter(activity);
		this.mOrderListAdapter.setHeadViewListener(mHeadViewListener);
		this.mOrderListAdapter.setContentViewListener(mContentViewListener);
		this.mOrderListAdapter.setFootViewListener(mFootViewListener);
		this.listView_order.setAdapter(mOrderListAdapter);
		this.listView_order.setOnScrollListener(onScrollListener);
		if (load) {
			loadData(page);
		}
	}

	// loads the next page once scrolling stops at the last item
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Fires on an idle stop at the last row while no page is awaited.
				if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// E.g. with 10 rows, last visible position 9 equals count - 1, so the current
					// page is requested; a set pending keeps this from firing twice.
					loadData(page);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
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

	private void loadData(int page) {
		// pending is replaced before the send, so a reply for any older map fails the identity
		// test in the callback; the leading 2 is the only request value that differs from the
		// sibling fragments.
		pending = APIActions.ApiApp_OrderList(2, page, tabType);
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(activity, "Order"),
				pending,  cartCallBack);
	}

	@Override
	public void refreshView() {
		resetData();
	}

	/**
	 * Expects setViewStatus to have created mOrderList already; empties the rows and restarts at
	 * page 0.
	 */
	private void resetData() {
		page = 0;
		mOrderList.clear();
		loadData(page);
	}
	
	private AjaxCallBack cartCallBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity r) {
			LogUtil.d("ResponseEntity = " + r);
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (r.getParams() != pending) return;
			// Cleared before parsing, so a reply handerCallBack rejects still lets the next idle
			// scroll ask for the same page again.
			pending = null;
			OrderList orderList = Handler_Json.JsonToBean(OrderList.class,
					r.getContentAsString());
			// Only a true result from handerCallBack changes the rows or the page.
			if (Util.handerCallBack(activity, orderList, RequestCode.REQUEST_ORDER_FOOD_LIST_2)) {
				List<OrderInfoEntity> list = orderList.getOrder_list();
				if (list != null) {
					page++;
					mOrderList.addAll(list);
				} else {
					// A null order list marks the end: page is unchanged and a toast says so, but
					// with no activity the method returns before the adapter redraws.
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
	
	HeadViewListener mHeadViewListener = new HeadViewListener() {

		@Override
		public void setHeadView(int position, View convertView, OrderViewHolder hoder) {
			// Header row: hides the shopping header and week label, shows the order header, and
			// sets order number and placing time from the adapter item at this position.
			hoder.layout_shoping_head.setVisibility(View.GONE);
			hoder.layout_order_head.setVisibility(View.VISIBLE);
			hoder.tv_order_week.setVisibility(View.GONE);
			if (mOrderList != null) {
				OrderInfoEntity mOrderInfoEntity = (OrderInfoEntity) mOrderListAdapter.getItem(position);
				hoder.tv_order_id.setText("订单编号：" + mOrderInfoEntity.getOrder_sn());
				hoder.tv_order_date.setText(mOrderInfoEntity.getPlace_at());
			}
		}

	};

	ContentViewListener mContentViewListener = new ContentViewListener() {

		@Override
		public void setContentView(int position, View convertView, OrderViewHolder hoder) {
			// Product row: casts its adapter item to ProductEntity, tags the row with its position
			// and attaches the shared onClick; quantity is prefixed with X and both prices with ¥.
			hoder.iv_select_payment.setVisibility(View.GONE);
			hoder.layout_shopping_item.setTag(position);
			hoder.layout_shopping_item.setOnClickListener(onClick);
			ProductEntity p = (ProductEntity) mOrderListAdapter.getItem(position);
			if (p != null) {
				hoder.iv_commondity_name.setText(p.getName());
				ImageLoader.getInstance().displayImage(p.getPic().getMid_pic(), hoder.iv_commondity_icon, options);
				hoder.iv_commondity_name.setText(p.getName());
				hoder.tv_commondity_desc.setText("" + p.getShort_desc());
				hoder.tv_commondity_num.setText("X" + p.getNum());
				hoder.tv_pay_price.setText("¥" + p.getPrice());
				hoder.tv_market_price.setText("¥" + p.getMarket_price());
			}
		}
	};

	FootViewListener mFootViewListener = new FootViewListener() {

		// Footer row: shows the product count, taken from the size of the order's product list.
		@Override
		public void setFootView(int position, View convertView, OrderViewHolder hoder) {
			if (mOrderList != null) {
				OrderInfoEntity mOrderInfoEntity = (OrderInfoEntity) mOrderListAdapter.getItem(position);
				// 商品列表
				hoder.tv_order_com_num.setText("共有" + mOrderInfoEntity.getProduct_list().size() + "件菜品");
			}
		}
	};

	protected OrderListAdapter mOrderListAdapter;

	private List<OrderInfoEntity> mOrderList;

	private OnClick onClick = new OnClick() {
		@Override
		public void onClick(View v) {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same code that handerCallBack receives; a matching result reloads from page 0.
		if (requestCode == RequestCode.REQUEST_ORDER_FOOD_LIST_2) {
			resetData();
		}
	}
}
