/*
 * Shows one tab of the user's orders as a paged list, where OrderListAdapter draws each order as a
 * head row, product rows and a foot row with a review button. loadData fetches pages from the
 * "Order" endpoint. It runs first at init when load is set, then whenever the list comes to rest
 * on its last row, and cartCallBack appends each accepted page to mOrderList and advances page.
 * The pending field ties each request to its reply: only the reply whose parameter map is the one
 * last sent is used, and scrolling starts no new request while one is awaited. resetData restarts
 * from page 0 and is called by refreshView and after returns from the comment screen.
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
import com.zenravik.activity.GoodsCommentActivity;
import com.zenravik.adapter.OrderListAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.OrderList;
import com.zenravik.entity.ProductEntity;
import com.zenravik.inteface.ContentViewListener;
import com.zenravik.inteface.FootViewListener;
import com.zenravik.inteface.HeadViewListener;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.entity.OrderViewHolder;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentFour extends OrderBaseFragment {

    /**
     * Index of the next page to request. It starts at 0, and only an accepted reply with a
     * non-null order list advances it, so a rejected reply leaves the same page for the next try.
     */
    private int page = 0;
    protected OrderListAdapter mOrderListAdapter;
    /**
     * Every order loaded so far, in arrival order. The adapter is handed this same list object
     * after each reply, and resetData empties it before reloading.
     */
    private List<OrderInfoEntity> mOrderList;
    /**
     * Sent with every page request as the order-list filter.
     */
    private int tabType;
    private boolean load = false;
    /** The parameters of the page request whose reply is awaited, null when none is. */
    private LinkedHashMap<String, String> pending;
    public FragmentFour() {
    }

    /**
     * type is sent as the order-list filter, and load decides whether the first page is fetched at
     * init. The no-arg constructor leaves both at 0/false, unless the system recreates the fragment
     * with the arguments set here.
     */
    public FragmentFour(int type, boolean load) {
        this.tabType = type;
        this.load = load;
        keepTab(type, load);
    }

    /**
     * Adds nothing to the base view; the list itself is wired later in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * setViewStatus uses listView_order from the base class, so that view must already be bound
     * when this runs.
     */
    @InjectInit
    private void initView() {
        // A fragment that the system recreates through the no-arg constructor gets its values back here.
        if (getArguments() != null) {
            tabType = getArguments().getInt("tabType");
            load = getArguments().getBoolean("load");
        }
        setViewStatus();
    }

    /**
     * Builds a fresh list, adapter and page counter and binds them to listView_order, so calling
     * it again drops every row loaded before. When load is false no request is sent here.
     */
    private void setViewStatus() {
        mOrderList = new ArrayList<OrderInfoEntity>();
        page = 0;
        mOrderListAdapter = new OrderListAdapter(activity);
        mOrderListAdapter.setHeadViewListener(mHeadViewListener);
        mOrderListAdapter.setContentViewListener(mContentViewListener);
        mOrderListAdapter.setFootViewListener(mFootViewListener);
        listView_order.setAdapter(mOrderListAdapter);
        listView_order.setOnScrollListener(onScrollListener);
        if(load) loadData(page);
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // load the next page once the list stops at its last item
                    if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // page already points past the last page received, so this asks for the
                        // following one.
                        loadData(page);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Stores the request map in pending before sending, so cartCallBack can match the reply to it
     * by identity. A call while another request is in flight replaces pending, and the earlier
     * reply is then dropped.
     */
    private void loadData(int page) {
        pending = APIActions.ApiApp_OrderList(5, page, tabType);
        FastHttpHander.ajaxCustom(APIActions.createFastUrl(activity,
                "Order"), pending, cartCallBack);
    }

    @Override
    public void refreshView() {
        resetData();
    }

    /**
     * Fills an order's head row. The cast relies on getItem returning an OrderInfoEntity for a
     * head position.
     */
    HeadViewListener mHeadViewListener = new HeadViewListener() {
        @Override
        public void setHeadView(int pos, View view, OrderViewHolder hoder) {
            hoder.layout_shoping_head.setVisibility(View.GONE);
            hoder.layout_order_head.setVisibility(View.VISIBLE);
            if (mOrderList != null) {
                OrderInfoEntity orderInfoEntity = (OrderInfoEntity) mOrderListAdapter.getItem(pos);
                hoder.tv_order_id.setText("订单编号：" + orderInfoEntity.getOrder_sn());
                hoder.tv_order_date.setText(orderInfoEntity.getPlace_at());
            }
        }
    };


    /**
     * Fills a product row, where getItem yields a ProductEntity. A null item leaves the row's
     * texts and image as they were.
     */
    ContentViewListener mContentViewListener = new ContentViewListener() {
        @Override
        public void setContentView(int pos, View view, OrderViewHolder hoder) {
            hoder.iv_select_payment.setVisibility(View.GONE);
            // The row position is kept as the tag so a click handler can look up the item.
            hoder.layout_shopping_item.setTag(pos);
            hoder.layout_shopping_item.setOnClickListener(onClick);
            ProductEntity productEntity = (ProductEntity) mOrderListAdapter.getItem(pos);
            if (productEntity != null) {
                hoder.iv_commondity_name.setText(productEntity.getName());
                ImageLoader.getInstance().displayImage(productEntity.getPic().getMid_pic(), hoder.iv_commondity_icon, options);
                hoder.iv_commondity_name.setText(productEntity.getName());
                hoder.tv_commondity_desc.setText("" + productEntity.getShort_desc());
                hoder.tv_commondity_num.setText("X" + productEntity.getNum());
                hoder.tv_pay_price.setText("¥" + productEntity.getPrice());
                hoder.tv_market_price.setText("¥" + productEntity.getMarket_price());
            }
        }
    };

    /**
     * Fills the foot row: item count, total, freight and the 评价 button, whose tag is the adapter
     * position read back in onClick.
     */
    FootViewListener mFootViewListener = new FootViewListener() {
        @Override
        public void setFootView(int pos, View view, OrderViewHolder hoder) {
            hoder.tv_order_total.setVisibility(View.VISIBLE);
            hoder.tv_order_freight.setVisibility(View.VISIBLE);
            hoder.btn_order_right.setText("评价");
            hoder.btn_order_right.setTag(pos);

            hoder.btn_order_right.setOnClickListener(onClick);
            hoder.btn_order_right.setVisibility(View.VISIBLE);
            hoder.layout_operation.setVisibility(View.VISIBLE);
            if (mOrderList != null) {
                OrderInfoEntity orderInfoEntity = (OrderInfoEntity) mOrderListAdapter.getItem(pos);
                // Counts product entries, not their quantities. An order with lines of 2 and 3
                // pieces shows 2.
                hoder.tv_order_com_num.setText("共有" + orderInfoEntity.getProduct_list().size() + "件商品");
                hoder.tv_order_total.setText("合计：¥" + orderInfoEntity.getTotal_price());
                hoder.tv_order_freight.setText("(含运费¥" + orderInfoEntity.getActual_freight_fee() + ")");
            }
        }
    };

    /**
     * Opens GoodsCommentActivity for the order at the tagged position; the result comes back in
     * onActivityResult.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_order_right:
                    // The tag is the Integer boxed from pos in setFootView.
                    int rightPos = (Integer) v.getTag();
                    OrderInfoEntity orderInfoEntity = (OrderInfoEntity) mOrderListAdapter.getItem(rightPos);
                    Intent intent = new Intent(getActivity(), GoodsCommentActivity.class);
                    intent.putExtra("order_entity", orderInfoEntity);
                    startActivityForResult(intent, RequestCode.REQUEST_ORDER_COMMENT);
                    break;
            }
        }
    };

    /**
     * Reloads from page 0 after a successful comment. It also reloads after any return under
     * REQUEST_ORDER_LIST_4, whatever the result code; that code is also passed to
     * Util.handerCallBack in cartCallBack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultCode.RESULT_COMMENT_SUCCESS || requestCode == RequestCode.REQUEST_ORDER_LIST_4)
            resetData();
    }

    /**
     * Clearing before loadData makes the appended rows start again from the first page. The new
     * request replaces pending, so a page reply still in flight is dropped rather than appended to
     * the emptied list.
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
            // Cleared before parsing, so even a reply that Util.handerCallBack rejects lets the
            // next scroll retry the same page.
            pending = null;
            OrderList orderList = Handler_Json.JsonToBean(OrderList.class, responseEntity.getContentAsString());
            // Only an accepted reply changes the list. A present order_list then moves page on,
            // for example from 2 to 3, while a null list shows the end-of-data toast and keeps
            // page as it is.
            if (Util.handerCallBack(activity, orderList, RequestCode.REQUEST_ORDER_LIST_4)) {
                List<OrderInfoEntity> list = orderList.getOrder_list();
                if (list != null) {
                    // An empty but non-null list still advances page.
                    page++;
                    mOrderList.addAll(list);
                } else {
                    // With no activity attached, the method returns before setData, so the adapter
                    // is left untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "已经是最后一条数据", 3000).show();
                }
                // The adapter gets the same list object each time and then redraws.
                mOrderListAdapter.setData(mOrderList);
                mOrderListAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public boolean stop() {
            return false;
        }

    };
}
