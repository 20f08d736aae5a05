/*
 * Draws one equal-width title per tab and a bar along the bottom edge. init must get the ViewPager
 * before any clicks or scroll updates arrive. The caller passes the pager's horizontal scroll to
 * onScrolled and the selected page to onSwitched. Both set mOffset, which onDraw reads. The bar
 * only lines up when the pager has as many pages as setTabs made titles.
 */
package com.zenravik.fragment.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravik.view.entity.TabInfo;

import java.util.List;

/**
 * ViewPager的标题栏：每个tab一个标题，选中的变色，底部横线跟随页面滑动
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

	private static final int COLOR_NORMAL = 0xff666666;
	private static final int COLOR_SELECTED = 0xffff6600;

	private ViewPager mPager;
	private Paint mPaint = new Paint();
	private float mLineHeight;
	/**
	 * 横线的位置，以tab为单位
	 */
	private float mOffset = 0;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, so without this the bar would never be drawn.
		setWillNotDraw(false);
		mPaint.setColor(COLOR_SELECTED);
		mLineHeight = 3 * getResources().getDisplayMetrics().density;
	}

	public void init(ViewPager pager) {
		mPager = pager;
	}

	public void setTabs(List<TabInfo> tabs) {
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(tabs.get(i).getName());
			tv.setTextSize(15);
			tv.setTextColor(COLOR_NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setTag(i);
			tv.setOnClickListener(this);
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void onScrolled(int scrollX) {
		int pageWidth = mPager.getWidth() + mPager.getPageMargin();
		if (pageWidth > 0) {
			// A pager 1080 wide with no margin and scrollX 1620 gives 1.5, which puts the bar
			// halfway between tabs 1 and 2.
			mOffset = (float) scrollX / pageWidth;
			invalidate();
		}
	}

	public void onSwitched(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		mOffset = position;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		mPager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getChildCount();
		if (count > 0) {
			float tabWidth = (float) getWidth() / count;
			// With 3 tabs over 900 px, tabWidth is 300, and an offset of 1.5 puts the bar's left
			// edge at 450.
			float left = mOffset * tabWidth;
			canvas.drawRect(left, getHeight() - mLineHeight, left + tabWidth, getHeight(), mPaint);
		}
	}
}
