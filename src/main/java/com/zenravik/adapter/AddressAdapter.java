/*
 * Feeds a list view with delivery addresses. Callers hand a list of address entities to setData,
 * which replaces the backing list and asks the view to redraw. The view then pulls counts, items
 * and rows back through the adapter. Each row is inflated once, and its child views are cached in
 * a holder stored as the view's tag, so a recycled row only has its three texts reset.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravik.entity.AddressEntity;
import com.zh.zhyjstore.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<AddressEntity> list;
	private ViewHoder hoder;

	public AddressAdapter() {

	}

	public AddressAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference, not copied. Passing null empties the view, because getCount
	 * then reports zero.
	 */
	public void setData(List<AddressEntity> list) {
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
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// lookups are cached. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.listitem_address, null);
			hoder.layout_address = (RelativeLayout) convertView.findViewById(R.id.layout_address);
			hoder.tv_receipt_person = (TextView) convertView.findViewById(R.id.tv_receipt_person);
			hoder.tv_distribution_address = (TextView) convertView.findViewById(R.id.tv_distribution_address);
			hoder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Each text is a fixed label followed by the entity's value. String concatenation turns a
		// null value into the word null.
		AddressEntity addressEntity = list.get(position);
		hoder.tv_receipt_person.setText("收货人：" + addressEntity.getConsignee());
		hoder.tv_distribution_address.setText("配送地址：" + addressEntity.getAddress());
		hoder.tv_phone.setText("联系方式：" + addressEntity.getMobile());
		
		return convertView;
	}

	class ViewHoder {
		public RelativeLayout layout_address;
		public TextView tv_receipt_person;//收货人
		public TextView tv_distribution_address;//配送地址
		public TextView tv_phone;//联系方式
	}
}
