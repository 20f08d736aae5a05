/*
 * Fragment base that keeps the host activity from onAttach in a protected field for subclasses;
 * the field is null before attachment.
 */
package com.zenravik.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

public class BaseFragment extends Fragment {

	protected Activity activity;
	protected LayoutInflater inflater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
