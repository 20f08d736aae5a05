/*
 * Lists messages, showing each MessageEntity's title, creation time and content in one row.
 * setData swaps the list and refreshes. A null list shows no rows.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.entity.MessageEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 消息列表adapter
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageEntity> list;

	public MessageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<MessageEntity> list) {
		// Keeps the reference as given; edits made to it later need another notify.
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
		// Inflates and finds the three TextViews only for new rows, and reuses them from the tag
		// afterwards.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_message, null);
			holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
			holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
			holder.message_info = (TextView) convertView.findViewById(R.id.message_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Safe from a null list because getCount reports 0 then, so no row is requested.
		MessageEntity entity = list.get(position);
		holder.message_title.setText(entity.getTitle());
		holder.message_time.setText(entity.getCreated_at());
		holder.message_info.setText(entity.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView message_title;
		TextView message_time;
		TextView message_info;
	}
}
