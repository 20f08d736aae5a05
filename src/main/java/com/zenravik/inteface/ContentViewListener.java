/*
 * Callback for filling a row's content view, given its position and holder.
 */
package com.zenravik.inteface;

import android.view.View;

import com.zenravik.view.entity.OrderViewHolder;

public interface ContentViewListener {
	public abstract void setContentView(int position, View view,
			OrderViewHolder holder);
}
