/*
 * Puts a header view in the first cell of an extra first row of a GridView. setNumColumns records
 * the column count and addHeaderView stores the header. If a header is set, setAdapter installs
 * HeaderAdapter, which reserves the first row and shifts every data position by one row.
 */
package com.zenravik.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 带头部的GridView：头部占第一行的第一格，该行其余格为空
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private int mColumns;

	private View mHeader;

	private Object mHeaderData;

	private boolean mHeaderSelectable;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 父类构造时也会调用，所以mColumns不能有初始值
	@Override
	public void setNumColumns(int numColumns) {
		// Zero or negative counts, such as AUTO_FIT, are stored as 1, so the header row is then a
		// single cell.
		mColumns = numColumns > 0 ? numColumns : 1;
		super.setNumColumns(numColumns);
	}

	/**
	 * Must be called before setAdapter; an adapter set earlier stays unwrapped.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mHeader = v;
		mHeaderData = data;
		mHeaderSelectable = isSelectable;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(mHeader == null ? adapter : new HeaderAdapter(adapter));
	}

	private class HeaderAdapter extends BaseAdapter {

		private ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			// For example, 3 columns and 5 items give 8 positions: 0 is the header, 1 and 2 are
			// blank, and position 4 maps to item 1.
			return mColumns + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < mColumns ? mHeaderData : mAdapter.getItem(position - mColumns);
		}

		@Override
		public long getItemId(int position) {
			return position < mColumns ? -1 : mAdapter.getItemId(position - mColumns);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mColumns ? position == 0 && mHeaderSelectable : mAdapter.isEnabled(position - mColumns);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Ignored view types keep the header and blank cells out of recycling, so they never
			// return as convertView for data rows.
			return position < mColumns ? ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - mColumns);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				return mHeader;
			}
			if (position < mColumns) {
				return new View(getContext());
			}
			return mAdapter.getView(position - mColumns, convertView, parent);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the wrapped adapter, so its data changes refresh the
			// grid.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
