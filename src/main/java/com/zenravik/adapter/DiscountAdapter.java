/*
 * Renders coupon cards in a listview_discount layout. For each CouponsEntity, class_id picks the
 * card image, the description and the large price text, and every card shows its coupon number and
 * validity range. setData replaces the list and redraws at once. Rows are recycled through the
 * ViewHoder tag, so each bind overwrites only the fields it sets.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.entity.CouponsEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 洗衣打折卡信息adapter
 * 
 */

public class DiscountAdapter extends BaseAdapter {
	private List<CouponsEntity> list; // 优惠券数据集合
	private Context context; // 引用
	private ViewHoder hoder; // 优惠券控件引用
	private LayoutInflater inflater;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文环境
	 */
	public DiscountAdapter(Context context) {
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
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not reached before setData.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.listview_discount, null);
			hoder.iv_discount = (ImageView) convertView.findViewById(R.id.iv_discount);
			hoder.tv_sn = (TextView) convertView.findViewById(R.id.tv_sn);
			hoder.tv_coupons_price = (TextView) convertView.findViewById(R.id.tv_coupons_price);
			hoder.tv_m = (TextView) convertView.findViewById(R.id.tv_m);
			hoder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			hoder.tv_validit = (TextView) convertView.findViewById(R.id.tv_validit);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// 为控件赋值
		CouponsEntity entity = list.get(position);
		if (entity != null) {
			int type = entity.getClass_id();
			// Example: class_id 3 with fill 50 and value 10 shows 全场通用满减券，使用满50减10元 and price 10.
			// class_id 2 clears the price text. For any other id, the image, texts and tv_m keep
			// their recycled state.
			switch (type) {
			case 1: // 抵金券
				hoder.iv_discount.setImageResource(R.drawable.coupon_type1);
				hoder.tv_desc.setText("全场通用抵金券，使用立即减额" + entity.getValue() + "元");
				// Concatenating with "" always passes a String, so setText never gets a bare int,
				// which it would treat as a resource id.
				hoder.tv_coupons_price.setText("" + entity.getValue());
				hoder.tv_m.setVisibility(View.VISIBLE);
				break;
			case 2: // 兑换券
				hoder.iv_discount.setImageResource(R.drawable.coupon_type2);
				hoder.tv_desc.setText("全场通用兑换券，");
				hoder.tv_coupons_price.setText("");
				hoder.tv_m.setVisibility(View.VISIBLE);
				break;
			case 3: // 满减券
				hoder.iv_discount.setImageResource(R.drawable.coupon_type3);
				hoder.tv_desc.setText("全场通用满减券，使用满" + entity.getFill() + "减" + entity.getValue() + "元");
				hoder.tv_coupons_price.setText("" + entity.getValue());
				hoder.tv_m.setVisibility(View.VISIBLE);
				break;
			}
			// The coupon number goes through a StringBuilder, so a non-String value is shown in
			// its string form.
			hoder.tv_sn.setText(new StringBuilder().append(entity.getCoupons_no()).toString());
			// Joins valid_from, 至, valid_until and 日有效 with no date formatting, so the entity's
			// values appear exactly as they are.
			hoder.tv_validit.setText(new StringBuilder().append(entity.getValid_from()).append("至").append(entity.getValid_until())
					.append("日有效").toString());
		}
		return convertView;
	}

	class ViewHoder {
		ImageView iv_discount;
		TextView tv_sn;
		TextView tv_coupons_price;
		TextView tv_m;
		TextView tv_desc;
		TextView tv_validit;
	}
}
