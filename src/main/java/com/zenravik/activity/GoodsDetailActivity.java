/*
 * Shows one product's details in a list, with bottom controls to add it to the cart, buy it now or
 * toggle an attention icon. The product comes in as a serialized intent extra. When a positive
 * product id is also passed, a detail request is sent and its response replaces that product.
 * Injection runs initParam before init, so the request can go out before the list adapter exists.
 * For that reason setDataView checks for the adapter and is called both after the adapter is built
 * and from the response callback. The cart and buy actions both take the chosen quantity from the
 * adapter.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenravik.adapter.GoodsDetailListAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.ProductDetail;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_goodsdetail)
public class GoodsDetailActivity extends Activity{
	
	/**
	 * Product being shown: it starts as the intent extra, a successful detail response overwrites
	 * it, and the cart and order actions send it.
	 */
	private ProductEntity mProduct;
	private GoodsDetailListAdapter goodsdetailAdapter;
	@InjectAll
	Views views ;
	/**
	 * Comes from the intent extra and defaults to 0 when that extra is missing, and in that case
	 * no detail request is made.
	 */
	private int mProductId;
	
	/**
	 * Local icon state only: toggling it changes the drawable and sends no request.
	 */
	private boolean isAttention = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }
	@InjectBefore
	private void initParam() {

		mProduct = (ProductEntity) getIntent().getSerializableExtra("product_entity");
		mProductId = getIntent().getIntExtra("product_id", 0);
		if (mProductId > 0) {
			loadDetail(mProductId);
		}
	}
	@InjectInit
	private void init(){
		initTitleBar();
		setView();
	}
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setCenterTitle("商品详情");
		
	}

	private void setView(){
		views.layout_attention.setOnClickListener(onClickListener);
		views.layout_share.setOnClickListener(onClickListener);
		views.btn_shoppingCart.setOnClickListener(onClickListener);
		views.btn_buy.setOnClickListener(onClickListener);
		goodsdetailAdapter = new GoodsDetailListAdapter(this);
		views.goodsdetail_list.setAdapter(goodsdetailAdapter);
		setDataView();
	}
	
	private void setDataView() {
		// If either the product or the adapter is still missing, nothing happens, because
		// whichever of the two callers runs later fills the list.
		if (mProduct != null && goodsdetailAdapter != null) {
			goodsdetailAdapter.setData(mProduct);
		}
	}
	private View.OnClickListener onClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_shoppingCart:
				// The quantity chosen in the list is sent with the product to the "Cart" endpoint,
				// and callBack handles the reply.
				int comNum = goodsdetailAdapter.getComNum();
	            FastHttpHander.ajaxCustom(APIActions.createFastUrl(GoodsDetailActivity.this, "Cart"),
	            		APIActions.ApiApp_CartCreat(mProduct, comNum), callBack);
				break;
			case R.id.btn_buy:
				int num = goodsdetailAdapter.getComNum();
				toOrderDetailPage(mProduct, num);
				break;
			case R.id.layout_attention:
				// Each click flips the flag and swaps between the gray and green drawables.
				if (isAttention) {
					views.bottom_Attention_img.setBackgroundResource(R.drawable.goods_attention_gray);
					isAttention = false;
				}else{
					views.bottom_Attention_img.setBackgroundResource(R.drawable.goods_attention_green);
					isAttention = true;
				}
				break;

			default:
				break;
			}
		}
	};
	
	AjaxCallBack callBack = new AjaxCallBack() {
		public boolean stop() {
			return false;
		};
		public void callBack(ResponseEntity entity) {

			LogUtil.d("ResponseEntity = " + entity);

			CommonEntity commnEntity = Handler_Json.JsonToBean(CommonEntity.class, entity.getContentAsString());

			// The success toast is shown only when Util.handerCallBack accepts the parsed reply.
			if (Util.handerCallBack(GoodsDetailActivity.this, commnEntity, 0)) {
				
				Toast.makeText(GoodsDetailActivity.this, "加入购物车成功", 3000).show();
			}
		};
	};
	
	/**
	 * 跳转订单详情页
	 */
	private void toOrderDetailPage(ProductEntity product, int num) {
		// Example: 3 items at price 2.5 give a total of 7.5. With a null product the list stays
		// empty and the total stays 0.
		float total = 0;
		List<ProductEntity> data = new ArrayList<ProductEntity>();
		if (product != null) {
			// This sets the quantity on the shared mProduct object itself, so it stays on that
			// object after the order page opens.
			product.setNum(num);
			data.add(product);
			total = num*product.getPrice();
		}
		
		Intent intent = new Intent(GoodsDetailActivity.this,OrderDetailsAcitivity.class);
		intent.putExtra("order_pay_total", total);
		intent.putExtra("product_entity_list",(Serializable)data);
		// The order page receives a tab type of 1 and a has-pay flag of true, and it is started
		// with request code 33.
		intent.putExtra("order_tabType",1);
		intent.putExtra("order_haspay",true);
		startActivityForResult(intent, 33);

	}
	private void loadDetail(int product_id) {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Product"),
				APIActions.ApiApp_ProductInfo(product_id), detailCallBack);
	}

	AjaxCallBack detailCallBack = new AjaxCallBack() {
		public boolean stop() {
			return false;
		};
		public void callBack(ResponseEntity entity) {

			LogUtil.d("ResponseEntity = " + entity);

			ProductDetail detailEntity = Handler_Json.JsonToBean(ProductDetail.class, entity.getContentAsString());

			if (Util.handerCallBack(GoodsDetailActivity.this, detailEntity, 0)) {
				
				// The server's product_info replaces the intent product, and the list is refreshed
				// from it.
				mProduct = detailEntity.getProduct_info();
				setDataView();
			}
		};
	};
	
	class Views {
		public CustomTitleBar widget_custom_titlebar;
		public ListView goodsdetail_list;
		private LinearLayout layout_attention;
		private LinearLayout layout_share;
		
		private TextView tv_shoppingCart_count;
		private ImageView bottom_Attention_img;
		private Button btn_buy;
		private Button btn_shoppingCart;


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
