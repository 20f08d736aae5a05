/*
 * Lists activities, showing each ActivityEntity's title and state in one row. setData swaps in a
 * new list and refreshes. A null list shows no rows.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.entity.ActivityEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 活动服务adapter
 */
public class ActivitiesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ActivityEntity> list;

	public ActivitiesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<ActivityEntity> list) {
		// Keeps the caller's list reference, so later changes to that list appear after a notify.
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
		ViewHolder holder;
		// Inflates a row only when no recycled view is offered, and caches its two TextViews in
		// the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_activity, null);
			holder.activity_name = (TextView) convertView.findViewById(R.id.activity_name);
			holder.activity_state = (TextView) convertView.findViewById(R.id.activity_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView is only reached for positions below getCount, which is 0 while the list is null.
		ActivityEntity entity = list.get(position);
		holder.activity_name.setText(entity.getActivity_title());
		holder.activity_state.setText(entity.getActivity_state());
		return convertView;
	}

	static class ViewHolder {
		TextView activity_name;
		TextView activity_state;
	}
}
