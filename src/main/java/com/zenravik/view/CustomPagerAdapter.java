/*
 * Pages are ready-made LinearLayouts from the given list, which is kept by reference, not copied.
 * instantiateItem adds a page and returns it as its own key, so isViewFromObject compares by
 * identity, and destroyItem removes the page again.
 */
package com.zenravik.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 每页一个LinearLayout
 */
public class CustomPagerAdapter extends PagerAdapter {

	private List<LinearLayout> mPages;

	public CustomPagerAdapter(List<LinearLayout> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mPages.get(position));
		return mPages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
