/*
 * Backs an expandable category list whose groups are looked up by position in a map of subcategory
 * lists. Group rows below position 10 take their label and left icon from parallel fixed arrays
 * indexed by group position. Child rows are plain centred text views built on each call. A group
 * shows its marker view when it equals the clicked position from setOnckeckItem or the default
 * position from setDefPosition. setData replaces the map and redraws.
 */
package com.zenravik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenravik.entity.SubCategoryEntity;
import com.zenravik.util.DisplayMetricsUtil;
import com.zenravik.util.LogUtil;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CategoryExpandableAdapter<CategoryFragmen> extends
		BaseExpandableListAdapter {
	/**
	 * The icon and text arrays are parallel: index i of each describes group i, so both must keep
	 * the same length and order.
	 */
	private int[] CATEGORY_ARRAY_DRAWWABLE_ICON = {
			R.drawable.category_vegetables,//蔬菜
			R.drawable.category_grain,//粮油
			R.drawable.category_fruit,//新鲜水果
			R.drawable.category_seafood, //海鲜水产
			R.drawable.category_meat, //禽畜肉类
			R.drawable.category_cooked,//熟食
			R.drawable.category_snacks, //干货零食
			R.drawable.category_daily, //日用
			R.drawable.category_gift,  //礼品礼券
			R.drawable.category_other,   //其他
	};

	private String[] CATEGORY_ARRAY_DRAWWABLE_TEXT = {"健康蔬菜","粮油副食","新鲜水果","水产海鲜","肉蛋禽奶","熟食冻品", "零食饮品","生态日用","礼品卡券","其他"};

	private int[] CATEGORY_ARRAY_DRAWWABLE_ID = {
			0,1,2,3,4,5,6,7,8,9	
	};
	private Context mContext;
	/**
	 * Map keys are looked up as group positions, while getGroupCount uses the map's size. A key
	 * with no entry yields a null group and zero children.
	 */
	private Map<Integer, List<SubCategoryEntity>> categoryMap;
	private List<String> mGroupArray;
	/**
	 * The value -1 means no group is chosen. Both positions are compared against the group
	 * position in getGroupView.
	 */
	private int mPosition = -1;
	private int defPosition = -1;// 默认有一个item被选中

	public CategoryExpandableAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(Map<Integer, List<SubCategoryEntity>> categoryMap){
		this.categoryMap = categoryMap;
		notifyDataSetChanged();
	}

	private void initData() {
		mGroupArray = new ArrayList<String>();
		for (int i = 0; i < CATEGORY_ARRAY_DRAWWABLE_TEXT.length; i++) {
			mGroupArray.add(CATEGORY_ARRAY_DRAWWABLE_TEXT[i]);
		}
	}

	/**
	 * Clearing defPosition makes the clicked group replace the default one, so the marker moves
	 * instead of showing on two groups.
	 */
	public void setOnckeckItem(int position) {
		defPosition = -1;
		mPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Unlike setOnckeckItem, this does not trigger a redraw. The value takes effect the next time
	 * group rows are bound.
	 */
	public void setDefPosition(int position) {
		defPosition = position;
	}

	@Override
	public int getGroupCount() {
		return categoryMap == null ? 0 : categoryMap.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categoryMap == null ? null : categoryMap.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null map gives 0, and so does a null list under this key. Otherwise the result is that
		// list's size.
		return categoryMap == null ? 0 : categoryMap.get(groupPosition) == null ? 0 : categoryMap.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return categoryMap == null ? null : categoryMap.get(groupPosition) == null ? null : categoryMap.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions that shift when the data changes, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_category, null, false);
			holder.img_category = convertView.findViewById(R.id.iv_category);
			holder.checkbox_category = (TextView) convertView
					.findViewById(R.id.checkbox_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Groups at position 10 or above fall outside the fixed arrays. They skip this block and
		// keep whatever text, icon and marker state the view already had.
		if(groupPosition < 10){
			holder.checkbox_category.setText(CATEGORY_ARRAY_DRAWWABLE_TEXT[groupPosition]);
			Drawable drawable = mContext.getResources().getDrawable(CATEGORY_ARRAY_DRAWWABLE_ICON[groupPosition]);
			// setCompoundDrawables needs explicit bounds. Using the minimum size draws the icon at
			// its intrinsic size, left of the text.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.checkbox_category.setCompoundDrawables(drawable, null, null, null);
			// After setDefPosition(2), the third group is marked. A later setOnckeckItem(5) clears
			// the default, so only the sixth group is marked.
			if (mPosition == groupPosition || (defPosition != -1 && defPosition == groupPosition)) {
				holder.img_category.setVisibility(View.VISIBLE);
			} else {
				holder.img_category.setVisibility(View.INVISIBLE);
			}
		}
	
		return convertView;
	}

	private class ViewHolder {
		public TextView checkbox_category;
		public View img_category;
	}

	/**
	 * The recycled convertView is not reused; a new text view is built for each child. If the
	 * group's list is null, the passed view is returned unchanged.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		List<SubCategoryEntity> list = categoryMap.get(groupPosition);
		if(list != null){
			SubCategoryEntity entity = list.get(childPosition);
			convertView = getGenericView(entity.getCat_name());
		}
		
		return convertView;
	}

	/**
	 * The row is full width and 45 dp high, converted to pixels for the screen density, with grey
	 * text.
	 */
	public TextView getGenericView(String string) {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				DisplayMetricsUtil.dip2px(mContext, 45));
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(layoutParams);
		// Center the text
		tv.setGravity(Gravity.CENTER);
		tv.setText(string);
		tv.setTextColor(Color.rgb(138, 134, 134));
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable; the group position is only logged.
		LogUtil.d("groupPosition = " + groupPosition);
		return true;
	}

}
