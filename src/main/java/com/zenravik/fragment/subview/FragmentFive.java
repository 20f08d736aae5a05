/*
 * Shows one order tab as a paged list of orders. OrderListAdapter draws each order through three
 * listeners, for the order header, its products and its totals. initView restores tabType and load
 * from the arguments and calls setViewStatus, which builds a fresh list and adapter and requests
 * page 0 when load is set. Pages arrive in cartCallBack, which checks the reply against pending,
 * appends the orders and advances page. Scrolling to the bottom requests the next page, while
 * refreshView and a matching activity result reload from page 0.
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

public class FragmentFive extends OrderBaseFragment {

  private int tabType;

  /**
   * Index of the next page to request. It advances only on a reply that carries an order list.
   */
  private int page = 0;

  private List<OrderInfoEntity> mOrderList;

  protected OrderListAdapter mOrderListAdapter;

  /**
   * When false, setViewStatus makes no request, so the tab stays empty until another trigger loads
   * it.
   */
  private boolean load = false;

  /** The parameters of the page request whose reply is awaited, null when none is. */
  private LinkedHashMap<String, String> pending;

  public FragmentFive() {

  }

  /**
   * Also passes both values to keepTab. initView overwrites them from the arguments when arguments
   * exist.
   */
  public FragmentFive(int tabType, boolean load) {
    this.tabType = tabType;
    this.load = load;
    keepTab(tabType, load);
  }

  private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
          // For example, with 10 rows and row 9 visible when scrolling stops, the current page is
          // requested, unless a reply is still awaited.
          if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            loadData(page);
          }
          break;
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
  };

  HeadViewListener mHeadViewListener = new HeadViewListener() {

    @Override
    public void setHeadView(int position, View view, OrderViewHolder hoder) {
      hoder.layout_shoping_head.setVisibility(View.GONE);
      hoder.layout_order_head.setVisibility(View.VISIBLE);
      if (mOrderList != null) {
        // The same getItem(position) is cast to OrderInfoEntity here and to ProductEntity in the
        // content listener, so the adapter must map header and footer rows to orders and content
        // rows to products.
        OrderInfoEntity orderInfoEntity = (OrderInfoEntity) mOrderListAdapter
            .getItem(position);
        hoder.tv_order_id.setText("订单编号：" + orderInfoEntity.getOrder_sn());
        hoder.tv_order_date.setText(orderInfoEntity.getPlace_at());
      }
    }

  };

  ContentViewListener mContentViewListener = new ContentViewListener() {

    @Override
    public void setContentView(int position, View view, OrderViewHolder hoder) {
      hoder.iv_select_payment.setVisibility(View.GONE);
      hoder.layout_shopping_item.setTag(position);
      hoder.layout_shopping_item.setOnClickListener(onClick);

      // The row is tagged with its position before the click listener is attached, so a handler
      // can recover which row was tapped.
      ProductEntity productEntity = (ProductEntity) mOrderListAdapter
          .getItem(position);
      if (productEntity != null) {
        hoder.iv_commondity_name.setText(productEntity.getName());
        ImageLoader.getInstance().displayImage(productEntity.getPic().getMid_pic(),
            hoder.iv_commondity_icon, options);

        hoder.iv_commondity_name.setText(productEntity.getName());
        hoder.tv_pay_price.setText("¥" + productEntity.getPrice());
        hoder.tv_commondity_desc.setText(productEntity.getShort_desc() + "");
        hoder.tv_commondity_num.setText("X" + productEntity.getNum());
        hoder.tv_market_price.setText("¥"
            + productEntity.getMarket_price());
      }
    }

  };

  FootViewListener mFootViewListener = new FootViewListener() {

    @Override
    public void setFootView(int position, View view, OrderViewHolder hoder) {
      hoder.tv_order_total.setVisibility(View.VISIBLE);
      hoder.tv_order_freight.setVisibility(View.VISIBLE);
      hoder.tv_order_state.setText("交易完成");
      hoder.tv_order_state.setVisibility(View.VISIBLE);
      hoder.layout_operation.setVisibility(View.VISIBLE);

      if (mOrderList != null) {
        OrderInfoEntity orderInfoEntity = (OrderInfoEntity) mOrderListAdapter
            .getItem(position);
        // The count shown is the number of entries in the order's product_list, not the sum of
        // their quantities.
        hoder.tv_order_com_num.setText("共有"
            + orderInfoEntity.getProduct_list().size() + "件商品");
        hoder.tv_order_total.setText("合计：¥"
            + orderInfoEntity.getTotal_price());
        hoder.tv_order_freight.setText("(含运费¥"
            + orderInfoEntity.getActual_freight_fee() + ")");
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
    // A fresh list is created on each init, so earlier pages are dropped and page restarts from 0.
    mOrderList = new ArrayList<OrderInfoEntity>();
    page = 0;

    // A new adapter replaces any earlier one on each init, so the list view never keeps rows from
    // a previous init.
    mOrderListAdapter = new OrderListAdapter(activity);
    mOrderListAdapter.setHeadViewListener(mHeadViewListener);
    mOrderListAdapter.setContentViewListener(mContentViewListener);
    mOrderListAdapter.setFootViewListener(mFootViewListener);

    listView_order.setAdapter(mOrderListAdapter);
    listView_order.setOnScrollListener(onScrollListener);

    if (load) {
      loadData(page);
    }

  }

  private void loadData(int page) {
    // The first argument is fixed for this tab, while page and tabType vary. The map object is
    // kept in pending so that the callback can recognise its own reply by reference.
    pending = APIActions.ApiApp_OrderList(6, page, tabType);
    FastHttpHander.ajaxCustom(APIActions.createFastUrl(activity, "Order"),
        pending, cartCallBack);
  }

  @Override
  public void refreshView() {
    resetData();
  }

  /**
   * Requires setViewStatus to have run, because mOrderList is created there. The new request
   * replaces pending, so any reply to an older request is dropped.
   */
  private void resetData() {
    page = 0;
    mOrderList.clear();
    loadData(page);
  }


  private AjaxCallBack cartCallBack = new AjaxCallBack() {

    @Override
    public void callBack(ResponseEntity responseEntity) {
      LogUtil.d("ResponseEntity = " + responseEntity);
      // A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
      if (responseEntity.getParams() != pending) return;
      // Cleared before parsing, so the scroll listener can ask again even when this reply is
      // rejected or empty.
      pending = null;
      OrderList orderList = Handler_Json.JsonToBean(
          OrderList.class, responseEntity.getContentAsString());
      // Passes the same request code that onActivityResult watches for to trigger a reload.
      if (Util.handerCallBack(activity, orderList, RequestCode.REQUEST_ORDER_LIST_5)) {
        List<OrderInfoEntity> list = orderList.getOrder_list();
        if (list != null) {
          // For example, a reply to page 0 with 10 orders sets page to 1, and the next scroll
          // requests page 1. A reply with no list leaves page unchanged, so the same page is asked
          // for again.
          page = page + 1;
          mOrderList.addAll(list);
        } else {
          // When the fragment is no longer attached, it returns before the adapter is touched.
          if (getActivity() == null) {
            return;
          }
          Toast.makeText(getActivity(), "已经是最后一条数据", 3000).show();
        }
        // The adapter receives the same accumulated list each time and is then notified, so the
        // appended rows appear.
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
    // Only results for REQUEST_ORDER_LIST_5 reload the list. Any other result only reaches the
    // superclass.
    if (requestCode == RequestCode.REQUEST_ORDER_LIST_5) {
      resetData();
    }
  }
}
