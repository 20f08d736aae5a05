/*
 * Shows the user's member cards in a list filled from the "Card" API action, and lets the user
 * open the card purchase screen from the title bar. init sets up the title bar and adapter and
 * sends the first request, onResume sends it again, and callBack hands each accepted reply's card
 * list to the adapter. onActivityResult records in resultcode that cards changed and reloads the
 * list. toBack, reached from both the title-bar back button and the hardware back key, passes that
 * result to the caller before finishing.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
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
import com.zenravik.adapter.MemberCardAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.Card;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_membercard)
public class MemberCardActivity extends Activity {

	@InjectAll
	Views views;
	private MemberCardAdapter mMemberCardAdapter;
	/**
	 * Starts as RESULT_CANCELED and is only ever changed to RESULT_EDIT_CARD, by onActivityResult;
	 * toBack reads it to decide whether to set a result.
	 */
	private int resultcode = RESULT_CANCELED;

	@InjectBefore
	private void intentParam() {

	}

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}

	private void setViewStatus() {
		mMemberCardAdapter = new MemberCardAdapter(this);
		views.lv_card.setAdapter(mMemberCardAdapter);
		// onResume calls loadCardList as well, so the list is requested both here and on every
		// return to the foreground.
		loadCardList();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this, R.color.bg_red,
				onTitleBarBackListener);
		views.widget_custom_titlebar.setCenterTitle("会员卡");
		views.widget_custom_titlebar.setLeftIcon(R.drawable.white_left);
		views.widget_custom_titlebar.setRightText("购买", Color.WHITE);
		views.widget_custom_titlebar.setRightBtnOnClickListener(onTitleRightClick);
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		public ListView lv_card;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the cards after coming back from any screen, not
		// only from the buy screen.
		loadCardList();
	}

	private void loadCardList() {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Card"),
				APIActions.ApiApp_UserAllCardList(), callBack);
	}
	
	private CustomTitleBar.OnTitleBarBackListener onTitleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {
		
		@Override
		public void onBtnBackPressed() {
			toBack();
		}};
		
		private View.OnClickListener onTitleRightClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The boolean extra marks this launch as coming from the card list, and the
				// request code routes the purchase screen's result back to onActivityResult.
				Intent i = new Intent(MemberCardActivity.this, BuyCardActivity.class);
				i.putExtra("buy_card_isfrom_mycard", true);
				startActivityForResult(i, RequestCode.REQUEST_MY_CARD);
			}
		};
		
		private void toBack() {
			// pass the change on to the caller when a card was bought here
			if(resultcode == ResultCode.RESULT_EDIT_CARD) {
				setResult(ResultCode.RESULT_EDIT_CARD);
			}
			finish();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = true;
			switch(keyCode) {
			// Back goes through toBack so the result code is set before finish, as with the
			// title-bar back button; the key is not passed to the superclass.
			case KeyEvent.KEYCODE_BACK:
				toBack();
				flag = false;
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
			}
			return flag;
		}

		@SuppressWarnings("rawtypes")
		AjaxCallBack callBack = new AjaxCallBack() {
			
			@Override
			public boolean stop() {
				return false;
			}
			
			@Override
			public void callBack(ResponseEntity entity) {
				
				LogUtil.d("ResponseEntity = " + entity);
				Card info = Handler_Json.JsonToBean(Card.class, entity.getContentAsString());
				
				// Only when Util.handerCallBack accepts the parsed reply does its card list
				// replace the adapter's data; otherwise the list stays as it was.
				if (Util.handerCallBack(MemberCardActivity.this, info, 0)) {
					
					mMemberCardAdapter.setData(info.getCard_list());
				}
			}
		};
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// An edited card or a created order marks the list as changed for the caller and
			// reloads it. A paid order only reloads and leaves resultcode untouched. For example,
			// a purchase that ends in RESULT_ORDER_PAY_SUCCESS refreshes the list, but toBack
			// still sets no result.
			if(ResultCode.RESULT_EDIT_CARD == resultCode || ResultCode.RESULT_MENU_ORDER_CREATE_SUCCESS==resultCode) {
				resultcode = ResultCode.RESULT_EDIT_CARD;
				loadCardList();
			} else if(resultCode == ResultCode.RESULT_ORDER_PAY_SUCCESS) {
				loadCardList();
			}
		};
		
}
