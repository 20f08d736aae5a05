/*
 * Shows the user's coupons in a list. init sets the title bar, attaches a DiscountAdapter and
 * makes one unpaged request to the "Coupons" endpoint. The callback parses the reply as a
 * CouponsMenu and, if Util.handerCallBack accepts it, hands its coupon list to the adapter.
 * Nothing here reloads the list after that first request.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.DiscountAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.CouponsEntity;
import com.zenravik.entity.CouponsMenu;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.List;

@InjectLayer(R.layout.activity_discount_list)
public class DiscountListActivity extends Activity {

	@InjectAll
	Views views;

	private DiscountAdapter mDiscountAdapter;
	/**
	 * Holds the list from the latest accepted reply; it replaces the previous list rather than
	 * adding to it.
	 */
	private List<CouponsEntity> couponsList;

	@InjectBefore
	private void intentParam() {

	}

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}

	private void setViewStatus() {
		// The adapter is created and attached before the request, so the callback always has it
		// ready to receive data.
		mDiscountAdapter = new DiscountAdapter(this);
		views.lv_listview.setAdapter(mDiscountAdapter);
		loadCardList();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this, R.color.bg_blue);
		views.widget_custom_titlebar.setCenterTitle("优惠券");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private void loadCardList() {
		// Request parameters come entirely from ApiApp_CouponList, with no page or filter
		// arguments.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Coupons"),
				APIActions.ApiApp_CouponList(), callBack);
	}

	AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			CouponsMenu coupons = Handler_Json.JsonToBean(CouponsMenu.class,
					entity.getContentAsString());
			if (Util.handerCallBack(DiscountListActivity.this, coupons, 0)) {
				couponsList = coupons.getCoupons_list();
				// A null list leaves whatever the adapter already shows.
				if (couponsList != null) {
					mDiscountAdapter.setData(couponsList);
				}
			}
		}
	};

	class Views {
		private CustomTitleBar widget_custom_titlebar;
		private ListView lv_listview;
	}
}
