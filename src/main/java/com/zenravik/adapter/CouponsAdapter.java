/*
 * Shows a selectable list of coupons. setData swaps in a CouponsEntity list and redraws. getView
 * inflates or reuses a listview_coupons_item row, writes a label chosen by the coupon's class_id,
 * and shows a checked or unchecked icon from its isSeclect flag. Selection state lives on the
 * entities, so changing which coupon looks selected means changing the entity and calling
 * notifyDataSetChanged.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravik.entity.CouponsEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 优惠券adapter
 * 
 */
public class CouponsAdapter extends BaseAdapter {
	private List<CouponsEntity> list; // 优惠券数据集合
	private Context context; // 引用
	private ViewHoder hoder; // 优惠券控件引用
	private LayoutInflater inflater;

	/**
	 * 优惠券
	 * 
	 * @param context
	 *            上下文环境
	 */
	public CouponsAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 数据设置
	 * 
	 * @param list
	 *            优惠券数据
	 */
	public void setData(List<CouponsEntity> list) {
		this.list = list;
		// Redraws at once, so callers need no separate refresh.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no data has been set. A set list still throws for
		// an out-of-range position.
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
			convertView = inflater.inflate(R.layout.listview_coupons_item, null);
			hoder.layout_coupons = (RelativeLayout) convertView.findViewById(R.id.layout_coupons);
			hoder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_coupos_img);
			hoder.tv_coupos_name = (TextView) convertView.findViewById(R.id.tv_coupos_name);
			hoder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// 赋值
		CouponsEntity entity = list.get(position);
		int type = entity.getClass_id();
		// class_id 1 shows the amount off, 2 the product the coupon exchanges for, and 3 both the
		// threshold and the amount off. For example, fill 100 and value 20 gives 满减卷(满100减20). Any
		// other id leaves the recycled row's text as it was.
		switch (type) {
		case 1: // 抵金券
			// Appending to a StringBuilder turns the value into its string form before it is put
			// into the label.
			String dPrice = new StringBuilder().append(entity.getValue()).toString();
			hoder.tv_coupos_name.setText("抵金卷(优惠" + dPrice + ")元");
			break;
		case 2: // 兑换券
			String productName = entity.getProduct_name();
			hoder.tv_coupos_name.setText("兑换卷(兑换:" + productName + ")");
			break;
		case 3: // 满减券
			String fillPrice = new StringBuilder().append(entity.getFill()).toString();
			String mPrice = new StringBuilder().append(entity.getValue()).toString();
			hoder.tv_coupos_name.setText("满减卷(满" + fillPrice + "减" + mPrice + ")");
			break;
		}
		// 是否选中优惠券列表
		if (entity.isSeclect()) {
			hoder.iv_selected.setImageResource(R.drawable.icon_select_btn_check);
		} else {
			hoder.iv_selected.setImageResource(R.drawable.icon_select_btn_uncheck);
		}
		return convertView;
	}

	class ViewHoder {
		RelativeLayout layout_coupons;
		CheckedTextView check;
		ImageView iv_coupos_img;
		TextView tv_coupos_name;
		ImageView iv_selected;
	}
}
