/*
 * Shows one tab of orders as a paged list of head, product and foot rows; each foot carries a
 * cancel button and a button that opens the payment screen. Pages come from the "Order" endpoint
 * through loadData and callBack, using the same pending-map matching as FragmentFour: only the
 * reply to the request last sent is used, and a scroll to the end starts a page only when no reply
 * is awaited. Cancelling sends a separate request. isLeftClick blocks further cancel presses until
 * cancelCallBack answers, and a successful cancel reloads from page 0. Any return from the payment
 * screen also reloads.
 */
package com.zenravik.fragment.subview;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.activity.PaymentDetailActivity;
import com.zenravik.adapter.OrderListAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CommonEntity;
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

public class FragmentOne extends OrderBaseFragment {

    /**
     * Index of the next page to request. Only an accepted reply with a non-null order list moves
     * it on, and resetData sets it back to 0.
     */
    private int page = 0;
    protected OrderListAdapter mOrderListAdapter;
    /**
     * Rows loaded so far, in arrival order, shared with the adapter through setData.
     */
    private List<OrderInfoEntity> mOrderList;
    private int tabType;
    private boolean load = false;
    /** The parameters of the page request whose reply is awaited, null when none is. */
    private LinkedHashMap<String, String> pending;


    public FragmentOne() {
    }

    /**
     * type filters the orders fetched and is also handed to the adapter. load decides whether the
     * first page is fetched at init.
     */
    public FragmentOne(int type, boolean load) {
        this.tabType = type;
        this.load = load;
        keepTab(type, load);
    }

    /**
     * setViewStatus attaches to listView_order from the base class, so that view must be bound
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
     * Replaces any earlier list, adapter and page counter. The adapter receives tabType before its
     * row listeners, and the first page is requested only when load is true.
     */
    private void setViewStatus() {
        mOrderList = new ArrayList<OrderInfoEntity>();
        page = 0;
        mOrderListAdapter = new OrderListAdapter(activity);
        mOrderListAdapter.setTabType(tabType);
        mOrderListAdapter.setHeadViewListener(mHeadViewListener);
        mOrderListAdapter.setContentViewListener(mContentViewListener);
        mOrderListAdapter.setFootViewListener(mFootViewListener);
        listView_order.setAdapter(mOrderListAdapter);
        listView_order.setOnScrollListener(onScrollListener);
        if (load) loadData(page);
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // load the next page once the list stops at its last item
                    if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // page already points past the last page received, so this fetches the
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
     * Sends the cancel for order_id without touching pending, so it neither blocks nor is blocked
     * by page loading. Its reply goes to cancelCallBack.
     */
    private void loadCancelOrder(int order_id) {
        FastHttpHander.ajaxCustom(APIActions.createFastUrl(activity,
                "Order"), APIActions.ApiApp_OrderCancel(order_id), cancelCallBack);
    }


    /**
     * Stores the map in pending before sending; callBack uses a reply only when its params are
     * this same object, so a newer call makes any older reply be ignored.
     */
    private void loadData(int page) {
        pending = APIActions.ApiApp_OrderList(1, page, tabType);
        FastHttpHander.ajaxCustom(APIActions.createFastUrl(activity,
                "Order"), pending, callBack);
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
     * Fills a product row from the ProductEntity at pos. A null item leaves the row's previous
     * texts and image in place.
     */
    ContentViewListener mContentViewListener = new ContentViewListener() {
        @Override
        public void setContentView(int pos, View view, OrderViewHolder hoder) {
            hoder.iv_select_payment.setVisibility(View.GONE);
            hoder.layout_shopping_item.setTag(pos);
            hoder.layout_shopping_item.setOnClickListener(onClick);
            ProductEntity productEntity = (ProductEntity) mOrderListAdapter.getItem(pos);
            if (productEntity != null) {
                hoder.iv_commondity_name.setText(productEntity.getName());
                // Fake bold is set on the TextView's own paint, so it stays on for whatever that
                // view shows later.
                hoder.iv_commondity_name.getPaint().setFakeBoldText(true);
                ImageLoader.getInstance().displayImage(productEntity.getPic().getMid_pic(), hoder.iv_commondity_icon, options);
                hoder.iv_commondity_name.setText(productEntity.getName());
                hoder.tv_commondity_desc.setText("" + productEntity.getShort_desc());
                hoder.tv_commondity_num.setText("X" + productEntity.getNum());
                // For price 12.5 and unit kg, the text is "¥ 12.5/kg". The span runs from 2 to 2 +
                // 4 = 6, so only "12.5" is drawn at 19 dip, after the two-character "¥ " prefix
                // and before "/kg".
                String value = "" + productEntity.getPrice();
                final SpannableString sp = new SpannableString("¥ " + value + "/" + productEntity.getUnit());
                sp.setSpan(new AbsoluteSizeSpan(19, true), 2, value.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hoder.tv_pay_price.setText(sp);
                hoder.tv_market_price.setText("¥" + productEntity.getMarket_price());
            }
        }
    };

    /**
     * Shows both foot buttons and tags each with the adapter position. Their labels are not set
     * here.
     */
    FootViewListener mFootViewListener = new FootViewListener() {
        @Override
        public void setFootView(int pos, View view, OrderViewHolder hoder) {
            hoder.tv_order_total.setVisibility(View.VISIBLE);
            hoder.tv_order_freight.setVisibility(View.VISIBLE);
            hoder.btn_order_left.setVisibility(View.VISIBLE);
            hoder.btn_order_right.setVisibility(View.VISIBLE);
            hoder.layout_operation.setVisibility(View.VISIBLE);
            hoder.btn_order_left.setOnClickListener(onClick);
            hoder.btn_order_left.setTag(pos);
            hoder.btn_order_right.setOnClickListener(onClick);
            hoder.btn_order_right.setTag(pos);
            if (mOrderList != null) {
                OrderInfoEntity orderInfoEntity = (OrderInfoEntity) mOrderListAdapter.getItem(pos);
                hoder.tv_order_total.setText("合计：¥" + orderInfoEntity.getTotal_price());
                hoder.tv_order_freight.setText("(含运费¥" + orderInfoEntity.getActual_freight_fee() + ")");
            }
        }
    };

    /**
     * True while a cancel request is awaited. It is mirrored into the adapter and reset by
     * cancelCallBack, or at once when the tapped row has no order.
     */
    private boolean isLeftClick = false;

    /**
     * The left button cancels the tagged order; the right one opens PaymentDetailActivity for it.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_order_left:
                    // 取消订单
                    if (!isLeftClick) {
                        isLeftClick = true;
                        mOrderListAdapter.setIsLeftClick(isLeftClick);
                        int leftPos = (Integer) v.getTag();
                        OrderInfoEntity entity = (OrderInfoEntity) mOrderListAdapter.getItem(leftPos);
                        // A null entry releases the guard at once, since no request was sent whose
                        // reply would clear it.
                        if (entity != null) {
                            loadCancelOrder(entity.getId());
                        } else {
                            isLeftClick = false;
                            mOrderListAdapter.setIsLeftClick(isLeftClick);
                        }
                    }
                    break;
                case R.id.btn_order_right:
                    int rightPos = (Integer) v.getTag();
                    OrderInfoEntity orderInfoEntity = (OrderInfoEntity) mOrderListAdapter.getItem(rightPos);
                    Intent intent = new Intent(activity, PaymentDetailActivity.class);
                    intent.putExtra("order_entity", orderInfoEntity);
                    // Requested with REQUEST_ORDER_LIST_1, which onActivityResult treats as a
                    // reason to reload whatever the payment screen returns.
                    startActivityForResult(intent, RequestCode.REQUEST_ORDER_LIST_1);
                    break;
            }
        }
    };

    /**
     * Reloads from page 0 after a payment success result, or after any return under
     * REQUEST_ORDER_LIST_1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultCode.RESULT_ORDER_PAY_SUCCESS || requestCode == RequestCode.REQUEST_ORDER_LIST_1)
            resetData();
    }

    /**
     * The null check only skips clearing when setViewStatus has not built the list yet; loadData
     * still sends the first page and replaces pending.
     */
    private void resetData() {
        page = 0;
        if (mOrderList != null) mOrderList.clear();
        loadData(page);
    }

    /**
     * Handles the cancel reply, which is parsed as a CommonEntity.
     */
    private AjaxCallBack cancelCallBack = new AjaxCallBack() {
        @Override
        public void callBack(ResponseEntity responseEntity) {
            CommonEntity commonEntity = Handler_Json.JsonToBean(CommonEntity.class, responseEntity.getContentAsString());
            // A refused or failed cancel frees the buttons too, so a later cancel press still works.
            isLeftClick = false;
            mOrderListAdapter.setIsLeftClick(isLeftClick);
            // On acceptance, the toast needs an attached activity. Without one the method returns
            // before resetData, so the list keeps the cancelled order until the next reload.
            if (Util.handerCallBack(activity, commonEntity, 0)) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "订单取消成功", 3000).show();
                resetData();
            }
        }

        @Override
        public boolean stop() {
            return false;
        }
    };


    /**
     * Handles page replies for this tab and merges them into mOrderList.
     */
    private AjaxCallBack callBack = new AjaxCallBack() {
        @Override
        public void callBack(ResponseEntity responseEntity) {
            LogUtil.d("ResponseEntity = " + responseEntity);
            // A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
            if (responseEntity.getParams() != pending) return;
            // Cleared before parsing, so a reply that Util.handerCallBack rejects still lets the
            // next scroll retry the same page.
            pending = null;
            OrderList orderList = Handler_Json.JsonToBean(OrderList.class, responseEntity.getContentAsString());
            // Only an accepted reply changes the list. REQUEST_ORDER_LIST_1 is the code passed to
            // the check, the same one onActivityResult reloads on.
            if (Util.handerCallBack(activity, orderList, RequestCode.REQUEST_ORDER_LIST_1)) {
                List<OrderInfoEntity> list = orderList.getOrder_list();
                if (list != null) {
                    // Any non-null list advances page, even an empty one. A null list keeps page
                    // and shows the end-of-data toast.
                    page++;
                    mOrderList.addAll(list);
                } else {
                    // With no activity attached, the method returns before setData, leaving the
                    // adapter untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "已经是最后一条数据", 3000).show();
                }
                // The adapter receives the same list object each time and is then told to redraw.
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
