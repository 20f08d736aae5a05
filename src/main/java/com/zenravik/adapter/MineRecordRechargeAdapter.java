/*
 * Shows recharge history. setData swaps in a RechargeRecordEntity list and redraws. getView fills
 * a listitem_record_recharge row with a payment icon and label chosen by payment_id, the place_at
 * time, and the paid amount prefixed with a plus sign. Rows are reused through a static ViewHolder
 * kept as the view tag, and getItem returns the typed entity so getView needs no cast.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.entity.RechargeRecordEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 充值记录adapter
 */
public class MineRecordRechargeAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	/**
	 * Package-private, so classes in this package can read the list directly.
	 */
	List<RechargeRecordEntity> mList;

	public MineRecordRechargeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<RechargeRecordEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never calls getItem before setData.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public RechargeRecordEntity getItem(int position) {
		// Throws on a null list, but the list view only asks for positions below getCount, which
		// is 0 in that case.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder, unlike the shared field in the sibling adapters, so nothing outlives the
		// call.
		ViewHolder holder = null;
		// 初始化或更新控件
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the XML root's layout params are not applied.
			convertView = mInflater.inflate(R.layout.listitem_record_recharge, null);
			holder.img = (ImageView) convertView.findViewById(R.id.mine_recharge_img);
			holder.type = (TextView) convertView.findViewById(R.id.mine_recharge_type);
			holder.time = (TextView) convertView.findViewById(R.id.mine_recharge_time);
			holder.money = (TextView) convertView.findViewById(R.id.mine_recharge_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 为控件赋值
		RechargeRecordEntity entity = getItem(position);
		// Payment id 1 is Alipay, 2 is WeChat and 3 is UnionPay. Any other id shows no icon and
		// label, rather than those of the recycled row.
		switch (entity.getPayment_id()) {
		case 1:// 支付宝
			holder.img.setImageResource(R.drawable.recharge_alipay);
			holder.type.setText("支付宝充值");
			break;
		case 2:// 微信支付
			holder.img.setImageResource(R.drawable.recharge_wechat);
			holder.type.setText("微信充值");
			break;
		case 3:// 银联支付
			holder.img.setImageResource(R.drawable.recharge_unionpay);
			holder.type.setText("银联充值");
			break;
		default:
			holder.img.setImageDrawable(null);
			holder.type.setText("");
			break;
		}
		// 交易时间
		holder.time.setText(entity.getPlace_at());
		// 交易金额
		holder.money.setText("+" + entity.getAlready_pay());
		// The time and amount are set on every bind, so a recycled row always shows the current
		// record's values.
		return convertView;
	}

	/**
	 * Static, so holders keep no hidden reference to the adapter.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView type;
		public TextView time;
		public TextView money;
	}
}
