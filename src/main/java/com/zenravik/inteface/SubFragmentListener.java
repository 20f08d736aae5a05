/*
 * Callback that hands a support-library Fragment over through setNewFragment.
 */
package com.zenravik.inteface;

import android.support.v4.app.Fragment;

public interface SubFragmentListener {
	public void setNewFragment(Fragment fragment);
}
