/*
 * Shows one food order tab as a paged list of orders. OrderListAdapter draws each order through
 * header, content and footer listeners, and the footer shows a fixed status text and the number of
 * dishes. initView restores tabType and load from the arguments and calls setViewStatus, which
 * creates a fresh list and adapter and requests page 0 when load is set. cartCallBack accepts only
 * the reply to the request held in pending, appends its orders and advances page. Scrolling to the
 * bottom, refreshView and a matching activity result either fetch the next page or reload from
 * page 0.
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

public class FragmentFoodFour extends OrderBaseFragment {

  private int tabType;

  /**
   * Index of the next page to request. It moves forward only when a reply carries an order list.
   */
  private int page = 0;

  private List<OrderInfoEntity> mOrderList;

  protected OrderListAdapter mOrderListAdapter;

  /**
   * When false, initialisation makes no request, and the tab stays empty until another trigger
   * loads it.
   */
  private boolean load = false;

  /** The parameters of the page request whose reply is awaited, null when none is. */
  private LinkedHashMap<String, String> pending;

  public FragmentFoodFour() {

  }

  /**
   * Also hands both values to keepTab. initView replaces them with the argument values whenever
   * arguments are present.
   */
  public FragmentFoodFour(int tabType, boolean load) {
    this.tabType = tabType;
    this.load = load;
    keepTab(tabType, load);
  }

  private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
          // This loads the next page only when scrolling stops with the last row visible and no
          // page is awaited.
          if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // Passes the current page. After two accepted pages, for example, this asks for page
            // 2.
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
      // This tab also hides the week label in the order header.
      hoder.tv_order_week.setVisibility(View.GONE);

      if (mOrderList != null) {
        // getItem(position) is cast to OrderInfoEntity here but to ProductEntity in the content
        // listener, so the adapter must map header and footer rows to orders and content rows to
        // products.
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
      // The row is tagged with its position before the click listener is attached, so a handler
      // could tell which row was tapped.
      hoder.layout_shopping_item.setTag(position);
      hoder.layout_shopping_item.setOnClickListener(onClick);

      ProductEntity productEntity = (ProductEntity) mOrderListAdapter
          .getItem(position);
      if (productEntity != null) {
        hoder.iv_commondity_name.setText(productEntity.getName());
        ImageLoader.getInstance().displayImage(productEntity.getPic().getMid_pic(),
            hoder.iv_commondity_icon, options);

        hoder.iv_commondity_name.setText(productEntity.getName());
        hoder.tv_commondity_desc.setText(productEntity.getShort_desc() + "");
        hoder.tv_commondity_num.setText("X" + productEntity.getNum());

        hoder.tv_pay_price.setText("¥" + productEntity.getPrice());
        hoder.tv_market_price.setText("¥"
            + productEntity.getMarket_price());
      }
    }

  };

  FootViewListener mFootViewListener = new FootViewListener() {

    @Override
    public void setFootView(int position, View view, OrderViewHolder hoder) {
      hoder.tv_order_state.setText("订单已过期");
      hoder.tv_order_state.setVisibility(View.VISIBLE);
      hoder.layout_operation.setVisibility(View.VISIBLE);
      if (mOrderList != null) {
        OrderInfoEntity orderInfoEntity = (OrderInfoEntity) mOrderListAdapter
            .getItem(position);
        // The count is the number of entries in product_list, not the sum of their quantities.
        hoder.tv_order_com_num.setText("共有"
            + orderInfoEntity.getProduct_list().size() + "件菜品");
      }
    }

  };

  private OnClick onClick = new OnClick() {

    @Override
    public void onClick(View v) {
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
    // A new list is created on each init, so pages loaded earlier are dropped and page starts
    // again at 0.
    mOrderList = new ArrayList<OrderInfoEntity>();
    page = 0;

    // A new adapter replaces any earlier one, so the list view keeps no rows from a previous init.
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
    // Food status 4 (invalid orders) is fixed for this tab. page is the requested page index, starting at 0.
    pending = APIActions.ApiApp_OrderList(4, page, tabType);
    FastHttpHander.ajaxCustom(APIActions.createFastUrl(activity, "Order"),
        pending, cartCallBack);
  }

  @Override
  public void refreshView() {
    // Reloads the tab from the first page.
    resetData();
  }

  /**
   * setViewStatus must have run first, since mOrderList is created there. The new request replaces
   * pending, so any reply to an older request is dropped.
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
      // Cleared before parsing, so the scroll listener can ask again even if this reply is
      // rejected or empty.
      pending = null;
      OrderList orderList = Handler_Json.JsonToBean(
          OrderList.class, responseEntity.getContentAsString());
      // Uses the same request code that onActivityResult checks before reloading.
      if (Util.handerCallBack(activity, orderList, RequestCode.REQUEST_ORDER_FOOD_LIST_4)) {
        List<OrderInfoEntity> list = orderList.getOrder_list();
        if (list != null) {
          // For example, a reply to page 0 with 8 orders sets page to 1. A reply without a list
          // leaves page unchanged, so the next scroll asks for the same page again.
          page = page + 1;
          mOrderList.addAll(list);
        } else {
          // A detached fragment returns here without updating the adapter.
          if (getActivity() == null) {
            return;
          }
          Toast.makeText(getActivity(), "已经是最后一条数据", 3000).show();
        }
        // The adapter is given the same accumulated list each time, then notified so the appended
        // rows are drawn.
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
    // Only results for REQUEST_ORDER_FOOD_LIST_4 trigger a reload. Any other result only reaches
    // the superclass.
    if (requestCode == RequestCode.REQUEST_ORDER_FOOD_LIST_4) {
      resetData();
    }
  }
}
