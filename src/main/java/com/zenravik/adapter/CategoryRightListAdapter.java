/*
 * Lists a category's products with name, user level label, thumbnail, price and struck-through
 * market price, and lets each row add its product to the shopping cart. The adapter is its own
 * click listener. Each row's add area carries its list position as a tag; onClick reads it back,
 * fetches the product and posts a cart request. The single shared callback parses the reply and
 * shows a toast when Util.handerCallBack accepts it. setData swaps the product list and redraws.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.common.APIActions;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.UiUtils;
import com.zenravik.util.Util;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 分类listview的listAdapter
 */
public class CategoryRightListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context mContext;
	private LayoutInflater infater;
	private List<ProductEntity> productList;
	/**
	 * No drawable is set for the loading state. An empty URI or a failed load shows the default
	 * drawable, and bitmaps are cached in memory and on disk in RGB_565.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	public CategoryRightListAdapter(Context context) {
		mContext = context;
		infater = LayoutInflater.from(mContext);
	}

	public void setData(List<ProductEntity> productList) {
		this.productList = productList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList == null ? 0 : productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList == null ? null : productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_category_right, null, false);
			// The holder constructor does every view lookup once per inflated row, and the holder
			// then rides along as the row's tag.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductEntity productEntity = productList.get(position);
		if (productEntity != null) {
			holder.tv_name.setText(productEntity.getName());
			holder.tv_name.getPaint().setFakeBoldText(true);// 粗体
			UiUtils.setUserLevelView(holder.tv_lv);
			ImageLoader.getInstance().displayImage(
					productEntity.getPic().getSmall_pic(), holder.img_category,
					options);
			// For price 8 and unit box, the text is "¥ 8/box". The span from index 2 to 3 enlarges
			// only "8" to 18 dp.
			String price = productEntity.getPrice() + "";
			SpannableString spannablePrice = new SpannableString("\u00a5 " + price
					+ "/" + productEntity.getUnit());
			spannablePrice.setSpan(
					new AbsoluteSizeSpan(18, true), 2,
					price.length() + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_price.setText(spannablePrice);
			holder.tv_old_price.setText("\u00a5" + productEntity.getMarket_price());
			// This sets the flags directly on the text view's paint, replacing its existing flags
			// with strike-through plus anti-aliasing.
			holder.tv_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置为删除线

			// The tag is rewritten on every bind, because a recycled row moves to a new position.
			// onClick relies on it to find the right product.
			holder.layout_add_shopping.setTag(position);
			holder.layout_add_shopping.setOnClickListener(this);
		}
		return convertView;
	}

	// 购物车添加数据等相关 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_shopping:
			// The tag holds the boxed position from getView. The list is read at click time, so it
			// must still contain that index.
			int position = (Integer) v.getTag();
			ProductEntity entity = productList.get(position);
			loadCreateCart(entity);
			break;

		default:
			break;
		}
	}

	/**
	 * One callback instance serves every add-to-cart request. It converts the response body into a
	 * CommonEntity and lets Util.handerCallBack decide success before the toast is shown.
	 */
	private AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			CommonEntity commnEntity = Handler_Json.JsonToBean(
					CommonEntity.class, entity.getContentAsString());
			if (Util.handerCallBack(mContext, commnEntity, 0)) {
				Toast.makeText(mContext, "加入购物车成功", 3000).show();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	/**
	 * 添加到购物车 网络请求
	 * 
	 * @param entity
	 */
	private void loadCreateCart(ProductEntity entity) {
		// The URL is built for the Cart action from the context, and the request body from the
		// product and the number 1. The reply arrives through the shared callback.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(mContext, "Cart"),
				APIActions.ApiApp_CartCreat(entity, 1), callBack);
	}

	/**
	 * Holds one row's child views so that recycled rows skip findViewById. tv_activity is never
	 * looked up here.
	 */
	private class ViewHolder {
		ImageView img_category;
		TextView tv_name;
		TextView tv_lv;
		TextView tv_activity;
		TextView tv_price;
		TextView tv_old_price;
		Button btn_add_shopping;
		LinearLayout layout_add_shopping;

		public ViewHolder(View convertView) {
			img_category = (ImageView) convertView.findViewById(R.id.img_category);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_lv = (TextView) convertView.findViewById(R.id.tv_lv);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			btn_add_shopping = (Button) convertView.findViewById(R.id.btn_add_shopping);
			layout_add_shopping = (LinearLayout) convertView.findViewById(R.id.layout_add_shopping);

		}
	}

}
