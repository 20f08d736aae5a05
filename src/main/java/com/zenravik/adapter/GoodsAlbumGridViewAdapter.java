/*
 * Shows a fixed grid of eight cells that toggle a check mark when tapped. The checks array and
 * checkNum keep the state. After each tap the grid redraws, and the hosting GoodsAlbumActivity
 * receives the new count through changeText.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenravik.activity.GoodsAlbumActivity;
import com.zh.zhyjstore.R;

/**
 * 专辑菜品gridView，最多选4样
 */
public class GoodsAlbumGridViewAdapter extends BaseAdapter {

	private static final int COUNT = 8;
	private static final int MAX_CHECK = 4;

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * checkNum must always equal the number of true entries here.
	 */
	private boolean[] checks = new boolean[COUNT];
	private int checkNum = 0;

	public GoodsAlbumGridViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Returns the cell's checked flag, boxed as a Boolean.
		return checks[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView iv_check;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.girdview_goods_album, null);
			iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(iv_check);
		} else {
			iv_check = (ImageView) convertView.getTag();
		}
		iv_check.setImageResource(checks[position] ? R.drawable.regist_check_true : R.drawable.regist_check_false);
		// A new listener is set on each bind so that it captures the current position.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checks[position]) {
					checks[position] = false;
					checkNum--;
				} else if (checkNum < MAX_CHECK) {
					checks[position] = true;
					checkNum++;
				}
				// Redraws so each cell's image matches the array. The context must be a
				// GoodsAlbumActivity, or the cast that follows fails.
				notifyDataSetChanged();
				((GoodsAlbumActivity) mContext).changeText(checkNum);
			}
		});
		return convertView;
	}
}
