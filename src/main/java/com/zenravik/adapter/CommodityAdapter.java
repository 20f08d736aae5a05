/*
 * Supplies rows for an Android list from the CommodityEntity list given to setData, inflating
 * listview_shopingcart_item for new rows and reusing recycled ones through the ViewHoder stored as
 * each row's tag. getView only adjusts how a row looks: it hides the payment selector, strikes
 * through both price labels and sets bottom padding, so every row but the last gets a gap below
 * it. The inflater and context come only from the context constructor, so getView needs an adapter
 * built that way.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravik.entity.CommodityEntity;
import com.zenravik.util.DisplayMetricsUtil;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 产品列表adapter：与listview_shopingcart_item一起使用，显示产品列表
 */
public class CommodityAdapter extends BaseAdapter {

	/**
	 * Held by reference rather than copied. setData does not call notifyDataSetChanged, so whoever
	 * replaces the data must refresh the list view.
	 */
	private List<CommodityEntity> list; // 购物车商品集合
	private Context context; // 引用
	/**
	 * Points at the holder of the row being bound and is reassigned on every getView call, so it
	 * only means something during that call.
	 */
	private ViewHoder hoder;
	private LayoutInflater inflater;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文环境
	 */
	public CommodityAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	// 构造器
	public CommodityAdapter() {
		// Leaves context and inflater null.
		super();
	}

	/**
	 * 数据设置，客户端从服务端中获取商品后，商品数据传递过来，进行显示产品数据
	 * 
	 * @param list
	 *            产品数据集合
	 */
	public void setData(List<CommodityEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until setData has been called.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hoder = new ViewHoder();
			// Inflated with a null parent, so the XML root's layout params are not applied and the
			// ListView supplies default ones.
			convertView = inflater.inflate(R.layout.listview_shopingcart_item, null);
			hoder.layout_com_item = (LinearLayout) convertView.findViewById(R.id.layout_com_item);
			hoder.iv_commondity_name = (TextView) convertView.findViewById(R.id.iv_commondity_name);
			hoder.iv_commondity_icon = (ImageView) convertView.findViewById(R.id.iv_commondity_icon);
			hoder.layout_shopping_item = (RelativeLayout) convertView.findViewById(R.id.layout_shopping_item);
			hoder.layout_shopping_msg = (RelativeLayout) convertView.findViewById(R.id.layout_shopping_msg);
			hoder.iv_select_payment = (ImageView) convertView.findViewById(R.id.iv_select_payment);
			hoder.tv_action_price = (TextView) convertView.findViewById(R.id.tv_action_price);
			hoder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// 隐藏付款方式单选按钮
		hoder.iv_select_payment.setVisibility(View.GONE);
		// 给价格字体添加删除线
		hoder.tv_action_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// setFlags replaces the paint's other flags rather than adding to them. Both labels are
		// set on every bind so that recycled rows match.
		hoder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// 重新调整界面布局
		if (position == getCount() - 1) {
			hoder.layout_com_item.setPadding(0, 0, 0, 0);
		} else {
			hoder.layout_com_item.setPadding(0, 0, 0, DisplayMetricsUtil.dip2px(context, 5.0F));
		}
		return convertView;
	}

	class ViewHoder {
		public LinearLayout layout_com_item; // 展示item
		public TextView iv_commondity_name; // 产品名称
		public ImageView iv_commondity_icon; // 产品图片
		public RelativeLayout layout_shopping_item; // 菜式展示
		public RelativeLayout layout_shopping_msg; // 价格展示
		public ImageView iv_select_payment; // 如果多种付款方式，请选择相对应单选按钮
		public TextView tv_old_price; // 真实价格
		public TextView tv_action_price; // 特价
	}
}
