/*
 * Shows the message list page by page from the "Msg" API action, appends each page's messages to
 * one list, and opens a message's detail screen on tap. loadMessageList stores the parameter map
 * of each request in pending before sending it. The callback accepts only the reply that carries
 * that same map object, so only the newest request counts. Scrolling to rest on the last item asks
 * for the next page, but only while no request is pending. page advances only when a reply brings
 * a message list, so an empty reply leaves it ready to ask for the same page again.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.MessageAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.Message;
import com.zenravik.entity.MessageEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(R.layout.activity_message)
public class MessageActivity extends Activity {

	@InjectAll
	Views views;
	private List<MessageEntity> messageList;
	private MessageAdapter adapter;
	/**
	 * Page index sent with the next request. It starts at 0 and rises by one for each reply with a
	 * non-null list; after two such replies the next request asks for page 2.
	 */
	private int page = 0;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;
	
	@InjectInit
	private void initView() {
		initTitleBar();
		messageList = new ArrayList<MessageEntity>();
		adapter = new MessageAdapter(MessageActivity.this);
		views.message_listview.setAdapter(adapter);
		views.message_listview.setOnScrollListener(onScrollListener);
		views.message_listview.setOnItemClickListener(onItemClickListener);
		loadMessageList();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this, R.color.bg_blue);
		views.widget_custom_titlebar.setCenterTitle("消息");
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		private ListView message_listview;
		
	}
	
	
	@SuppressWarnings("rawtypes")
	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (entity.getParams() != pending) return;
			// `!=` above compares object identity, so the reply must carry the very map that
			// loadMessageList stored. Clearing pending lets the scroll listener send the next
			// request.
			pending = null;
			
			Message message = Handler_Json.JsonToBean(Message.class, entity.getContentAsString());
			
			if (Util.handerCallBack(MessageActivity.this, message, RequestCode.REQUEST_MESSAGE_LOGIN)) {
				List<MessageEntity> moreData = message.getMsg_list();
				if(moreData != null){
					page++;
					messageList.addAll(moreData);
				} else {
					// A null list means no more pages; page is not increased, so scrolling to the
					// end again repeats the same page request.
					Toast.makeText(MessageActivity.this, "已经是最后一页", 3000).show();
				}
				// The adapter always receives the whole accumulated list, not just the new page.
				adapter.setData(messageList);
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	
	private void loadMessageList() {
		// Replacing pending before sending makes any reply to an earlier request fail the identity
		// check in callBack.
		pending = APIActions.ApiApp_MessageList(page);
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Msg"),
				pending, callBack);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes messageList directly, since the adapter was given that same list.
			MessageEntity msgEntity = messageList.get(position);
			Intent intent = new Intent(MessageActivity.this, MessageContentActivity.class);
			intent.putExtra("message_entity", msgEntity);
			startActivity(intent);
		}
	};
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// load the next page once scrolling stops at the last item
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int lastPosition = view.getLastVisiblePosition();
				// With 20 rows, the request fires only when the last visible position is 19 and
				// pending is null, so repeated stops at the bottom send nothing while a reply is
				// still awaited.
				if (pending == null && lastPosition == view.getCount() - 1) {
					loadMessageList();
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ResultCode.RESULT_LOGIN_BACK) {
			// After login the current page is requested again, since page was not advanced by the
			// reply that led to the login.
			loadMessageList();
		} else if(resultCode == ResultCode.RESULT_LOGIN_MAIN) {
			finish();
		}
	};
}
