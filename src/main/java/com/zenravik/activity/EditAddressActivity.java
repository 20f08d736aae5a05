/*
 * Adds or edits one delivery address: getType 0 means add and 1 means edit. initParam reads the
 * type and entity from the intent before init builds the title bar, the data and the views.
 * Picking an area opens SelectAreaActivity, and its reply fills the area label and the province,
 * city and district ids. Save copies the form into addressEntity, checks the required fields and
 * posts it to "Customer_address". On success the local AddressService store is updated, including
 * the previous default address, and the activity finishes with RESULT_ORDER_CONTACT_ADDRESS.
 * Delete asks for confirmation, posts a delete request, then removes the local row.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.db.AddressService;
import com.zenravik.entity.Address;
import com.zenravik.entity.AddressEntity;
import com.zenravik.entity.CommonEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_edit_address)
public class EditAddressActivity extends Activity {

	@InjectAll
	Views views;

	/**
	 * Only 0 and 1 have cases in the switches; any other value sets up neither mode.
	 */
	private int getType = 0; // 0 是添加 1是修改
	private AddressEntity addressEntity;
	/**
	 * Set only by tapping the default label. The callback reads it only in edit mode, to decide
	 * whether to clear the previous default.
	 */
	private boolean setDefAddress = false;
	/**
	 * Area text written into the saved entity. It comes from the entity in edit mode or from the
	 * area picker, and it overwrites whatever area the server reply carries.
	 */
	private String area;
	/**
	 * Set just before the delete request and cleared after a successful reply. The delete callback
	 * acts only while it is set.
	 */
	private AddressEntity deleteEntity;
	
	@InjectBefore
	private void initParam() {
		getType = getIntent().getIntExtra("contact_area_get_type", 0);
		addressEntity = (AddressEntity) getIntent().getSerializableExtra(
				"contact_area_entity");
		// In add mode no entity is passed, so an empty one is created. Later setters and
		// onActivityResult then always have an object to fill.
		if(addressEntity == null){
			addressEntity = new AddressEntity();
		}
	}

	@InjectInit
	private void init() {
		initTitleBar();
		initData();
		initView();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("收货地址管理");
	}

	private void initData() {
		switch (getType) {
		case 0:
			// Only in add mode: these three fields get full width and content height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			views.et_etail_address.setLayoutParams(params);
			views.et_contact.setLayoutParams(params);
			views.et_phone.setLayoutParams(params);
			break;
		case 1:
			area = addressEntity.getArea();
			break;
		}
	}

	/**
	 * Reads every form field, including street, into addressEntity. The area comes from the label
	 * text, not from the area field.
	 */
	private void getAddressData() {
		LogUtil.d("addressEntity= " + addressEntity);
		addressEntity.setArea(views.tv_eare.getText().toString() + "");
		addressEntity.setStree(views.et_street.getText().toString() + "");
		addressEntity.setAddress(views.et_etail_address.getText().toString()
				+ "");
		addressEntity
				.setConsignee(views.et_contact.getText().toString() + "");
		addressEntity.setMobile(views.et_phone.getText().toString() + "");
	}

	private void initView() {
		switch (getType) {
		case 0:
			views.layout_delete.setVisibility(View.GONE);
			hidePrompt();
			break;
		case 1:
			views.layout_delete.setVisibility(View.VISIBLE);
			showPrompt();
			setView();
			break;
		}
		views.tv_def_address.setOnClickListener(onClickListener);
		views.btn_save.setOnClickListener(onClickListener);
		views.layout_delete.setOnClickListener(onClickListener);
		views.layout_erea.setOnClickListener(onClickListener);
		views.layout_detail_address.setOnClickListener(onClickListener);
		views.layout_contact.setOnClickListener(onClickListener);
		views.layout_phone.setOnClickListener(onClickListener);
	}

	private void setView() {
		if (addressEntity != null) {
			views.tv_eare.setText("" + addressEntity.getArea());
			views.et_street.setText("" + addressEntity.getStree());
			views.et_etail_address.setText("" + addressEntity.getAddress());
			views.et_contact.setText("" + addressEntity.getConsignee());
			views.et_phone.setText("" + addressEntity.getMobile());
		}

	}

	private void hidePrompt() {
		views.tv_eare_prompt.setVisibility(View.GONE);
		views.tv_street_prompt.setVisibility(View.GONE);
		views.tv_etail_address_prompt.setVisibility(View.GONE);
		views.tv_contact_prompt.setVisibility(View.GONE);
		views.tv_phone_prompt.setVisibility(View.GONE);
	}

	private void showPrompt() {
		views.tv_eare_prompt.setVisibility(View.VISIBLE);
		views.tv_street_prompt.setVisibility(View.VISIBLE);
		views.tv_etail_address_prompt.setVisibility(View.VISIBLE);
		views.tv_contact_prompt.setVisibility(View.VISIBLE);
		views.tv_phone_prompt.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_delete:
				// An entity whose is_default is 1 is the default address and is refused before any
				// dialog appears.
				if (addressEntity.getIs_default() == 1) {
					Toast.makeText(EditAddressActivity.this, "默认地址不能删除",
							3000).show();
				} else {
					dialog();
				}
				break;
			case R.id.layout_erea:
				Intent intent = new Intent(EditAddressActivity.this,
						SelectAreaActivity.class);
				// The picked area returns through onActivityResult with RESULT_ORDER_AREA.
				startActivityForResult(intent, RequestCode.REQUEST_ORDER_AREA);
				break;
			case R.id.layout_detail_address:
				views.et_etail_address.requestFocus();
				break;
			case R.id.layout_contact:
				views.et_contact.requestFocus();
				break;
			case R.id.layout_phone:
				views.et_phone.requestFocus();
				break;
			case R.id.tv_def_address:
				// Only marks the entity in memory; nothing is sent until save.
				setDefAddress = true;
				addressEntity.setIs_default(1);
				// 设置默认地址的操作
				Toast.makeText(EditAddressActivity.this, "保存后，设默认地址成功",
						3000).show();
				break;
			case R.id.btn_save:
				if (addressEntity != null) {
					getAddressData();
					// Street is not required. For example, a form with an empty street but area,
					// detail, contact and phone filled still sends the request.
					if (TextUtils.isEmpty(addressEntity.getArea())
							|| TextUtils.isEmpty(addressEntity.getAddress())
							|| TextUtils.isEmpty(addressEntity.getConsignee())
							|| TextUtils.isEmpty(addressEntity.getMobile())) {
						Toast.makeText(EditAddressActivity.this,
								"所在地区、联系人、联系电话、详细地址为必填字段", 3000)
								.show();
					} else {
						loadCreateAddress();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	private AjaxCallBack deleteCallBack =new AjaxCallBack() {
		
		@Override
		public boolean stop() {
			return false;
		}
		
		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			CommonEntity commonEntity = Handler_Json.JsonToBean(
					CommonEntity.class, entity.getContentAsString());
			if (Util.handerCallBack(EditAddressActivity.this, commonEntity, 0)) {
				if (deleteEntity != null) {
					AddressService.getInstance(EditAddressActivity.this)
							.deleteItemData(deleteEntity.getId());
					deleteEntity = null;
					// Uses the same result code as save, so the caller handles a deletion like any
					// other change.
					setResult(ResultCode.RESULT_ORDER_CONTACT_ADDRESS);
					EditAddressActivity.this.finish();
				}
			}
		}
	};

	/**
	 * 
	 * 功能描述:删除地址
	 */
	protected void dialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除地址");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadDeleteAddress();
					}

				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void loadDeleteAddress() {
		// Remembers which entity the pending delete refers to; deleteCallBack uses its id for the
		// local removal.
		deleteEntity = addressEntity;
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this,
				"Customer_address"),
				APIActions.ApiApp_AddressDelete(addressEntity), deleteCallBack);
	}

	private void loadCreateAddress() {
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(this, "Customer_address"),
				APIActions.ApiApp_AddressCreat(addressEntity, getType),
				callBack);
	}

	private AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			Address address = Handler_Json.JsonToBean(Address.class,
					entity.getContentAsString());
			if (Util.handerCallBack(EditAddressActivity.this, address, 0)) {
				// addressEntity is replaced by the server's copy. If that copy is null, nothing is
				// stored and the screen stays open.
				addressEntity = address.getAddress();
				if (addressEntity != null) {
					addressEntity.setArea(area);
					switch (getType) {
					case 0:
						// In add mode, each successful add clears the stored default flag, whether
						// or not the new address was marked as default.
						AddressEntity lastDef = AddressService.getInstance(
								EditAddressActivity.this).findDefInfo();
						if (lastDef != null) {
							// 添加地址时，取消原默认地址
							lastDef.setIs_default(0);
							AddressService.getInstance(EditAddressActivity.this)
									.updateInfo(lastDef);
						}
						AddressService.getInstance(EditAddressActivity.this)
								.saveInfo(addressEntity);
						break;
					case 1:
						// In edit mode the old default is cleared only if the user tapped the
						// default label on this screen.
						if (setDefAddress) {
							AddressEntity lastDefAddress = AddressService
									.getInstance(EditAddressActivity.this)
									.findDefInfo();
							if (lastDefAddress != null) {
								lastDefAddress.setIs_default(0);
								AddressService.getInstance(EditAddressActivity.this)
										.updateInfo(lastDefAddress);
							}
						}
						AddressService.getInstance(EditAddressActivity.this)
								.updateInfo(addressEntity);
						break;
					}
					setResult(ResultCode.RESULT_ORDER_CONTACT_ADDRESS);
					EditAddressActivity.this.finish();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, and data is read without a null check. Ids missing from
		// the reply become 0.
		if (resultCode == ResultCode.RESULT_ORDER_AREA) {
			area = data.getStringExtra("contact_area");
			int provincesid = data.getIntExtra("contact_provinces_id", 0);
			addressEntity.setProvince_id(provincesid);
			int cityid = data.getIntExtra("contact_city_id", 0);
			addressEntity.setCity_id(cityid);
			int areaid = data.getIntExtra("contact_area_id", 0);
			addressEntity.setDistrict_id(areaid);
			// An empty area is still assigned to the field, but the label keeps its old text.
			if (!TextUtils.isEmpty(area)) {
				views.tv_eare.setText(area);
			}
		}
	}

	class Views {
		private CustomTitleBar widget_custom_titlebar;
		private TextView tv_eare_prompt;
		private RelativeLayout layout_erea;
		private TextView tv_eare;
		private EditText et_street;
		private TextView tv_street_prompt;
		private RelativeLayout layout_detail_address;
		private EditText et_etail_address;
		private TextView tv_etail_address_prompt;
		private RelativeLayout layout_contact;
		private EditText et_contact;
		private TextView tv_contact_prompt;
		private RelativeLayout layout_phone;
		private EditText et_phone;
		private TextView tv_phone_prompt;
		private TextView tv_def_address;
		private Button btn_save;
		private LinearLayout layout_delete;
	}

}
