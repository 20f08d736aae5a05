/*
 * Lists purchasable card types fetched from the "Card_list" action and opens BuyCardDetailActivity
 * for the tapped type, forwarding the isFromMyCard flag. Results flow back through
 * onActivityResult: a login return reloads the list, and a payment success is passed up with
 * RESULT_ORDER_PAY_SUCCESS before this screen finishes, so the whole purchase chain closes back to
 * its caller.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.BuyCardAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.LineCard;
import com.zenravik.entity.LineCardEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 购买会员卡界面
 *
 */
@InjectLayer(R.layout.activity_membercard)
public class BuyCardActivity extends Activity {
	@InjectAll
	Views views;
	/**
	 * Set only by the list callback and handed to the adapter as is, so item positions index
	 * straight into it; it stays null until the first reply arrives.
	 */
	private List<LineCardEntity> cardList;
	private BuyCardAdapter mBuyCardAdapter;
	/**
	 * Read from the intent and forwarded to the detail screen, which decides from it whether to
	 * return here after payment.
	 */
	private boolean isFromMyCard = false; //是否来自我的卡券界面
	
	@InjectBefore
	private void intentParam(){
		isFromMyCard = getIntent().getBooleanExtra("buy_card_isfrom_mycard", false);
	}

	@InjectInit
	private void init() {
		initTitleBar();
		setViewStatus();
	}
	
	private void setViewStatus(){
		mBuyCardAdapter = new BuyCardAdapter(this);
		views.lv_card.setAdapter(mBuyCardAdapter);
		views.lv_card.setOnItemClickListener(onItemClickListener);
		loadLineCardList();
	}
	private void initTitleBar(){
		views.widget_custom_titlebar.setActivity(this, R.color.bg_red);
		views.widget_custom_titlebar.setCenterTitle("购买会员卡");
		views.widget_custom_titlebar.setLeftIcon(R.drawable.white_left);
	}
	
	private void loadLineCardList(){
		// Called once from setViewStatus and again after a login return.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Card_list") , APIActions.ApiApp_LineCardList(), callBack);
	}
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// Uses the card's type id, not its position, to pick the detail page.
			LineCardEntity card = cardList.get(position);
			int cardId = card.getId();
			Intent intent = new Intent(BuyCardActivity.this, BuyCardDetailActivity.class);
			intent.putExtra("card_type_id", cardId);
			intent.putExtra("buy_card_isfrom_mycard", isFromMyCard);
			startActivityForResult(intent, RequestCode.REQUEST_BUY_CARD);
		}
	};
	AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			LineCard cardAll = Handler_Json.JsonToBean(LineCard.class, responseEntity.getContentAsString());
			// The list is replaced only when handerCallBack accepts the reply; otherwise the
			// adapter keeps its previous data.
			if(Util.handerCallBack(BuyCardActivity.this, cardAll, RequestCode.REQUEST_BUY_CARD)){
				cardList = cardAll.getCard_list();
				mBuyCardAdapter.setData(cardList);
			}
		}
		@Override
		public boolean stop() {
			return false;
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login screen reached from here returns this code, so the list is fetched again with
		// the new session.
		if(resultCode == ResultCode.RESULT_LOGIN_BACK){
			loadLineCardList();
		}
		if(resultCode == ResultCode.RESULT_ORDER_PAY_SUCCESS){//购卡成功
			// The same code is returned one level up, so each purchase screen in the chain
			// finishes in turn.
			setResult(ResultCode.RESULT_ORDER_PAY_SUCCESS); // 设置回到我的卡券界面
			finish();
		}
	}
	
	class Views{
		public CustomTitleBar widget_custom_titlebar;
		public ListView lv_card;
	}
}
