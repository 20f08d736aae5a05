/*
 * Lists the delivery addresses held by AddressService in one of two modes chosen by the boolean
 * extra order_detal_from. When it is true, tapping a row hands that AddressEntity back under
 * contact_area_entity with RESULT_SELECT_ADDRESS and closes the screen. Otherwise tapping opens
 * EditAddressActivity to edit the row, and the add button opens it to create one. When the editor
 * returns RESULT_ORDER_CONTACT_ADDRESS, the list is reloaded from AddressService. The title-bar
 * back button and the back key both close the screen through toBack.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.adapter.AddressAdapter;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.db.AddressService;
import com.zenravik.entity.AddressEntity;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.CustomTitleBar.OnTitleBarBackListener;
import com.zh.zhyjstore.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_my_address)
public class MyAddressListActivity extends Activity {
	@InjectAll
	Views v;

	private AddressEntity addressEntity;
	private List<AddressEntity> list;
	private AddressAdapter addressAdapter;
	private boolean isFromOrderDetal = false;// 是否来源于订单详细
	
	public static final int ADD_ADDRESS = 0;
	
	public static final int EDIT_ADDRESS = 1;

	@InjectBefore
	private void initParam() {
		// An absent extra reads as false, which selects the edit mode for row taps.
		isFromOrderDetal = getIntent().getBooleanExtra("order_detal_from", false);
	}

	@InjectInit
	private void init() {
		list = new ArrayList<AddressEntity>();
		initTitleBar();
		setView();
	}

	/**
	 * 标题
	 */
	private OnTitleBarBackListener onTitleBarBackListener = new OnTitleBarBackListener() {
		@Override
		public void onBtnBackPressed() {
			toBack();
		}
	};

	private void setView() {
		addressAdapter = new AddressAdapter(this);
		v.lv_address.setAdapter(addressAdapter);
		v.lv_address.setOnItemClickListener(onItemClickListener);
		refashView();
	}

	/**
	 * 刷新列表
	 */
	private void refashView() {
		// Reloads everything from AddressService rather than patching the list, so the result
		// reflects whatever the editor saved.
		list.clear();
		List<AddressEntity> datas = AddressService.getInstance(this).getDatas();
		list.addAll(datas);
		// The adapter is given the list and notified only when at least one address was loaded;
		// with zero addresses neither call is made.
		if (list != null && list.size() > 0) {
			addressAdapter.setData(list);
			addressAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * item点击
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isFromOrderDetal) {
				Intent intent = new Intent();
				// The position indexes list, the same object the adapter was given, so the tapped
				// row and the returned entity match.
				intent.putExtra("contact_area_entity", (Serializable)list.get(position));
				setResult(ResultCode.RESULT_SELECT_ADDRESS, intent);
				finish();
			} else {
				Intent intent = new Intent(MyAddressListActivity.this,
						EditAddressActivity.class);
				// The value 1 equals EDIT_ADDRESS and comes with the entity to edit; adding passes
				// 0, the value of ADD_ADDRESS, with no entity.
				intent.putExtra("contact_area_get_type", 1);
				intent.putExtra("contact_area_entity", (Serializable) list.get(position));
				startActivityForResult(intent, RequestCode.REQUEST_ORDER_CONTACT_AREA);
			}
		}
	};

	/**
	 * 点击添加收获地址按钮
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add_address:
				Intent intent = new Intent(MyAddressListActivity.this,
						EditAddressActivity.class);
				intent.putExtra("contact_area_get_type", 0);
				startActivityForResult(intent, RequestCode.REQUEST_ORDER_CONTACT_AREA);
				break;
			}
		}
	};

	/**
	 * 标题栏设置
	 */
	private void initTitleBar() {
		v.widget_custom_titlebar.setActivity(this, onTitleBarBackListener);
		v.widget_custom_titlebar.setLeftTitle("收货地址管理");
		v.btn_add_address.setOnClickListener(onClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key finishes through toBack first, and the event is still passed on to the
		// superclass afterward.
		case KeyEvent.KEYCODE_BACK:
			toBack();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键,返回事件
	 */
	private void toBack() {
		// Both back paths end here with RESULT_ORDER_CONTACT_ADDRESS, the same code
		// onActivityResult below reloads on.
		this.setResult(ResultCode.RESULT_ORDER_CONTACT_ADDRESS);
		this.finish();
	}

	class Views {
		private CustomTitleBar widget_custom_titlebar;
		private LinearLayout layout_add_address;
		private Button btn_add_address;
		private ListView lv_address;
	}

	/**
	 * 回调新增结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode is not checked, so any child screen that returns this code triggers a
		// reload.
		if(resultCode == ResultCode.RESULT_ORDER_CONTACT_ADDRESS) {
			refashView();
		}
	}
}
