/*
 * Shows an array of strings one per row, using an inflated item layout whose text view is cached
 * in a holder kept as the row's tag. setData replaces the array and triggers a redraw, and a null
 * array counts as zero rows.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zh.zhyjstore.R;

public class AddressListAdapter extends BaseAdapter {

	private String[] addresses;
	private Context context;
	private LayoutInflater mInflater;
	private ViewHoder mViewHoder;
	
	public AddressListAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(String[] addresses){
		this.addresses = addresses;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		return addresses == null ? 0 : addresses.length;
	}

	@Override
	public Object getItem(int position) {
		
		return addresses == null ? null : addresses[position];
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only freshly inflated rows do the view lookups. Recycled rows fetch the holder back from
		// their tag before the text is set from the array entry at this position.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listitem_select_area, null);
			mViewHoder = new ViewHoder();
			mViewHoder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
			mViewHoder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(mViewHoder);
		}else{
			mViewHoder = (ViewHoder) convertView.getTag();
		}
		mViewHoder.tv_text.setText(addresses[position]);
		return convertView;
	}

	class ViewHoder{
		public LinearLayout layout_item;
		public TextView tv_text;
		
	}
}
