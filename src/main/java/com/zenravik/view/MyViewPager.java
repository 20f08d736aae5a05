/*
 * Adds nothing to ViewPager; its one constructor passes context and XML attributes to the
 * superclass.
 */
package com.zenravik.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 列表中的广告轮播
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
