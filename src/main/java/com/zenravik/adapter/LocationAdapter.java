/*
 * Shows one city name per row, taken from City.getRegion_name. setData swaps the list and
 * refreshes. A null list shows nothing.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.entity.City;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 选择城市adapter
 */
public class LocationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<City> list;

	public LocationAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<City> list) {
		// Keeps the caller's reference and redraws at once.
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
		TextView location_city;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_location, null);
			location_city = (TextView) convertView.findViewById(R.id.location_city);
			// The tag holds the single TextView directly, with no holder class.
			convertView.setTag(location_city);
		} else {
			location_city = (TextView) convertView.getTag();
		}
		// Valid because getView is only called for positions under getCount.
		location_city.setText(list.get(position).getRegion_name());
		return convertView;
	}
}
