/*
 * Shopping cart screen that shows cart items grouped under one merchant heading, keeps a running
 * total of checked items and sends the checked items to checkout. initView wires the adapter, its
 * price and select-all listeners and the two click targets, but fetches nothing; the cart is
 * requested only when getData is called. The select-all state is kept in step both ways: the
 * adapter reports it through IsSelectAllListener, and a tap on the header pushes it to the adapter
 * with setSelectAll. The checkout button reads the adapter's selected list and starts the order
 * details screen with totalPrice.
 */
package com.zenravik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.util.Handler_Inject;
import com.android.pc.util.Handler_Json;
import com.zenravik.activity.OrderDetailsAcitivity;
import com.zenravik.adapter.ShoppingCartAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.entity.Cart;
import com.zenravik.entity.CommodityEntity;
import com.zenravik.entity.MerchantEntity;
import com.zenravik.inteface.IsSelectAllListener;
import com.zenravik.inteface.TotalPriceListener;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment {

	@InjectAll
	Views views;

	private ShoppingCartAdapter mShopingCartAdapter;

	private List<MerchantEntity> mShopingCartList;

	/**
	 * Items from the last accepted cart reply, or null if that reply had none.
	 */
	private List<CommodityEntity> mCommodityList;

	/**
	 * Set only when the checkout button is tapped; this is what toOrderDetailPage sends.
	 */
	private List<CommodityEntity> mSelectList;

	private boolean isSelectAll = false;// 是否全部选中

	/**
	 * Built from price changes the adapter reports, never recomputed from the items, so it must be
	 * reset with initTotalMoney when the cart is replaced.
	 */
	private float totalPrice = 0;// 已勾选的商品总价格

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_shopping_cart, container,
				false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	private TotalPriceListener mTotalPriceListener = new TotalPriceListener() {

		@Override
		public void setPrice(float price) {
			// The adapter reports a change rather than a total. For example, from 0, checking an
			// item reports +12.5, and unchecking it later reports -12.5, which brings the total
			// back to 0. The result of float2ToStr is both shown and kept as the base for the next
			// change.
			float total = Util.float2ToStr(totalPrice + price);
			views.tv_total_money.setText("¥" + total);
			totalPrice = total;
		}

		@Override
		public void setUntiPrice(float price, int num) {
			LogUtil.d("price=" + price);
			LogUtil.d("num=" + num);

		}
	};

	private IsSelectAllListener mIsSelectAllListener = new IsSelectAllListener() {
		@Override
		public void isSelectAll(boolean isSelect) {
			if (!isSelect) {
				views.iv_all_selected
						.setBackgroundResource(R.drawable.shopping_unchecked);
			} else {
				views.iv_all_selected
						.setBackgroundResource(R.drawable.shopping_checked);
			}
			isSelectAll = isSelect;
		}
	};

	/**
	 * Checks views and the text view for null because this public method may run before injection
	 * has filled them.
	 */
	public void initTotalMoney() {
		totalPrice = 0f;
		if (views != null) {
			if (views.tv_total_money != null) {
				views.tv_total_money.setText("¥" + totalPrice);
			}
		}
	}

	@InjectInit
	private void initView() {
		initTitleBar();
		// Shows the value totalPrice already holds, so any total set before the view was made is
		// kept.
		views.tv_total_money.setText("¥" + totalPrice);

		mShopingCartAdapter = new ShoppingCartAdapter(activity);
		views.lv_shoppingcart.setAdapter(mShopingCartAdapter);
		mShopingCartAdapter.setTotalPriceListener(mTotalPriceListener);
		mShopingCartAdapter.setIsSelectAllListener(mIsSelectAllListener);
		mShopingCartList = new ArrayList<MerchantEntity>();
		views.layout_all_selected.setVisibility(View.VISIBLE);
		views.layout_all_selected.setOnClickListener(onClickListener);
		views.btn_all_payment.setOnClickListener(onClickListener);
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		@InjectBinder(listeners = { OnItemClick.class }, method = "onItemClick")
		private ListView lv_shoppingcart;
		private View layout_all_selected;
		private View iv_all_selected;
		private Button btn_all_payment;
		private TextView tv_total_money;

	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(getActivity());
		views.widget_custom_titlebar.hideLeftIcon();
		views.widget_custom_titlebar.setCenterTitle("购物车");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setMenu(HorizontalScrollView mParentSlidingMenu) {
	}

	private void loadCartList() {
		String url = APIActions.createFastUrl(activity, "Cart");
		FastHttpHander.ajaxCustom(url, APIActions.ApiApp_CartList(),
				cartCallBack);
	}

	private AjaxCallBack cartCallBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity res) {
			LogUtil.d("ResponseEntity = " + res);
			Cart cart = Handler_Json.JsonToBean(Cart.class,
					res.getContentAsString());
			// When the reply is rejected, the list and adapter keep what they showed before.
			if (!Util.handerCallBack(activity, cart, RequestCode.REQUEST_SHOPPING_CART)) {
				return;
			}
			mCommodityList = cart.getCart_list();

			if (mShopingCartList != null) {
				mShopingCartList.clear();
			}
			// All items go under a single MerchantEntity with a fixed name, so the adapter always
			// gets at most one group.
			if (mCommodityList != null) {
				MerchantEntity categoryOne = new MerchantEntity();
				categoryOne.setmMerchantName("正禾好农");
				categoryOne.addItems(mCommodityList);
				mShopingCartList.add(categoryOne);
			} else {
				// An empty cart also clears the select-all flag and icon, so the header does not
				// stay checked with nothing listed.
				isSelectAll = false;
				views.iv_all_selected
						.setBackgroundResource(R.drawable.shopping_unchecked);
			}

			// Called in both branches, so an empty reply clears the rows the adapter showed
			// before.
			mShopingCartAdapter.setData(mShopingCartList);
		}
	};

	public void getData() {
		loadCartList();
	}

	/**
	 * Sends the total, the selected items, tab type 1 and a paid flag. Because it is started from
	 * the activity, the result goes to the host activity's onActivityResult under
	 * REQUEST_SHOPPING_CART.
	 */
	private void toOrderDetailPage(List<CommodityEntity> selectList) {

		Intent intent = new Intent(activity, OrderDetailsAcitivity.class);
		intent.putExtra("order_pay_total", totalPrice);
		intent.putExtra("shopping_cart_select_list",
				(Serializable) mSelectList);
		intent.putExtra("order_tabType", 1);
		intent.putExtra("order_haspay", true);
		activity.startActivityForResult(intent, RequestCode.REQUEST_SHOPPING_CART);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_all_selected:
				// Flips the local flag and icon first, then makes the adapter check or uncheck
				// every row.
				if (!isSelectAll) {
					isSelectAll = true;
					views.iv_all_selected
							.setBackgroundResource(R.drawable.shopping_checked);
				} else {
					isSelectAll = false;
					views.iv_all_selected
							.setBackgroundResource(R.drawable.shopping_unchecked);
				}
				mShopingCartAdapter.setSelectAll(isSelectAll);
				break;
			case R.id.btn_all_payment:
				// 进入到订单详情页
				LogUtil.d("结算");
				mSelectList = mShopingCartAdapter.getSelectList();
				// A null or empty selection shows a toast instead of opening checkout.
				if (mSelectList != null && mSelectList.size() > 0) {
					toOrderDetailPage(mSelectList);
				} else {
					Toast.makeText(activity, "您未选中任何购物车物品",
							3000).show();
				}
				break;
			default:
				break;
			}
		}
	};

}
