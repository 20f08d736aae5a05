/*
 * Binds product entities into grid cells. Each cell has a square image sized from the screen
 * width, a second smaller image, the name, the current price with an enlarged number, a
 * struck-through market price, and a user level label filled by UiUtils. Both images load
 * asynchronously through the shared image loader, and setData swaps the list and redraws.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.DisplayMetricsUtil;
import com.zenravik.util.UiUtils;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 购买赠品gridView
 */
public class BuySendGridViewAdapter extends BaseAdapter {
	private List<ProductEntity> productsList;

	/**
	 * The same default drawable is shown while loading, for an empty URI and on failure. Bitmaps
	 * are cached in memory and on disk in RGB_565.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	public BuySendGridViewAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(List<ProductEntity> productsList) {
		this.productsList = productsList;
		notifyDataSetChanged();
	}

	private Context mContext;

	public int getCount() {
		return productsList == null ? 0 : productsList.size();

	}

	public Object getItem(int position) {
		return productsList == null ? null : productsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder is a field rather than a local, so it always refers to the holder of the cell
	 * bound most recently.
	 */
	ViewHolder holder = null;

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_buysend, null, false);
			holder = new ViewHolder();
			holder.iv_big = (ImageView) convertView.findViewById(R.id.iv_big);
			holder.iv_small = (ImageView) convertView
					.findViewById(R.id.iv_small);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_lv = (TextView) convertView.findViewById(R.id.tv_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductEntity productEntity = productsList.get(position);
		if (productEntity != null) {
			// On a screen 1080 pixels wide, the image becomes 540 by 540. The layout params object
			// is changed in place and set back so the new size takes effect.
			int width = DisplayMetricsUtil.getScreenWidth(mContext);
			ViewGroup.LayoutParams params = holder.iv_big.getLayoutParams();
			params.height = params.width = width / 2;
			holder.iv_big.setLayoutParams(params);

			String bigpic = productEntity.getPic().getMid_pic();
			ImageLoader.getInstance().displayImage(bigpic, holder.iv_big, options);
			
			String smallpic = productEntity.getPic().getMid_pic();
			ImageLoader.getInstance().displayImage(smallpic, holder.iv_small, options);
			
			// For price 12.5 and unit kg, the text is "¥ 12.5/kg". The span runs from index 2 to 6
			// and covers exactly "12.5", drawn at 19 dp since the true argument means
			// device-independent pixels. The sign and unit keep the view's own size.
			String price = productEntity.getPrice() + "";
			SpannableString	spannablePrice = new SpannableString("\u00a5 "+ price + "/" + productEntity.getUnit());
			spannablePrice.setSpan(new AbsoluteSizeSpan(19, true), 2, price.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_price.setText(spannablePrice);

			holder.tv_name.setText(productEntity.getName());
			holder.tv_name.getPaint().setFakeBoldText(true);
			// setPaintFlags replaces all the view's paint flags with strike-through plus
			// anti-aliasing, so the old price is drawn crossed out.
			holder.tv_old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tv_old_price.setText("\u00a5" + productEntity.getMarket_price());
			UiUtils.setUserLevelView(holder.tv_lv);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_big;
		ImageView iv_small;
		TextView tv_lv;
		TextView tv_name;
		TextView tv_old_price;
		TextView tv_price;
	}
}
