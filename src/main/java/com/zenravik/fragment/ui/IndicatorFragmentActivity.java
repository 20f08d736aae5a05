/*
 * Base activity that hosts two ViewPagers, left and right. Each pager has its own TitleIndicator,
 * adapter and TabInfo list. A subclass must call setMainViewResId before onCreate runs, because
 * onCreate inflates that layout and then initViews looks up the pagers and indicators by id.
 * initViews asks the subclass to fill each tab list through supplyTabs and supplyFoodTabs and
 * keeps the returned index as that side's current tab. Each page-change listener turns pager
 * movement into indicator scroll offsets, records the selected tab, calls the matching subclass
 * hook, and copies current to last once scrolling settles. The methods for adding, finding and
 * navigating tabs act on the left side only.
 */
package com.zenravik.fragment.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.zenravik.adapter.MyIndicatorFragementAdapter;
import com.zenravik.view.entity.TabInfo;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;

public abstract class IndicatorFragmentActivity extends FragmentActivity {
	private static final String TAG = "DxFragmentActivity";
	public static final String EXTRA_TAB = "tab";
	public static final String EXTRA_QUIT = "extra.quit";

	/**
	 * Stays 0 until setMainViewResId sets it, and onCreate passes it to setContentView.
	 */
	private int layoutId;
	protected int mLeftCurrentTab = 0;
	/**
	 * -1 until the left pager first settles after a scroll.
	 */
	protected int mLeftLastTab = -1;
	protected int mRightCurrentTab = 0;
	protected int mRightLastTab = -1;
	protected ArrayList<TabInfo> mLeftTabs = new ArrayList<TabInfo>();
	protected ArrayList<TabInfo> mRightTabs = new ArrayList<TabInfo>();
	protected MyIndicatorFragementAdapter myLeftAdapter = null;
	protected MyIndicatorFragementAdapter myRightAdapter = null;
	protected ViewPager mLeftPager;
	protected TitleIndicator mRightIndicator,mLeftIndicator;
	protected ViewPager mRightPager;
	/**
	 * 根据TabFragmentInfo的List提供Fragment
	 * 
	 * @param tabs
	 * @return 需要设置给TitleIndicator的默认位置。
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);
	protected abstract int supplyFoodTabs(List<TabInfo> tabs);

	protected abstract int leftTabOnscroll(int position);
	protected abstract int rightTabOnscroll(int position);
	ViewPager.OnPageChangeListener pageChangeListener1 = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Converts page and offset into an absolute pixel offset: with width 1080, margin 16,
			// position 2 and offset 300 this gives 1096 × 2 + 300 = 2492.
			mLeftIndicator.onScrolled((mLeftPager.getWidth() + mLeftPager
					.getPageMargin()) * position + positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			mLeftIndicator.onSwitched(position);
			mLeftCurrentTab = position;
			// The subclass hook is called after the indicator and current tab are updated, so it
			// sees the new index.
			leftTabOnscroll(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// The last tab changes only once scrolling settles, not on each page selection.
				mLeftLastTab = mLeftCurrentTab;
			}
		}
	};
	
	ViewPager.OnPageChangeListener pageChangeListener2 = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			mRightIndicator.onScrolled((mRightPager.getWidth() + mRightPager.getPageMargin())
					* position + positionOffsetPixels);
		}
		
		@Override
		public void onPageSelected(int position) {
			mRightIndicator.onSwitched(position);
			mRightCurrentTab = position;
			rightTabOnscroll(position);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mRightLastTab = mRightCurrentTab;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		initViews();

		// Margins are set after initViews because the pagers are looked up there.
		mLeftPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin_width));

		mLeftPager.setPageMarginDrawable(R.color.page_viewer_margin_color);
		mRightPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin_width));
		
		mRightPager.setPageMarginDrawable(R.color.page_viewer_margin_color);

	}

	@Override
	protected void onDestroy() {
		// Each side's tab list is emptied and its adapter notified before the adapter is detached
		// from the pager and the references are dropped.
		mLeftTabs.clear();
		mLeftTabs = null;
		myLeftAdapter.notifyDataSetChanged();
		myLeftAdapter = null;
		mLeftPager.setAdapter(null);
		mLeftPager = null;
		mLeftIndicator = null;
		mRightTabs.clear();
		mRightTabs = null;
		myRightAdapter.notifyDataSetChanged();
		myRightAdapter = null;
		mRightPager.setAdapter(null);
		mRightPager = null;
		mRightIndicator = null;
		
		super.onDestroy();
	}

	/**
	 * Adapters are attached and indicators bound to their pagers before the subclass supplies
	 * tabs; the returned index is stored, but the pager is not moved to it here.
	 */
	private final void initViews() {

		myLeftAdapter = new MyIndicatorFragementAdapter(this,
				getSupportFragmentManager());
		mLeftPager = (ViewPager) findViewById(R.id.pager);
		mLeftPager.setAdapter(myLeftAdapter);
		mLeftPager.setOnPageChangeListener(pageChangeListener1);

		myRightAdapter = new MyIndicatorFragementAdapter(this,
				getSupportFragmentManager());
		mRightPager = (ViewPager) findViewById(R.id.pager_food);
		mRightPager.setAdapter(myRightAdapter);
		mRightPager.setOnPageChangeListener(pageChangeListener2);

		mLeftIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mLeftIndicator.init(mLeftPager);
		mLeftCurrentTab = supplyTabs(mLeftTabs);
		
		mRightIndicator = (TitleIndicator) findViewById(R.id.pagerindicator_food);
		mRightIndicator.init(mRightPager);
		mRightCurrentTab = supplyFoodTabs(mRightTabs);
		
	}

	/**
	 * 新添加一个TabFragmentInfo
	 * 
	 * @param tab
	 */
	public void addTabInfo(TabInfo tab) {
		mLeftTabs.add(tab);
		myLeftAdapter.notifyDataSetChanged();
	}

	/**
	 * 新添加一个TabFragmentInfo的List
	 * 
	 * @param tabs
	 */
	public void addTabInfos(ArrayList<TabInfo> tabs) {
		mLeftTabs.addAll(tabs);
		myLeftAdapter.notifyDataSetChanged();
	}

	public TitleIndicator getIndicator() {
		return mLeftIndicator;
	}

	/**
	 * 根据TabFragment的ID返回该TabFragmentInfo
	 * 
	 * @param tabId
	 * @return
	 */
	protected TabInfo getFragmentById(int tabId) {

		// Linear search that returns the first tab with a matching id, or null when none matches.
		if (mLeftTabs != null) {
			int count = mLeftTabs.size();
			TabInfo tab;
			for (int i = 0; i < count; i++) {
				tab = mLeftTabs.get(i);
				if (tab.getId() == tabId) {
					return tab;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * 根据TabFragment的ID来设置该TabFragment被显示。
	 * 
	 * @param tabId
	 */
	public void navigate(int tabId) {
		// There is no break, so with duplicate ids the last match wins; an unknown id leaves the
		// pager where it is.
		int count = mLeftTabs.size();
		TabInfo tab;
		for (int i = 0; i < count; i++) {
			tab = mLeftTabs.get(i);
			if (tab.getId() == tabId) {
				mLeftPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the activity directly through finish.
		finish();
	}

	public void setMainViewResId(int resId) {
		layoutId = resId;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 写入一对占位键值
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

}
