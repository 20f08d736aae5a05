/*
 * Builds product rows for the product page. Each ProductEntity fills a listview_newproducts row
 * with an asynchronously loaded mid-size picture, a bold name, a level badge set by UiUtils, a
 * price whose number is enlarged inside "¥ price/unit", and a struck-through market price. setData
 * replaces the list and redraws. Rows are reused through a ViewHolder kept as the view tag.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.UiUtils;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 产品页面产品列表adapter
 * 
 */
public class NewProductsListAdapter extends BaseAdapter {

	private List<ProductEntity> productsList; // 产品集合
	private Context mContext; // 引用

	// 异步加载图片
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.com_def).showImageOnFail(R.drawable.com_def).cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private LayoutInflater infater;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文环境
	 */
	public NewProductsListAdapter(Context context) {
		this.mContext = context;
		infater = LayoutInflater.from(mContext);
	}

	/**
	 * 数据设置
	 * 
	 * @param productsList
	 *            产品信息
	 */
	public void setData(List<ProductEntity> productsList) {
		this.productsList = productsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productsList == null ? 0 : productsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no data has been set.
		return productsList == null ? null : productsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the root's XML layout
			// params and leaves attaching the row to the ListView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_newproducts, parent, false);
			holder = new ViewHolder();
			holder.newproduct_img = (ImageView) convertView.findViewById(R.id.img);
			holder.newproduct_name = (TextView) convertView.findViewById(R.id.newproduct_name);
			holder.tv_lv = (TextView) convertView.findViewById(R.id.tv_lv);
			holder.newproduct_price = (TextView) convertView.findViewById(R.id.newproduct_price);
			holder.newproduct_old_price = (TextView) convertView.findViewById(R.id.newproduct_old_price);
			holder.newproduct_btn = (Button) convertView.findViewById(R.id.newproduct_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductEntity productEntity = productsList.get(position);
		if (productEntity != null) {
			// getPic must be non-null for any non-null product, and its mid-size URL goes to the
			// shared ImageLoader with the options above.
			String pic = productEntity.getPic().getMid_pic();
			ImageLoader.getInstance().displayImage(pic, holder.newproduct_img, options);
			// 为控件赋值
			holder.newproduct_name.setText(productEntity.getName());
			// Fake bold is drawn by the paint, so it works even without a bold typeface, and it
			// stays set on recycled rows.
			holder.newproduct_name.getPaint().setFakeBoldText(true);// 获取文字画笔
			UiUtils.setUserLevelView(holder.tv_lv);
			// 设置夹心文字，加大金额
			String price = "" + productEntity.getPrice();
			SpannableString spannablePrice = new SpannableString("¥ " + price + "/" + productEntity.getUnit());
			// The span covers only the price digits, because "¥ " takes indices 0 and 1. Example:
			// price 12.5 and unit 斤 give "¥ 12.5/斤", and characters 2 through 5 are drawn at 19
			// dip, where true means the size is in dip. "¥ " and "/斤" keep the view's own size.
			spannablePrice.setSpan(new AbsoluteSizeSpan(19, true), 2, 2 + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.newproduct_price.setText(spannablePrice);
			// setPaintFlags replaces every flag, so anti-aliasing is listed together with
			// strike-through to keep the text smooth.
			holder.newproduct_old_price.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);// 给字体添加删除线
			// Concatenation with "¥" always passes a String to setText, whatever type
			// getMarket_price returns.
			holder.newproduct_old_price.setText("¥" + productEntity.getMarket_price());
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView newproduct_img;
		TextView newproduct_name;
		TextView tv_lv;
		TextView newproduct_price;
		TextView newproduct_old_price;
		Button newproduct_btn;
	}
}
