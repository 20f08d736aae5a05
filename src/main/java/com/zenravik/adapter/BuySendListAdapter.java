/*
 * Shows a product list. Each row shows the product's mid-size picture through Universal Image
 * Loader, its name, and price per unit. The list is fixed at construction and is never replaced by
 * this class.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.entity.ProductEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 有买就送列表adapter
 */
public class BuySendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProductEntity> list;

	/**
	 * Shows com_def while loading, for an empty URL and on failure. Images are cached in memory
	 * and on disc and decoded as RGB_565 to save memory.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	public BuySendListAdapter(Context context, List<ProductEntity> list) {
		inflater = LayoutInflater.from(context);
		// Stores the caller's reference, so the caller must notify the adapter after changing the
		// list.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the three child views once per new row, then reuses them from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_buysend, null);
			holder.buysend_img = (ImageView) convertView.findViewById(R.id.buysend_img);
			holder.buysend_name = (TextView) convertView.findViewById(R.id.buysend_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductEntity entity = list.get(position);
		// Every product must have a non-null getPic(). Loading is asynchronous, and the call
		// rebinds the ImageView to the new URL when a row is recycled.
		ImageLoader.getInstance().displayImage(entity.getPic().getMid_pic(), holder.buysend_img, options);
		holder.buysend_name.setText(entity.getName());
		holder.tv_price.setText("\u00a5" + entity.getPrice() + "/" + entity.getUnit());
		return convertView;
	}

	static class ViewHolder {
		ImageView buysend_img;
		TextView buysend_name;
		TextView tv_price;
	}
}
