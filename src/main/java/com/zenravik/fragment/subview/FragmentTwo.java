/*
 * Shows one tab's orders as a paged list, fetching each page from the "Order" URL and appending
 * replies to a list that backs the adapter. The first page is fetched on init when the load flag
 * is set. Further pages are fetched each time scrolling stops on the last row. A refresh, or an
 * activity result carrying the order-list request code, restarts from page zero. The field pending
 * holds the parameter map of the one request in flight, and the callback acts only on a reply
 * built from that same map. Header, content and footer rows are filled by three listeners that
 * read adapter items by position.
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

public class FragmentTwo extends OrderBaseFragment {

    /**
     * Orders gathered across pages in arrival order; after each accepted reply the whole list is
     * handed to the adapter, and resetData empties it.
     */
    private List<OrderInfoEntity> mOrderList;
    protected OrderListAdapter mOrderListAdapter;
    /**
     * Index of the next page to ask for; it rises by one only when a reply carries a non-null
     * order list, so a failed or empty reply leaves the same page to be asked for again.
     */
    private int page = 0;
    /**
     * Whether setViewStatus fetches page zero at once; it comes from the two-argument constructor
     * or from the arguments bundle.
     */
    private boolean load = false;
    private int tabType;
    /** The parameters of the page request whose reply is awaited, null when none is. */
    private LinkedHashMap<String, String> pending;
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚屏到底部 ，上拉加载数据
            switch (scrollState) {
                // Every time scrolling stops with the last row visible and no page is awaited, a
                // request is sent.
                case SCROLL_STATE_IDLE:
                    // With 12 rows this holds only while row 11 is on screen; the null check stops
                    // a second scroll stop from sending the same page again while the first reply
                    // is still out.
                    if (pending == null && view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadData(page);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public FragmentTwo(){

    }

    /**
     * The no-arg constructor leaves tabType at 0 and load false, so such an instance depends on
     * initView finding arguments.
     */
    public FragmentTwo(int tabType, boolean load){
        this.tabType = tabType;
        this.load = load;
        keepTab(tabType, load);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Arguments are read before setViewStatus runs, so the load check there sees the restored flag
     * and not the default.
     */
    @InjectInit
    private void initView(){
        // A fragment that the system recreates through the no-arg constructor gets its values back here.
        if (getArguments() != null) {
            tabType = getArguments().getInt("tabType");
            load = getArguments().getBoolean("load");
        }
        setViewStatus();
    }

    private void setViewStatus(){
        // The list and adapter are recreated on every init, so data from an earlier view is
        // dropped and paging starts again.
        mOrderList = new ArrayList<OrderInfoEntity>();
        page = 0;
        mOrderListAdapter = new OrderListAdapter(activity);
        // All three row listeners are attached before the adapter is set on the list view.
        mOrderListAdapter.setHeadViewListener(mHeadViewListener);
        mOrderListAdapter.setContentViewListener(mContentViewListener);
        mOrderListAdapter.setFootViewListener(mFootViewListener);
        listView_order.setAdapter(mOrderListAdapter);
        listView_order.setOnScrollListener(onScrollListener);
        if(load){
            loadData(page);
        }
    }

    private void loadData(int page){
        // Replacing pending before sending means a reply to any earlier request no longer matches
        // in the callback, because the match is by object identity, not by content.
        pending = APIActions.ApiApp_OrderList(3, page, tabType);
        FastHttpHander.ajaxCustom(APIActions.createFastUrl(activity, "Order"), pending, cartCallBack);
    }

    @Override
    public void refreshView() {
        resetData();
    }

    /**
     * The list is emptied at once, but the adapter is not notified until the new reply arrives.
     */
    private void resetData(){
        page = 0;
        mOrderList.clear();
        loadData(page);
    }

    HeadViewListener mHeadViewListener = new HeadViewListener() {

        @Override
        public void setHeadView(int position, View view, OrderViewHolder hoder) {
            // Header rows show the order header in place of the shopping-cart header.
            hoder.layout_shoping_head.setVisibility(View.GONE);
            hoder.layout_order_head.setVisibility(View.VISIBLE);
            if (mOrderList != null){
                // Relies on the adapter returning an OrderInfoEntity at header positions; the cast
                // would fail otherwise.
                OrderInfoEntity orderInfoEntity = (OrderInfoEntity)mOrderListAdapter.getItem(position);
                hoder.tv_order_id.setText("订单编号："+orderInfoEntity.getOrder_sn());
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

            // Content rows are cast to ProductEntity; a null item leaves the recycled views with
            // their old text.
            ProductEntity productEntity = (ProductEntity)mOrderListAdapter.getItem(position);
            if (productEntity != null){
                hoder.iv_commondity_name.setText(productEntity.getName());
                ImageLoader.getInstance().displayImage(productEntity.getPic().getMid_pic(), hoder.iv_commondity_icon, options);
                hoder.iv_commondity_name.setText(productEntity.getName());
                hoder.tv_commondity_desc.setText("" + productEntity.getShort_desc());
                hoder.tv_commondity_num.setText("X" + productEntity.getNum());
                // The prices are prefixed with the ¥ sign; market price is set the same way below.
                hoder.tv_pay_price.setText("\u00a5" + productEntity.getPrice());
                hoder.tv_market_price.setText("\u00a5" + productEntity.getMarket_price());
            }

        }

    };

    FootViewListener mFootViewListener = new FootViewListener() {

        @Override
        public void setFootView(int position, View view, OrderViewHolder hoder) {
            hoder.tv_order_total.setVisibility(View.VISIBLE);
            hoder.tv_order_freight.setVisibility(View.VISIBLE);
            if (mOrderList != null){
                OrderInfoEntity orderInfoEntity = (OrderInfoEntity)mOrderListAdapter.getItem(position);
                // Counts product entries, not quantities: two products with num 3 each show 2.
                hoder.tv_order_com_num.setText("共有"+orderInfoEntity.getProduct_list().size()+"件商品");
                hoder.tv_order_total.setText("合计：\u00a5"+orderInfoEntity.getTotal_price());
                hoder.tv_order_freight.setText("(含运费\u00a5"+orderInfoEntity.getActual_freight_fee()+")");
            }

        }

    };


    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    private AjaxCallBack cartCallBack = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity entity) {
            LogUtil.d("ResponseEntity = " + entity);
            // A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
            if (entity.getParams() != pending) return;
            pending = null;
            // The reply text is parsed only after the stale-reply check, so dropped replies are
            // never parsed.
            OrderList orderList = Handler_Json.JsonToBean(OrderList.class, entity.getContentAsString());

            // Only when handerCallBack returns true is the page counter or the list touched.
            if (Util.handerCallBack(activity, orderList, RequestCode.REQUEST_ORDER_LIST_2)){
                List<OrderInfoEntity> list = orderList.getOrder_list();
                // A null order list counts as the end of the data, so page stays put and a notice
                // is shown instead.
                if (list != null) {
                    page++;
                    mOrderList.addAll(list);
                }else {
                    // Without an attached activity the method returns early, which also skips the
                    // adapter refresh below.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(),"已经是最后一条数据", 3000).show();
                }
                // The adapter gets the whole accumulated list each time, not just the newest page.
                mOrderListAdapter.setData(mOrderList);
                mOrderListAdapter.notifyDataSetChanged();
            }

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code reloads from page zero.
        if (requestCode == RequestCode.REQUEST_ORDER_LIST_2){
            resetData();
        }
    }
}
