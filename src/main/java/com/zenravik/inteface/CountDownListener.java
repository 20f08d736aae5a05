/*
 * Callback taking a view and a COUNT_DOWNING or COUNT_DOWNEND flag value.
 */
package com.zenravik.inteface;

import android.view.View;

public interface CountDownListener {
	public static final int COUNT_DOWNING = 1;
	public static final int COUNT_DOWNEND = 2;

	public void setCountDown(View view, int flag);
}
