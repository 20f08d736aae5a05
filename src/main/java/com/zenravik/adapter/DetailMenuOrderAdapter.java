/*
 * Lists dish orders for selection. Each OrderMenuEntity becomes a listview_menu_item row showing
 * its order number, its expected delivery date and a check icon that follows isSeclect. setData
 * replaces the list and redraws. getView reuses rows through the ViewHoder kept as the view tag.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.entity.OrderMenuEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 点菜明细adapter
 * 
 */
public class DetailMenuOrderAdapter extends BaseAdapter {
	private List<OrderMenuEntity> list;
	private Context context;
	private ViewHoder hoder;
	private LayoutInflater inflater;

	public DetailMenuOrderAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<OrderMenuEntity> list) {
		this.list = list;
		// Redraws immediately, so the new selection states appear without a separate refresh.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called before setData.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no data has been set.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.listview_menu_item, null);
			hoder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
			hoder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			hoder.tv_menu_time = (TextView) convertView.findViewById(R.id.tv_menu_time);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// 为控件赋值
		OrderMenuEntity entity = list.get(position);
		// A null entry skips binding, so the row keeps whatever it showed before.
		if (entity != null) {
			// Both branches set the icon because recycled rows would otherwise keep the previous
			// order's state.
			if (entity.isSeclect()) {
				hoder.iv_check.setImageResource(R.drawable.regist_check_true);
			} else {
				hoder.iv_check.setImageResource(R.drawable.regist_check_false);
			}
			// The order number and date are appended to fixed prefixes without formatting, so they
			// appear exactly as the entity returns them.
			hoder.tv_menu_name.setText("匹配点菜订单:" + entity.getOrder_sn());
			hoder.tv_menu_time.setText("配送日期:" + entity.getExpect_at());
		}
		return convertView;
	}

	class ViewHoder {
		TextView tv_menu_name;
		ImageView iv_check;
		TextView tv_menu_time;
	}
}
