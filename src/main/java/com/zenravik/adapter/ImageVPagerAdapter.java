/*
 * Uses each ImageView in the given list directly as one page. A page is added to the container
 * when created and removed when destroyed.
 */
package com.zenravik.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图adapter，每页一张ImageView
 */
public class ImageVPagerAdapter extends PagerAdapter {

	private List<ImageView> mList;

	public ImageVPagerAdapter(List<ImageView> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mList.get(position);
		// The view must have no parent, or addView throws. destroyItem removes it so that it can
		// be added again later.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
