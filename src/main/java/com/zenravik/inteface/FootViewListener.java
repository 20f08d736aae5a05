/*
 * Callback for filling a row's footer view, given its position and holder.
 */
package com.zenravik.inteface;

import android.view.View;

import com.zenravik.view.entity.OrderViewHolder;

public interface FootViewListener {
	public abstract void setFootView(int position, View view,
			OrderViewHolder holder);
}
