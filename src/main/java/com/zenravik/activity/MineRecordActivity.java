/*
 * Shows a user's records in a two-page ViewPager: page 0 lists orders fetched with
 * APIActions.loadOrderList and page 1 lists recharge records fetched with
 * APIActions.loadRechargeRecord, and both lists feed one MineRecordPagerAdapter. Two buttons move
 * the pager, and every page change empties both lists, resets the shared page counter mPage to 0
 * and requests the first page of the new tab. When a list stops scrolling with its last row
 * visible, the next page is requested. Only one request is tracked at a time, through pending, and
 * each callback ignores any reply whose parameter map is not that exact object before it appends
 * rows and advances mPage.
 */
package com.zenravik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.MineRecordPagerAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.OrderList;
import com.zenravik.entity.RechargeRecord;
import com.zenravik.entity.RechargeRecordEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(value = R.layout.activity_mine_record)
public class MineRecordActivity extends FragmentActivity implements OnClickListener
{
	@InjectAll
	Views views;
	private Context mContext;
	private MineRecordPagerAdapter mPagerAdapter;
	/**
	 * Rows collected for each tab; the adapter is handed these same list objects, and both are
	 * emptied on every page change.
	 */
	private List<OrderInfoEntity> mConsumeList=new ArrayList<OrderInfoEntity>();
	private List<RechargeRecordEntity> mRechargeList=new ArrayList<RechargeRecordEntity>();
	
	/**
	 * Index of the next page to request, shared by both tabs and advanced only by a reply with a
	 * non-null list: page 0 loads, mPage becomes 1, and the next scroll to the bottom asks for
	 * page 1.
	 */
	private int mPage=0;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;
	
	@InjectInit
	@SuppressLint("ResourceAsColor")
	private void init()
	{
		mContext=this;
		initTitleBar();
		views.mine_record_consum.setOnClickListener(this);
		views.mine_record_recharge.setOnClickListener(this);
		mPagerAdapter=new MineRecordPagerAdapter(this);
		// This local list shadows the views field, which is why the field is reached as this.views
		// and MineRecordActivity.this.views below.
		List<ListView> views=new ArrayList<ListView>();
		LayoutInflater mInflater=LayoutInflater.from(this);
		// Both pages use the same layout; insertion order makes view1 pager position 0 (orders)
		// and view2 position 1 (recharges), matching onPageSelected and each list's scroll
		// listener.
		ListView view1=(ListView) mInflater.inflate(R.layout.viewpager_record_consume, null);
		view1.setOnScrollListener(onScrollListener1);
		views.add(view1);
		ListView view2=(ListView) mInflater.inflate(R.layout.viewpager_record_consume, null);
		view2.setOnScrollListener(onScrollListener2);
		views.add(view2);
		mPagerAdapter.setView(views);
		this.views.mine_record_viewpager.setAdapter(mPagerAdapter);
		this.views.mine_record_viewpager.setOnPageChangeListener(new OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int positon)
			{
				// Resetting before the request makes the new tab start from page 0 with empty
				// lists; since pending is then overwritten, a late reply for the previous tab
				// fails its callback's identity check and is dropped.
				mPage=0;
				mConsumeList.clear();
				mRechargeList.clear();
				mPagerAdapter.setData1(mConsumeList);
				mPagerAdapter.setData2(mRechargeList);
				switch (positon)
				{
					case 0:
						// resetColor first returns both buttons to white with black text; then the
						// other button is grayed and the selected one gets green text.
						resetColor();
						MineRecordActivity.this.views.mine_record_recharge.setBackgroundResource(R.color.text_light_gray);
						MineRecordActivity.this.views.mine_record_consum.setTextColor(getResources().getColor(R.color.color_green));
						pending = APIActions.loadOrderList(mContext, 0, mPage, 3, consumeCallBack);
						break;
						
					case 1:
						resetColor();
						MineRecordActivity.this.views.mine_record_consum.setBackgroundResource(R.color.text_light_gray);
						MineRecordActivity.this.views.mine_record_recharge.setTextColor(getResources().getColor(R.color.color_green));
						pending = APIActions.loadRechargeRecord(mContext, mPage, rechargeCallBack);
						break;

					default:
						break;
				}
						
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
		});
		// Requests page 0 of the order tab, the page the pager shows first; the result is only
		// used if pending still holds this map when the reply arrives.
		pending = APIActions.loadOrderList(mContext, 0, mPage, 3, consumeCallBack);
	}
	
	private void initTitleBar()
	{
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("消费记录");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View view)
	{
		// The buttons only move the pager; loading for the chosen tab happens in onPageSelected.
		switch (view.getId())
		{
			case R.id.mine_record_consum:
				views.mine_record_viewpager.setCurrentItem(0);
				break;
			case R.id.mine_record_recharge:
				views.mine_record_viewpager.setCurrentItem(1);
				break;

			default:
				break;
		}
	}
	
	class Views
	{
		public CustomTitleBar widget_custom_titlebar;
		public Button mine_record_consum;
		public Button mine_record_recharge;
		public ViewPager mine_record_viewpager;
	}
	
	/**
	  * 重置颜色
	  */
	private void resetColor(){
		views.mine_record_consum.setBackgroundColor(getResources().getColor(R.color.white));
		views.mine_record_consum.setTextColor(getResources().getColor(R.color.text_black));
		views.mine_record_recharge.setBackgroundColor(getResources().getColor(R.color.white));
		views.mine_record_recharge.setTextColor(getResources().getColor(R.color.text_black));
		
	}
	
	// 消费记录数据回调
	AjaxCallBack consumeCallBack = new AjaxCallBack()
	{
		@Override
		public void callBack(ResponseEntity ajaxEntity)
		{
			LogUtil.d("ResponseEntity=="+ajaxEntity.getContentAsString());
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (ajaxEntity.getParams() != pending) return;
			// Cleared before parsing, so a reply that Util.handerCallBack rejects still lets the
			// next scroll to the bottom send a request.
			pending = null;
			OrderList response=Handler_Json.JsonToBean(OrderList.class, ajaxEntity.getContentAsString());
			
			// Only a true result leads to any change; otherwise nothing is appended and mPage
			// stays as it was.
			if (Util.handerCallBack(mContext, response, 0))
			{
				List<OrderInfoEntity> orderList=response.getOrder_list();
				// A non-null list is appended and moves mPage on, for example from 2 to 3. A null
				// list leaves mPage alone, and the toast appears only if rows are already shown.
				if (orderList!=null) {
					mPage++;
					mConsumeList.addAll(orderList);
					mPagerAdapter.setData1(mConsumeList);
				}else {
					if (mConsumeList.size()!=0) {
						Toast.makeText(mContext, "已经是最后一条数据", 3000).show();
					}
				}
				
			}
		}
		
		@Override
		public boolean stop()
		{
			return false;
		}
	};
	
	//充值记录数据回调
	AjaxCallBack rechargeCallBack = new AjaxCallBack()
	{
		@Override
		public void callBack(ResponseEntity ajaxEntity)
		{
			LogUtil.d("ResponseEntity=="+ajaxEntity.getContentAsString());
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (ajaxEntity.getParams() != pending) return;
			// Same steps as the order callback, applied to the recharge list and the adapter's
			// second data set.
			pending = null;
			RechargeRecord response=Handler_Json.JsonToBean(RechargeRecord.class, ajaxEntity.getContentAsString());
			
			if (Util.handerCallBack(mContext, response, 0))
			{
				List<RechargeRecordEntity> recordList=response.getRecharge_list();
				if (recordList!=null) {
					mPage++;
					mRechargeList.addAll(recordList);
					mPagerAdapter.setData2(mRechargeList);
				}else {
					if (mRechargeList.size()!=0) {
						Toast.makeText(mContext, "已经是最后一条数据", 3000).show();
					}
				}
				
			}
		}
		
		@Override
		public boolean stop()
		{
			return false;
		}
	};
	
	private AbsListView.OnScrollListener onScrollListener1 = new OnScrollListener() {		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		switch (scrollState) {
			// 当不滚动的时候
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 判断滚动到底部
				if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1))
				{			
					// The pending check keeps repeated idle events at the bottom from sending the
					// same page twice while a reply is still awaited.
					pending = APIActions.loadOrderList(mContext, 0,mPage, 3, consumeCallBack);
				}
			break;
		default:
			break;
		}
	}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
private AbsListView.OnScrollListener onScrollListener2 = new OnScrollListener() {		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		switch (scrollState) {
			// 当不滚动的时候
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 判断滚动到底部
				if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1))
				{			
					// Same rule as the order list, for recharge records; mPage is shared with the
					// order list, and each page change resets it to 0.
					pending = APIActions.loadRechargeRecord(mContext, mPage, rechargeCallBack);
				}
			break;
		default:
			break;
		}
	}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

}
