/*
 * Fills a grid with images from an array of drawable resource ids, one per cell. The cell count is
 * the array length.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zh.zhyjstore.R;

/**
 * 首页商品分类gridView
 */
public class CategoryGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] drawables;

	public CategoryGridViewAdapter(Context context, int[] drawables) {
		inflater = LayoutInflater.from(context);
		this.drawables = drawables;
	}

	@Override
	public int getCount() {
		// The array must be non-null, because its length is read directly.
		return drawables.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id boxed as an Integer.
		return drawables[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv_category_img;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_home_category_griditem, null);
			iv_category_img = (ImageView) convertView.findViewById(R.id.iv_category_img);
			// The tag holds the ImageView itself, because each cell has only that one child to
			// rebind.
			convertView.setTag(iv_category_img);
		} else {
			iv_category_img = (ImageView) convertView.getTag();
		}
		iv_category_img.setImageResource(drawables[position]);
		return convertView;
	}
}
