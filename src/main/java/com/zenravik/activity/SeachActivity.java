/*
 * Shows a product search list that loads page by page from the Search API, with four sort tabs, a
 * keyword box and a back button. loadSearchList is the only place a page is requested. It stores
 * the request parameters in pending, and the reply callback accepts only the reply whose
 * parameters are that same map object; it then appends the products and advances page. A new
 * search or a tab tap goes through refreshView, which resets page to 0, empties the list and
 * requests again. Scrolling that stops on the last row fetches the next page, and tapping a row
 * opens the detail screen for that product.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.SeachAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.ProductEntity;
import com.zenravik.entity.ProductList;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(R.layout.activity_seach)
public class SeachActivity extends Activity {
	@InjectAll
	Views views;
	private SeachAdapter mSeachAdapter;

	/**
	 * Holds every product loaded so far for the current keyword and sort; clicked rows are looked
	 * up in it by position.
	 */
	private List<ProductEntity> productList;
	/**
	 * Index of the next page to ask for. It starts at 0 and grows by one for each accepted reply
	 * that carries a product list.
	 */
	private int page = 0;
	/**
	 * Sort code sent with each request, as set by onclickTab: 1 default, 2 new, 3 sales, 4 price.
	 */
	private int currentSortType = 1;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;
	/* 搜索列表点击事件 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			Intent intent = new Intent(SeachActivity.this, GoodsDetailActivity.class);
			// The row position is used directly as an index into productList, the list handed to
			// the adapter in callBack.
			ProductEntity product = productList.get(position);
			intent.putExtra("product_entity", product);
			startActivity(intent);
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		// 得知动作
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 停止
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Loads the next page when scrolling stops with the last row visible and no page
				// request is awaited.
				if (pending == null && view.getLastVisiblePosition() == view.getCount() - 1) {
					// Uses the box's current text, so text edited without pressing search becomes
					// the keyword for the next page.
					loadSearchList(getSearchKey(), page,
							currentSortType);
				}
				break;
			}
		}

		// 滑动
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	View.OnClickListener onBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@InjectBefore
	private void intentParam() {
	}

	@InjectInit
	private void init() {
		setViewStatus();
	}

	private void setViewStatus() {
		// productList must exist before the first load at the end of this method, since the reply
		// appends to it.
		productList = new ArrayList<ProductEntity>();
		mSeachAdapter = new SeachAdapter(this);

		views.list_seach.setAdapter(mSeachAdapter);// 这里给ListView设置Adapter来适配
		views.list_seach.setOnScrollListener(onScrollListener);
		views.list_seach.setOnItemClickListener(onItemClickListener);
		
		views.tv_def_sort.setOnClickListener(onClickListener);
		views.tv_new_sort.setOnClickListener(onClickListener);
		views.tv_sale_sort.setOnClickListener(onClickListener);
		views.tv_price_sort.setOnClickListener(onClickListener);
		views.iv_left_back.setOnClickListener(onBackClick);
		views.et_select.setOnEditorActionListener(onEditorActionListener);
		loadSearchList(getSearchKey(), page, currentSortType);
	}

	private void refreshView() {
		// Resetting page and clearing the list come before the new request, and that request
		// replaces pending, so a late reply to the older query is dropped instead of mixing its
		// rows into the new list.
		page = 0;
		if (productList != null) {
			productList.clear();
			mSeachAdapter.notifyDataSetChanged();
		}
		loadSearchList(getSearchKey(), page, currentSortType);
	}

	private String getSearchKey() {
		String search =views.et_select.getText().toString(); 
		if (TextUtils.isEmpty(search)) {
			search = "";
		}
		return search;
	}

	/**
	 * Only updates tab styling and currentSortType; the caller does the reload. The chosen tab
	 * turns green and the rest gray. The triangle icons on the default, sales and price tabs
	 * follow the same choice, while the new-items tab's icon is left as it is.
	 */
	private void onclickTab(int viewId) {
		switch (viewId) {
		case R.id.tv_def_sort:
			currentSortType = 1;
			views.tv_def_sort.setTextColor(Color.argb(255, 37, 160, 80));
			setTextRight(views.tv_def_sort, R.drawable.green_inverted_triangle);
			views.tv_new_sort.setTextColor(Color.argb(255, 115, 115, 115));
			views.tv_sale_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_sale_sort, R.drawable.gray_inverted_triangle);
			views.tv_price_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_price_sort, R.drawable.gray_inverted_triangle);
			break;
		case R.id.tv_new_sort:
			currentSortType = 2;
			views.tv_def_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_def_sort, R.drawable.gray_inverted_triangle);
			views.tv_new_sort.setTextColor(Color.argb(255, 37, 160, 80));
			views.tv_sale_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_sale_sort, R.drawable.gray_inverted_triangle);
			views.tv_price_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_price_sort, R.drawable.gray_inverted_triangle);
			break;
		case R.id.tv_sale_sort:
			currentSortType = 3;
			views.tv_def_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_def_sort, R.drawable.gray_inverted_triangle);
			views.tv_new_sort.setTextColor(Color.argb(255, 115, 115, 115));
			views.tv_sale_sort.setTextColor(Color.argb(255, 37, 160, 80));
			setTextRight(views.tv_sale_sort, R.drawable.green_inverted_triangle);
			views.tv_price_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_price_sort, R.drawable.gray_inverted_triangle);
			break;
		case R.id.tv_price_sort:
			currentSortType = 4;
			views.tv_def_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_def_sort, R.drawable.gray_inverted_triangle);
			views.tv_new_sort.setTextColor(Color.argb(255, 115, 115, 115));
			views.tv_sale_sort.setTextColor(Color.argb(255, 115, 115, 115));
			setTextRight(views.tv_sale_sort, R.drawable.gray_inverted_triangle);
			views.tv_price_sort.setTextColor(Color.argb(255, 37, 160, 80));
			setTextRight(views.tv_price_sort, R.drawable.green_inverted_triangle);
			break;
		default:
			break;
		}
	}

	private void setTextRight(TextView view, int drawId) {
		// setCompoundDrawables draws a drawable at the bounds it already has, so they are set to
		// its minimum size first; without them the icon would not show.
		Drawable nav_up = getResources().getDrawable(drawId);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		view.setCompoundDrawables(null, null, nav_up, null);// 设置右边图标
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Styling and sort type are updated before refreshView runs, so the reload sends the
			// new sort code.
			onclickTab(v.getId());
			switch (v.getId()) {
			case R.id.tv_def_sort:
				refreshView();
				break;
			case R.id.tv_new_sort:
				refreshView();
				break;
			case R.id.tv_sale_sort:
				refreshView();
				break;
			case R.id.tv_price_sort:
				refreshView();
				break;
			}
		}
	};
	
	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the keyboard's search action reloads and returns true to mark the event
            // consumed; any other action returns false and gets default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshView();
                /*隐藏软键盘*/
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                handled = true;
            }
            return handled;
        }
    };
	
	private void loadSearchList(String keyword, int page, int sortType) {
		// The map is kept before sending so the callback can tell this request's reply from those
		// of earlier requests.
		pending = APIActions.ApiApp_SearchProductList(keyword, page, sortType);
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Search"),
				pending,
				callBack);
	}
	
	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (entity.getParams() != pending) return;
			pending = null;
			ProductList mProductList = Handler_Json.JsonToBean(
					ProductList.class, entity.getContentAsString());
			// A rejected reply leaves page and the list unchanged. pending is already cleared,
			// though, so the next idle scroll to the bottom retries the same page.
			if (Util.handerCallBack(SeachActivity.this, mProductList, 0)) {
				List<ProductEntity> list = mProductList.getProduct_list();
				// A null list is taken as the end of results: page stays put and a toast says so.
				// An empty but non-null list still advances page.
				if (list != null) {
					page++;
					productList.addAll(list);
					
				} else {
					Toast.makeText(SeachActivity.this, "已经是最后一条数据", 3000).show();
				}
				// The whole accumulated list is passed to the adapter again after each accepted
				// reply, including one with no new products.
				mSeachAdapter.setData(productList);
			}
		}

		@Override
		public boolean stop() {
			return false;
		}

	};

	/**
	 * Field names match the view ids used in the click handlers, such as tv_def_sort and
	 * iv_left_back.
	 */
	class Views {
		// 搜索ListView
		public ListView list_seach;
		// 综合排序
		public TextView tv_def_sort;
		// 新品排序
		public TextView tv_new_sort;
		// 销量排序
		public TextView tv_sale_sort;
		// 价格排序
		public TextView tv_price_sort;
		public ImageView iv_left_back;
		public EditText et_select;
	}
}
