/*
 * Pages fragments taken from a TabInfo list. setData stores the tabs, gives them to the title
 * indicator, refreshes the pager, and selects the start page on both the pager and the indicator.
 * Until setData is called there are no pages.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenravik.fragment.ui.TitleIndicator;
import com.zenravik.view.entity.TabInfo;

import java.util.List;

/**
 * 订单tab的Fragment adapter，setData之前没有页面
 */
public class MyIndicatorFragementAdapter extends FragmentPagerAdapter {

	private List<TabInfo> tabs;

	public MyIndicatorFragementAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	public void setData(int startPos, List<TabInfo> tabs, TitleIndicator indicator, ViewPager pager) {
		this.tabs = tabs;
		indicator.setTabs(tabs);
		// Notifies before setCurrentItem, because ViewPager clamps the requested item to the
		// adapter's count, which would still be 0.
		notifyDataSetChanged();
		pager.setCurrentItem(startPos);
		indicator.onSwitched(startPos);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position is already in the
		// manager.
		return tabs.get(position).getFragment();
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}
}
