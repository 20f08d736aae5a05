/*
 * Shows a list of level rows built from maps. Each row sets a background resource and two texts.
 * setData replaces the list and refreshes. A null list shows zero rows.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zh.zhyjstore.R;

import java.util.List;
import java.util.Map;

/**
 * 等级享优惠adapter，map的键为"bg"、"number"、"text"
 */
public class LvPreferentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public LvPreferentAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<Map<String, Object>> list) {
		// Keeps the caller's reference rather than a copy.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_mine_lv, null);
			// Kept as a plain View because only its background is changed.
			holder.lv_bg = convertView.findViewById(R.id.lv_bg);
			holder.lv_number = (TextView) convertView.findViewById(R.id.lv_number);
			holder.lv_text = (TextView) convertView.findViewById(R.id.lv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// The "bg" value must be an Integer resource id. A missing key unboxes null and throws.
		holder.lv_bg.setBackgroundResource((Integer) map.get("bg"));
		// "number" and "text" must be Strings or null. Any other type fails the cast.
		holder.lv_number.setText((String) map.get("number"));
		holder.lv_text.setText((String) map.get("text"));
		return convertView;
	}

	static class ViewHolder {
		View lv_bg;
		TextView lv_number;
		TextView lv_text;
	}
}
