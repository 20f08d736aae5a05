/*
 * Shows an order confirmation or order details screen and submits either a shop order or a menu
 * order. init reads the intent extras first, then builds the views and adapters. For tab 1 it also
 * loads coupons and menu options from the server. Coupon and menu clicks change the shared
 * totalPrice, currentCouponsId and currentMenuId, and showTotalPrice turns these into the
 * displayed amount with freight. The create-order callback stores the returned order and opens
 * payment, while the menu-order callback opens the order list. onActivityResult closes this screen
 * with a result code once a later screen reports success.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.CouponsAdapter;
import com.zenravik.adapter.DetailMenuOrderAdapter;
import com.zenravik.adapter.OrderProductAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.db.AddressService;
import com.zenravik.entity.AddressEntity;
import com.zenravik.entity.CommodityEntity;
import com.zenravik.entity.CouponsEntity;
import com.zenravik.entity.CouponsMenu;
import com.zenravik.entity.MenuOrder;
import com.zenravik.entity.Order;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.OrderMenuEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.NoScrollListView;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_order_details)
public class OrderDetailsAcitivity extends Activity {
	/**
	 * 当前请求的选项卡
	 */
	private int tabType;

	/**
	 * 商品列表
	 */
	private List<CommodityEntity> commodityList;
	/**
	 * 商品列表
	 */
	private List<ProductEntity> productList;
	
	/**
	 * Read from "order_haspay"; when true, setViewStatus shows the payment button and the coupon
	 * list and makes the address row clickable.
	 */
	private boolean hasPay = false;
	/**
	 * Pre-discount amount from "order_pay_total". It caps totalPrice when a coupon is removed and
	 * decides the 150 free-freight threshold.
	 */
	private float initPrice = 0f;
	
	/**
	 * 订单信息
	 */
	private OrderInfoEntity orderInfoEntity;
	/**
	 * 总价
	 */
	private float totalPrice;
	
	/**
	 * 优惠券适配器
	 */
	private CouponsAdapter mCouponsAdapter;
	
	/**
	 * 当前选择优惠券
	 */
	private int currentCouponsId = 0;
	/**
	 * 当前选择套餐
	 */
	private int currentMenuId = 0;
	
	/**
	 * 上次点击的优惠券位置
	 */
	private int clastPosition  = -1;
	/**
	 * 上次点击的套餐位置
	 */
	private int mlastPosition  = -1;
	
	
	/**
	 * 优惠券列表
	 */

	private List<CouponsEntity> couponList;
	/**
	 * 收货地址
	 */
	private AddressEntity addressEntity;
	/**
	 * 显示发票状态,0不开，1开
	 */
	private int isInvoice = 0;
	/**
	 * 显示发票地址
	 */
	private String invoice = "";
	/**
	 * 上一页传递过来的cardId
	 */
	private int cardId;
	/**
	 * 上一页传递过来的weedid
	 */
	private int weedid = -1;
	
	
	/**
	 * Posting the scroll delays it to a later message on the main thread, so the scroll view can
	 * lay out the newly shown invoice field before scrolling to the bottom.
	 */
	private Handler handler = new Handler();
	/**
	 * 优惠券条目点击
	 */
	private AdapterView.OnItemClickListener couponsOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Keeps at most one coupon selected. A different, previously selected coupon is first
			// deselected and its value added back; then the clicked one is toggled. Example:
			// initPrice 100 and coupon A (10) selected gives totalPrice 90; clicking coupon B (20)
			// restores 100, then subtracts 20 to give 80.
			CouponsEntity entity = couponList.get(position);
			if(clastPosition!=-1&&clastPosition!=position){
				CouponsEntity lastEntity = couponList.get(clastPosition);
				if(lastEntity.isSeclect()){
					lastEntity.setSeclect(false);
					// The restored amount is capped at initPrice, because a subtraction clamped at
					// zero may have removed less than the coupon's value.
					float price = totalPrice +lastEntity.getValue();
					if(price>initPrice){
						price=initPrice;
					}
					totalPrice = price;
				}
			}
			boolean isCheck =entity.isSeclect();
			if(isCheck){
				entity.setSeclect(false);
				float price = totalPrice +entity.getValue();
				if(price>initPrice){
					price=initPrice;
				}
				totalPrice = price;
				showTotalPrice(price);
				// A coupon id of 0 is what loadCreateOrder and loadCreateMenuOrder send when no
				// coupon is chosen.
				currentCouponsId = 0;
			}else{
				entity.setSeclect(true);
				// Clamped at zero. For example, a coupon of 30 on a total of 20 gives 0; removing
				// it later gives 30, which is capped back to an initPrice of 20.
				float price = totalPrice -entity.getValue();
				if(price<0f){
					price=0f;
				}
				totalPrice = price;
				showTotalPrice(price);
				currentCouponsId = entity.getId();
			}
			clastPosition = position;
			mCouponsAdapter.notifyDataSetChanged();
		}
	};

	
	/**
	 * The order matters. getIntentParam must set tabType and productList before setView and
	 * setViewStatus read them, and the adapters and couponList must exist before the coupon
	 * callback fills them.
	 */
	@InjectInit
	private void init() {
		// 获取上一页传递的参数
		couponList = new ArrayList<CouponsEntity>();
		getIntentParam();
		initTitleBar();
		setView();
		setViewStatus();
		if(tabType==1){
			loadCouponsList();
		}
	}
	/**
	 * 获取上一页传递的参数
	 */
	private void getIntentParam() {
		// Builds productList from three optional extras: cart selections (quantity copied from
		// each entry's number onto its product), the products of an existing order, and a plain
		// product list.
		productList = new ArrayList<ProductEntity>();
		commodityList = (List<CommodityEntity>) getIntent().getSerializableExtra("shopping_cart_select_list");
		if(commodityList!=null){
			for (int i = 0; i < commodityList.size(); i++) {
				ProductEntity productEntity = commodityList.get(i).getProduct();
				productEntity.setNum(commodityList.get(i).getNumber());
				productList.add(productEntity);
			}
		}
		orderInfoEntity = (OrderInfoEntity) getIntent().getSerializableExtra("order_entity");
		if(orderInfoEntity!=null){
			productList.addAll(orderInfoEntity.getProduct_list());
		}
		List<ProductEntity> list = (List<ProductEntity>) getIntent().getSerializableExtra("product_entity_list");
		if(list!=null){
			productList.addAll(list);
		}
		initPrice = getIntent().getFloatExtra("order_pay_total", 0f);		
		// A missing tab extra gives -1, which matches neither tab in setView, setViewStatus or the
		// pay button.
		tabType = getIntent().getIntExtra("order_tabType", -1);
		cardId = getIntent().getIntExtra("order_cardid", 0);
		hasPay = getIntent().getBooleanExtra("order_haspay", false);
		weedid = getIntent().getIntExtra("next_day", -1);
		// The discount starts from the intent's total, so coupon arithmetic always works relative
		// to initPrice.
		totalPrice = initPrice;
	}

	private void initTitleBar() {
		v.widget_custom_titlebar.setActivity(this);
		v.widget_custom_titlebar.setLeftTitle("订单详情");
	}
	/**
	 * 设置初始化显示
	 */
	private void setView() {
		v.layout_shoping_head.setVisibility(View.GONE);
		v.layout_order_head.setVisibility(View.VISIBLE);
		v.layout_operation.setVisibility(View.GONE);
		// Tab 1 shows the shopping settlement bar with btn_all_payment. Tab 2 shows the menu
		// settlement bar, the week label and btn_menu. Both buttons share onClickListener.
		switch (tabType) {
		case 1:
			v.tv_order_week.setVisibility(View.GONE);
			v.layout_shopping_settlement.setVisibility(View.VISIBLE);
			v.layout_menu_settlement.setVisibility(View.GONE);
			v.btn_all_payment.setText("确定");
			v.btn_all_payment.setOnClickListener(onClickListener);
			break;
		case 2:
			if(productList!=null){
				v.tv_total_count.setText("共有"+productList.size()+"件菜品");
			}
			v.layout_shopping_settlement.setVisibility(View.GONE);
			v.layout_menu_settlement.setVisibility(View.VISIBLE);
			v.tv_order_week.setVisibility(View.VISIBLE);
			v.btn_menu.setText("确定");
			v.btn_menu.setOnClickListener(onClickListener);
			break;
		default:
			break;
		}

	}
	/**
	 * 设置页面状态
	 */
	private void setViewStatus() {
		v.tv_free_charge.setVisibility(View.VISIBLE);
		// Starts with the stored default address, which may be null; a null address blocks both
		// order buttons later.
		addressEntity = AddressService.getInstance(this).findDefInfo();
		setAddressView(addressEntity);
		mCommodityAdapter =new OrderProductAdapter(this);
		mCommodityAdapter.setTabType(tabType);
		v.listView_order.setAdapter(mCommodityAdapter);
		mCouponsAdapter = new CouponsAdapter(this);
		v.listView_coupons.setAdapter(mCouponsAdapter);
		v.listView_coupons.setOnItemClickListener(couponsOnItemClickListener);
		
		mDetailMenuOrderAdapter = new DetailMenuOrderAdapter(this);
		v.listView_menu.setAdapter(mDetailMenuOrderAdapter);
		// The menu list stays empty until the coupon/menu response sets its data.
		v.listView_menu.setOnItemClickListener(menuOnItemClickListener);
		if (productList != null) {
			mCommodityAdapter.setData(productList);
			mCommodityAdapter.notifyDataSetChanged();
			int totalNum =  ProductEntity.getTotalNum(productList);
			switch (tabType) {
			case 1:
				v.tv_tiker.setVisibility(View.VISIBLE);
				v.tv_order_com_num.setText("共有"+totalNum+"件商品");
				break;
			case 2:
				v.tv_order_com_num.setText("共有"+totalNum+"件菜品");
				break;
			default:
				break;
			}
		}
		// A non-empty product list means an unconfirmed order; an existing order passed in
		// overrides the header, date and total just below with its own amount (freight included).
		if(productList!=null&&productList.size()>0){
			v.tv_order_id.setText("确认订单信息");
			v.layout_order_date.setVisibility(View.GONE);
			showTotalPrice(totalPrice);
		}
		if(orderInfoEntity!=null){
			v.tv_order_id.setText("订单编号："+orderInfoEntity.getOrder_sn());
			v.tv_order_date.setText(orderInfoEntity.getPlace_at());
			v.layout_order_date.setVisibility(View.VISIBLE);
			v.tv_total_money.setText("¥" + Util.float2ToStr(orderInfoEntity.getTotal_price()));
		}
		// Without hasPay, the payment button and coupons are hidden and the address row cannot be
		// tapped.
		if(hasPay){
			v.btn_all_payment.setVisibility(View.VISIBLE);
			v.listView_coupons.setVisibility(View.VISIBLE);
			v.layout_address.setOnClickListener(onClickListener);
		}else{
			v.btn_all_payment.setVisibility(View.GONE);
			v.listView_coupons.setVisibility(View.GONE);
		}
		v.tv_tiker.setOnClickListener(onClickListener);
	}
	/**
	 * The parameter shadows the field. Freight of 15 is added unless initPrice is at least 150 or
	 * a menu is selected (currentMenuId not 0). Example: initPrice 100 with no menu shows ¥115.
	 * initPrice 160 with a 20 coupon shows ¥140 with no freight, because the threshold uses the
	 * undiscounted initPrice.
	 */
	private void showTotalPrice(float totalPrice){
		if(initPrice>=150){
			v.tv_total_money.setText("¥" + Util.float2ToStr(totalPrice));
			v.tv_free_charge.setText("运费0元(满150元包邮)");
			isFree = true;
		}else{
			float total ;
			if(currentMenuId==0){
				total = totalPrice + 15f;
				v.tv_free_charge.setText("运费15元(满150元包邮)");
				isFree = false;
			}else{
				total = totalPrice;
				v.tv_free_charge.setText("运费0元(满150元包邮)");
				isFree = true;
			}
			v.tv_total_money.setText("¥" + Util.float2ToStr(total));
		}
	}
	/**
	 * setAddressView:设置地址显示
	 */
	private void setAddressView(AddressEntity addressEntity){
		// showAddress reads the addressEntity field, not this parameter, so callers assign the
		// field before calling this.
		if (addressEntity== null) {
			v.tv_add_address_prompt.setVisibility(View.VISIBLE);
		}else{
			showAddress();
		}
		
	}
	/**
	 * 设置点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// The flag marks the address list as opened from an order. Its result comes back
			// through onActivityResult as either a reload signal or a selected address.
			case R.id.layout_address:
				Intent intent = new Intent(OrderDetailsAcitivity.this, MyAddressListActivity.class);
				intent.putExtra("order_detal_from", true);
				startActivityForResult(intent, RequestCode.REQUEST_ORDER_DITAIL);
				break;
			case R.id.tv_tiker:
				// The invoice text is captured when the box is checked, but loadCreateOrder reads
				// the EditText again at submit time.
				if(v.tv_tiker.isChecked()){
					isInvoice = 1;
					invoice = v.et_tiker_address.getText().toString();
					v.et_tiker_address.setVisibility(View.VISIBLE);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							v.sv.fullScroll(ScrollView.FOCUS_DOWN);
							
						}
					});
				}else{
					isInvoice = 0;
					invoice = "";
					v.et_tiker_address.setVisibility(View.GONE);
				}
				break;
			/**
			 * 购物车结算
			 */
			case R.id.btn_all_payment:
				// An address is required first, because both order requests read addressEntity's
				// id.
				if(addressEntity==null){
					Toast.makeText(OrderDetailsAcitivity.this, "请先添加收货地址", 3000).show();
				}else{
					switch (tabType) {
					/**
					 * 购物车点击结算
					 */
					case 1:
						// A new order is created when products exist and none has been created yet;
						// otherwise the created order goes straight to payment.
						if(orderInfoEntity==null&&productList!=null&&productList.size()>0){
							loadCreateOrder();
						}else if(orderInfoEntity!=null){//订单详情去付款
							toPaymentPage();
						}
						break;
					case 2:
						// Tab 2 goes through the confirmation dialog, just like btn_menu.
						dialog();//弹出对话框
						break;
					default:
						break;
					}
				}
				break;
			/**
			 * 菜单点击结算
			 */
			case R.id.btn_menu:
				if(addressEntity==null){
					Toast.makeText(OrderDetailsAcitivity.this, "请先添加收货地址", 3000).show();
				}else{
					dialog();
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * 菜单条子点击
	 */
	private AdapterView.OnItemClickListener menuOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Same single-selection toggle as coupons, but it leaves totalPrice unchanged. It only
			// sets currentMenuId, which waives the freight in showTotalPrice and is sent with a
			// shop order.
			OrderMenuEntity entity = orderMenuList.get(position);
			if(mlastPosition!=-1&&mlastPosition!=position){
				OrderMenuEntity lastEntity = orderMenuList.get(mlastPosition);
				if(lastEntity.isSeclect()){
					lastEntity.setSeclect(false);
				}
			}
			boolean isCheck =entity.isSeclect();
			if(isCheck){
				entity.setSeclect(false);
				currentMenuId = 0;
				showTotalPrice(totalPrice);
			}else{
				entity.setSeclect(true);
				currentMenuId = entity.getId();
				showTotalPrice(totalPrice);
			}
			mlastPosition = position;
			mDetailMenuOrderAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Asks for confirmation before submitting a menu order. Confirming sends the request only when
	 * productList has items, and cancelling just closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认提交后点菜订单无法更改");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(productList!=null&&productList.size()>0){
					loadCreateMenuOrder();
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode only. A contact-address result reloads the default address, while
		// a select-address result uses the entity returned in data.
		if(resultCode==ResultCode.RESULT_ORDER_CONTACT_ADDRESS){
			addressEntity = AddressService.getInstance(this).findDefInfo();
			setAddressView(addressEntity);
		}else if(resultCode==ResultCode.RESULT_ORDER_CREATE_SUCCESS||resultCode==ResultCode.RESULT_ORDER_PAY_SUCCESS){
			setResult(ResultCode.RESULT_ORDER_CREATE_SUCCESS);
			finish();
		}else if(resultCode == ResultCode.RESULT_SELECT_ADDRESS){
			addressEntity = (AddressEntity) data.getSerializableExtra("contact_area_entity");
			setAddressView(addressEntity);
		}else if(resultCode == ResultCode.RESULT_MENU_ORDER_CREATE_SUCCESS){
			setResult(ResultCode.RESULT_MENU_ORDER_CREATE_SUCCESS);
			finish();
		}
	}
	
	
	/**
	 * 显示地址
	 */
	
	private void showAddress() {
		// Hides the add-address prompt and fills the three address lines from the field.
		v.tv_add_address_prompt.setVisibility(View.GONE);
		v.layout_address_content.setVisibility(View.VISIBLE);
		v.tv_receipt_person.setText("收货人：" + addressEntity.getConsignee());
		v.tv_distribution_address.setText("配送地址：" + addressEntity.getAddress());
		v.tv_phone.setText("联系方式：" + addressEntity.getMobile());
	}
	
	
	
	
	
	/**
	 * Holder for the layout's widgets; every method reaches views through v.
	 */
	@InjectAll
	Views v;

	class Views {
		private TextView tv_order_id;
		private TextView tv_order_date;
		private LinearLayout layout_order_date;
		
		private RelativeLayout layout_order_head;
		private RelativeLayout layout_operation;
		private TextView tv_order_week;
		private RelativeLayout layout_shopping_settlement;
		private RelativeLayout layout_menu_settlement;
		private Button btn_menu;
		private TextView tv_total_count;
		
		private RelativeLayout layout_shoping_head;
		private CustomTitleBar widget_custom_titlebar;
		
		private TextView tv_add_address_prompt;
		private RelativeLayout layout_address;
		private LinearLayout layout_address_content;
		private TextView tv_receipt_person;
		private TextView tv_distribution_address;
		private TextView tv_phone;
		
		private TextView tv_order_total;
		private NoScrollListView listView_order;
		private TextView tv_order_com_num;
		private TextView tv_free_charge;
		private NoScrollListView listView_menu;
		private TextView tv_delivery_fee;
		private TextView tv_total_money;
		private RelativeLayout layout_all_selected;
		private Button btn_all_payment;
		private NoScrollListView listView_coupons;
		private CheckBox tv_tiker;
		private EditText et_tiker_address;
		private ScrollView sv;
		
	}
	private boolean isFree = false;
	private OrderProductAdapter mCommodityAdapter;
	private DetailMenuOrderAdapter mDetailMenuOrderAdapter;
	private List<OrderMenuEntity> orderMenuList;
	/**
	 * Hands the stored order to the payment screen. Its success result comes back to
	 * onActivityResult, which closes this screen.
	 */
	private void toPaymentPage() {
		Intent paymentIntent = new Intent(this,PaymentDetailActivity.class);
		paymentIntent.putExtra("order_entity", orderInfoEntity);
		startActivityForResult(paymentIntent, RequestCode.REQUEST_ORDER_DITAIL);
	}
	/**
	 * 创建订单
	 */
	private void loadCreateOrder(){
		String product_list;
		// Cart-originated orders are serialized from the cart entries; otherwise productList is
		// serialized.
		if(commodityList!=null){
			product_list = CommodityEntity.comListTojson(commodityList);
		}else{
			product_list = ProductEntity.listTojson(productList);
		}
		
		int addressId = addressEntity.getId();
		// Sends the address, coupon, menu, products, tab and invoice flag. The invoice text goes
		// only when isInvoice is 1, otherwise an empty string.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Order") ,APIActions.ApiApp_OrderCreat(addressId, currentCouponsId, currentMenuId, product_list,
				tabType,isInvoice,isInvoice==1?v.et_tiker_address.getText().toString():"") , orderCallBack);
	 }
	/**
	 * 回调
	 */
	private AjaxCallBack orderCallBack = new AjaxCallBack() {
			
			public boolean stop() {
				return false;
				
			}
			
			@Override
			public void callBack(ResponseEntity ResponseEntity) {
				LogUtil.d("ResponseEntity = " + ResponseEntity);
				// The response is parsed into Order, and Util.handerCallBack decides whether it
				// succeeded. Only a non-null order_info leads to the payment page.
				Order info = Handler_Json.JsonToBean(Order.class,
						ResponseEntity.getContentAsString());
				if (Util.handerCallBack(OrderDetailsAcitivity.this, info,0)) {
					orderInfoEntity = info.getOrder_info();
					if(orderInfoEntity!=null){
						Toast.makeText(OrderDetailsAcitivity.this, "下单成功", 3000).show();
						toPaymentPage();
					}
				}
			}
	};
	
	/**
	 * 优惠券列表
	 */
	private void loadCouponsList(){
		// A single request returns both the coupon list and the menu options used by the two
		// lists.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Order"), APIActions.ApiApp_CouponMenuList(), callBack);
	}
	/**
	 * 回调
	 */
	 AjaxCallBack callBack = new AjaxCallBack() {

		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity ResponseEntity) {
			LogUtil.d("ResponseEntity = " + ResponseEntity);
			CouponsMenu couponsMenu = Handler_Json.JsonToBean(CouponsMenu.class,
			ResponseEntity.getContentAsString());
			if (Util.handerCallBack(OrderDetailsAcitivity.this, couponsMenu,0)) {
				List<CouponsEntity> list = couponsMenu.getCoupons_list();
				if(list!=null){
					for (int i = 0; i < list.size(); i++) {
						CouponsEntity couponsEntity = list.get(i);
						// Coupons with class id 1, 2 or 3 are kept; other classes are dropped.
						switch (couponsEntity.getClass_id()) {
						case 1:
						case 2:
						case 3:
							// 未达到使用门槛的优惠券不显示
							if(totalPrice<couponsEntity.getFill()){
								continue;
							}
							couponList.add(couponsEntity);
							break;
						default:
							break;
						}
					}
					// Coupons are appended to the list created in init, and that same list backs
					// the coupon adapter and the click handler.
					mCouponsAdapter.setData(couponList);
				}
				// orderMenuList is set only here, and the menu click handler indexes into it.
				orderMenuList = couponsMenu.getMatch_order_list();
				if(orderMenuList!=null){
					mDetailMenuOrderAdapter.setData(orderMenuList);
				}
			}
		}
	};
	/**
	 * 菜单订单创建
	 */
	private void loadCreateMenuOrder(){
		// Menu orders send only menu ids from productList, plus the cardId and next-day weedid
		// from the intent and the chosen coupon. No menu selection or invoice is sent.
		String product_list = ProductEntity.menuIdTojson(productList);
		int addressId = addressEntity.getId();
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Order") ,APIActions.ApiApp_MenuOrderCreat(addressId, cardId, currentCouponsId, product_list,tabType,weedid) , menuCallBack);
	 }
	private AjaxCallBack menuCallBack = new AjaxCallBack() {
		
		public boolean stop() {
			return false;
			
		}
		
		@Override
		public void callBack(ResponseEntity ResponseEntity) {
			LogUtil.d("ResponseEntity = " + ResponseEntity);
			MenuOrder info = Handler_Json.JsonToBean(MenuOrder.class,
					ResponseEntity.getContentAsString());
			// On success the created order is stored and the user is sent to the order list rather
			// than to payment.
			if (Util.handerCallBack(OrderDetailsAcitivity.this, info,0)) {
				orderInfoEntity = info.getOrder_info();
				if(orderInfoEntity!=null){
					Toast.makeText(OrderDetailsAcitivity.this, "下单成功", 3000).show();
					toOrderList();
				}
			}
		}
	};
	/**
	 * Opens the order list on the same tab. A RESULT_MENU_ORDER_CREATE_SUCCESS it returns is
	 * passed up by onActivityResult, which then closes this screen.
	 */
	private void toOrderList(){
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra("order_tabType", tabType);
		startActivityForResult(intent, RequestCode.REQUEST_ORDER_DITAIL);
	}
}
