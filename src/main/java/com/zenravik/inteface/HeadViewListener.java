/*
 * Callback for filling a row's header view, given its position and holder.
 */
package com.zenravik.inteface;

import android.view.View;

import com.zenravik.view.entity.OrderViewHolder;

public interface HeadViewListener {
	public abstract void setHeadView(int position, View view,
			OrderViewHolder holder);
}
