/*
 * Shows two record pages in a ViewPager, each a ListView supplied by the caller. setView attaches
 * the consumption adapter to page 0 and the recharge adapter to page 1, and setData1 and setData2
 * feed them. The pager reports zero pages until setView is called.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.RechargeRecordEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 消费记录/充值记录 ViewPager adapter：第0页消费记录，第1页充值记录
 */
public class MineRecordPagerAdapter extends PagerAdapter {

	private LayoutInflater mInflater;
	private List<ListView> mViews;
	/**
	 * Inner class that borrows the outer mInflater. It is created with the field, before the
	 * constructor sets mInflater, which is fine because rows are inflated only later.
	 */
	private ConsumeAdapter mConsumeAdapter = new ConsumeAdapter();
	private MineRecordRechargeAdapter mRechargeAdapter;

	public MineRecordPagerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mRechargeAdapter = new MineRecordRechargeAdapter(context);
	}

	/**
	 * The list must hold at least two ListViews, because indexes 0 and 1 are read.
	 */
	public void setView(List<ListView> views) {
		mViews = views;
		mViews.get(0).setAdapter(mConsumeAdapter);
		mViews.get(1).setAdapter(mRechargeAdapter);
		notifyDataSetChanged();
	}

	public void setData1(List<OrderInfoEntity> list) {
		// Writes the inner adapter's field directly and refreshes only that list.
		mConsumeAdapter.mList = list;
		mConsumeAdapter.notifyDataSetChanged();
	}

	public void setData2(List<RechargeRecordEntity> list) {
		mRechargeAdapter.setData(list);
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 消费记录adapter
	 */
	class ConsumeAdapter extends BaseAdapter {

		/**
		 * A null list shows an empty page.
		 */
		List<OrderInfoEntity> mList;

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public OrderInfoEntity getItem(int position) {
			// No null check; it is reached only through getView, after getCount is above zero.
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_record_consume_parent, null);
				holder.orderid = (TextView) convertView.findViewById(R.id.record_consume_orderid);
				holder.time = (TextView) convertView.findViewById(R.id.record_consum_time);
				holder.money = (TextView) convertView.findViewById(R.id.tv_total_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderInfoEntity entity = getItem(position);
			holder.orderid.setText("订单号：" + entity.getOrder_sn());
			holder.time.setText(entity.getPlace_at());
			// Spent amounts are shown negative. A need_pay of 25.0 shows as "-25.0".
			holder.money.setText("-" + entity.getNeed_pay());
			return convertView;
		}
	}

	/**
	 * Static holder on the outer class, used by ConsumeAdapter's rows.
	 */
	static class ViewHolder {
		TextView orderid;
		TextView time;
		TextView money;
	}
}
