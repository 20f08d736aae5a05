/*
 * Shows pre-sale new products as a paged list with a countdown timer. After injection, init sets
 * up the title bar and list and requests page 0. An idle scroll that ends on the last row asks for
 * the next page. When the countdown ends, the list is cleared and reloading starts again from page
 * 0. pending holds the parameters of the one request whose reply is wanted, and the callback drops
 * any other reply, so each accepted reply appends one page and moves page forward.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.zenravik.adapter.NewProductsListAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.NewProduct;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.downtime.CountdownView;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 新品预售
 */
@InjectLayer(R.layout.fragment_newproducts)
public class NewProductsActivity extends Activity {

    /**
     * Holder for the views the injection framework fills into views; init reads them, so it
     * depends on that injection having happened.
     */
    class Views {
        public CustomTitleBar widget_custom_titlebar;

        public View layout_down_time;

        public CountdownView tt_down_time;

        public ListView listview;

    }

    private NewProductsListAdapter adapter;
    private List<ProductEntity> productList;
    @InjectAll
    Views views;

    /**
     * Remaining seconds or time units from the last accepted reply; zero means the countdown is
     * not restarted.
     */
    private int remainTime = 0;
    /**
     * Index of the next page to request: it starts at 0, rises by one only when a reply carries a
     * product list, and returns to 0 when the countdown ends.
     */
    private int page = 0;
    /** The parameters of the page request whose reply is awaited, null when none is. */
    private LinkedHashMap<String, String> pending;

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

    private void setView() {
        // This list accumulates every accepted page; the adapter receives it in callBack, and item
        // clicks index into it.
        productList = new ArrayList<ProductEntity>();
        views.tt_down_time.setOnCountdownEndListener(onCountdownEndListener);
        adapter = new NewProductsListAdapter(this);
        views.listview.setAdapter(adapter);
        views.listview.setOnScrollListener(onScrollListener);
        views.listview.setOnItemClickListener(onItemClickListener);
        loadNewProductList();
    }

    private void initTitleBar() {
        views.widget_custom_titlebar.setActivity(this, R.color.bg_red);
        views.widget_custom_titlebar.setCenterTitle("新品预售");
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(NewProductsActivity.this, GoodsDetailActivity.class);
            // position indexes productList directly, which works because the adapter is always
            // given this same list in callBack.
            ProductEntity productEntity = productList.get(position);
            intent.putExtra("product_entity", productEntity);
            startActivity(intent);
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // This loads the next page only when the scroll stops with the last row
                    // visible and no page is awaited. An empty list (-1 == 0 - 1) loads too.
                    if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        loadNewProductList();
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private CountdownView.OnCountdownEndListener onCountdownEndListener = new CountdownView.OnCountdownEndListener() {

        @Override
        public void onEnd(CountdownView cv) {
            // Resetting page and clearing the list before reloading makes the first page fill an
            // empty list; the new pending map in loadNewProductList also causes any reply still in
            // flight to be dropped.
            page = 0;
            if (productList != null) {
                productList.clear();
                adapter.notifyDataSetChanged();
            }
            loadNewProductList();
        }
    };

    AjaxCallBack callBack = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity r) {
            LogUtil.d("ResponseEntity = " + r);
            // A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
            if (r.getParams() != pending) return;
            // Clearing pending here lets the scroll listener request again, even if the reply
            // turns out to be a failure.
            pending = null;
            NewProduct mNewProduct = Handler_Json.JsonToBean(NewProduct.class, r.getContentAsString());
            // When handerCallBack reports failure, nothing else changes: page stays the same, so
            // the next idle scroll at the bottom retries the same page.
            if (Util.handerCallBack(NewProductsActivity.this, mNewProduct, 0)) {
                remainTime = mNewProduct.getRemain_time();
                // The countdown is restarted on every accepted reply with a non-zero remaining
                // time, not only the first.
                if (remainTime != 0) {
                    views.tt_down_time.start(remainTime);
                }
                List<ProductEntity> newProductEntity_list = mNewProduct.getProduct_list();
                // A null product list is treated as the end of the data: page is not advanced, the
                // toast is shown, and a later scroll asks for the same page again.
                if (newProductEntity_list != null) {
                    ++page;
                    productList.addAll(newProductEntity_list);
                } else {
                    Toast.makeText(NewProductsActivity.this, "已经是最后一条数据", 3000).show();
                }
                // The whole accumulated list is passed on every accepted reply, not only the new
                // page.
                adapter.setData(productList);
            }
        }
    };

    private void loadNewProductList() {
        // The map is stored in pending before the request is sent, so the callback can recognise
        // its reply by identity; a later call replaces it, and the earlier reply is then ignored.
        pending = APIActions.ApiApp_NewProductList(page);
        FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Product"), pending, callBack);
    }
}
