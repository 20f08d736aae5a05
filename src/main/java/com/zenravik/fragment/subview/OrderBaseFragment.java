/*
 * Abstract base for list fragments. It inflates a layout holding listView_order, keeps the host
 * activity from onAttach, and shares one set of image display options. Subclasses fill the list
 * and implement refreshView. keepTab stores the tab setup through setArguments, so call it before
 * the fragment is added.
 */
package com.zenravik.fragment.subview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.pc.util.Handler_Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zh.zhyjstore.R;

public abstract class OrderBaseFragment extends Fragment {

	protected Activity activity;
	protected ListView listView_order;
	/**
	 * The loading, empty-uri and failure states all show the same default drawable. RGB_565 uses
	 * two bytes per pixel, half the memory of ARGB_8888, but it has no alpha.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def)
			.cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public abstract void refreshView();

	/** Keeps a tab's type and first-page flag in the arguments, which a fragment that the system recreates gets back. */
	protected void keepTab(int tabType, boolean load) {
		Bundle args = new Bundle();
		args.putInt("tabType", tabType);
		args.putBoolean("load", load);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_order, container, false);
		listView_order = (ListView) view.findViewById(R.id.listView_order);
		Handler_Inject.injectOrther(this, view);
		return view;
	}
}
