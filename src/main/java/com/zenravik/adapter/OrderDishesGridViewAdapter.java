/*
 * Fills a grid with products. Each cell shows the mid-size picture, a check mark from the entity's
 * isCheck flag, and the name. The check state lives in each ProductEntity; this adapter only reads
 * it. setData replaces the list and refreshes.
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
 * 点菜gridView
 */
public class OrderDishesGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProductEntity> list;

	/**
	 * Shows com_def while loading, for an empty URL and on failure, caches in memory and on disc,
	 * and decodes as RGB_565.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	public OrderDishesGridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<ProductEntity> list) {
		// Keeps the given reference. After toggling a product's flag, the caller must notify again
		// for the mark to change.
		this.list = list;
		notifyDataSetChanged();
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
		// New cells inflate the layout and cache the three child views in a holder tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.girdview_orderdishes, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductEntity entity = list.get(position);
		// Each product needs a non-null getPic(). The image loads asynchronously into the reused
		// ImageView.
		ImageLoader.getInstance().displayImage(entity.getPic().getMid_pic(), holder.iv_img, options);
		// The flag is read on every bind, so a recycled cell always shows its current product's
		// state, not the previous one's.
		holder.iv_check.setImageResource(entity.isCheck() ? R.drawable.regist_check_true : R.drawable.regist_check_false);
		holder.tv_name.setText(entity.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_img;
		ImageView iv_check;
		TextView tv_name;
	}
}
