/*
 * Binds a list of products to panic-buying rows. setData stores the list and refreshes the view,
 * and getCount and getItem treat a null list as empty. getView inflates a row or reuses a recycled
 * one, keeping its child views in a ViewHolder stored as the row's tag. It then fills in the name
 * in bold, the price with the amount enlarged, the struck-through market price, the product image
 * through Universal Image Loader, and a countdown that is shown only while DateUtils reports the
 * special-price window as active. A private helper opens the order details screen for a product
 * list and expects a result back.
 */
package com.zenravik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.activity.OrderDetailsAcitivity;
import com.zenravik.common.RequestCode;
import com.zenravik.entity.PictureEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.inteface.CountDownListener;
import com.zenravik.util.DateUtils;
import com.zenravik.util.UiUtils;
import com.zenravik.view.downtime.CountdownView;
import com.zh.zhyjstore.R;

import java.io.Serializable;
import java.util.List;

public class PanicBuyingListAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * listView adapter 部分
	 */
	private List<ProductEntity> productsList;
	/**
	 * Uses the same placeholder image while loading, for an empty URL and on failure, and caches
	 * in memory and on disk; RGB_565 uses 2 bytes per pixel and drops alpha.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def)
			.cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();
    private Context mContext;
    private float totalPrice=0.0f;
    private LayoutInflater infater;
    
	public PanicBuyingListAdapter(Context context) {
		mContext = context;
		infater = LayoutInflater.from(mContext);
	}
	
	
	public void setData(List<ProductEntity> productsList){
		this.productsList = productsList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return productsList == null ? 0 : productsList.size();
	}

	@Override
	public Object getItem(int position) {
		return productsList == null ? null : productsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder is a field shared across calls, and each getView call reassigns it before it is
	 * used.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_panicbuying, null, false);
			holder = new ViewHolder();
			holder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_lv = (TextView) convertView.findViewById(R.id.tv_lv);
			holder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			holder.layout_down_time = (LinearLayout) convertView.findViewById(R.id.layout_down_time);
			holder.tt_down_time = (CountdownView) convertView.findViewById(R.id.tt_down_time);
			holder.layout_down_time = convertView.findViewById(R.id.layout_down_time);
			holder.tt_down_time = (CountdownView) convertView.findViewById(R.id.tt_down_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads from productsList directly, so getView relies on setData having supplied a
		// non-null list whenever getCount is above zero.
		final ProductEntity productEntity = productsList.get(position);
		// A null entry returns the row unchanged, so a recycled row keeps the previous item's
		// content.
		if(productEntity == null){
			return convertView;
		}
		
		holder.tv_name.setText(productEntity.getName());
		holder.tv_name.getPaint().setFakeBoldText(true);
		
		String price = productEntity.getPrice() +"";
		
		// For example, price 12.5 and unit kg give "¥ 12.5/kg"; the span runs from index 2 to
		// 2+4=6, which covers just "12.5".
		SpannableString  spanString = new SpannableString("¥ "+ price + "/"+productEntity.getUnit());
		// The true flag makes 19 a dip size rather than pixels.
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(19, true);
		spanString.setSpan(span, 2, 2+price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_price.setText(spanString);
		
	    String start =productEntity.getSpecial_price_start_at();
	    String end =productEntity.getSpecial_price_end_at();	
	    
	    // Both visibility branches are needed because rows are recycled; without the GONE branch,
	    // a countdown started for an earlier item would remain visible.
	    if(DateUtils.isCountdown(start, end)){
	    	
			long restTime=DateUtils.restDateTime(end);
			holder.tt_down_time.start(restTime);
		    holder.tt_down_time.setVisibility(View.VISIBLE);
	    }else{
	    	holder.tt_down_time.setVisibility(View.GONE);
	    }
		
		
		PictureEntity pictureEntity= productEntity.getPic();
		if(pictureEntity!=null){
			String url = productEntity.getPic().getSmall_pic();
			ImageLoader.getInstance().displayImage(url, holder.product_img, options);
		}
		
		UiUtils.setUserLevelView(holder.tv_lv);
		
		holder.tv_old_price.setText("¥"+productEntity.getMarket_price());
		// This replaces every paint flag on the view with only strike-through and anti-aliasing.
		holder.tv_old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //加中间横线
		
		return convertView;
	}

	private class ViewHolder{
		ImageView product_img;
		TextView tv_name,tv_lv;
		TextView tv_price,tv_old_price;
		View layout_down_time;
		CountdownView tt_down_time;
	}
	
	
	/**
	 * CountdownView组建的监听处理
	 */
	private CountDownListener mCountDownListener=new  CountDownListener() {

		// Code 1 shows the view and code 2 hides it; any other value leaves its visibility
		// unchanged.
		@Override
		public void setCountDown(View v, int visibility) {
			switch (visibility) {
			case 1:
				v.setVisibility(View.VISIBLE);
				break;
			case 2:
				v.setVisibility(View.GONE);
				break;
			}
			
		}
	};

	@Override
	public void onClick(View v) {
	}
	/**
	 * 跳转到订单详情页面
	 */
	private void toOrderDetailPage(List<ProductEntity> list){
		// The extras send the total, the product list, tab type 1 and a paid flag.
		Intent intent=new Intent(mContext,OrderDetailsAcitivity.class);
		intent.putExtra("order_pay_total", totalPrice);
		// The list cast to Serializable must actually be serializable, or putExtra fails when the
		// intent is built.
		intent.putExtra("product_entity_list", (Serializable)list);
		intent.putExtra("order_tabType",1);
		intent.putExtra("order_haspay",true);
		((Activity)mContext).startActivityForResult(intent, RequestCode.REQUEST_PANIC_BUY);
	}
}
