/*
 * Shows a new-product presale list under a red title bar whose back button pops the host's
 * fragment back stack. While DateUtils.isCountdown accepts the fixed start and end strings, a
 * countdown to the end time is started and shown. Otherwise the countdown area is hidden.
 */
package com.zenravik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.util.Handler_Inject;
import com.zenravik.adapter.NewProductsListAdapter;
import com.zenravik.util.DateUtils;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.downtime.CountdownView;
import com.zh.zhyjstore.R;

public class NewProductsFragment extends BaseFragment {

	@InjectAll
	Views views;

	@InjectInit
	private void initView() {
		initTitleBar();
		String startDate = "2015-10-30 16:00:00";
		String endDate = "2015-11-30 16:53:00";
		// The remaining time from restDateTime goes straight to the countdown view, and the area
		// is made visible only in this branch.
		if (DateUtils.isCountdown(startDate, endDate)) {
			long restTime = DateUtils.restDateTime(endDate);
			views.tt_down_time.start(restTime);
			views.layout_down_time.setVisibility(View.VISIBLE);
		} else {
			views.layout_down_time.setVisibility(View.GONE);
		}

		// The adapter is built with only the activity and no item data from this class.
		NewProductsListAdapter adapter = new NewProductsListAdapter(activity);
		views.listview.setAdapter(adapter);
	}

	/**
	 * The back button pops the host's support fragment back stack, which needs the host activity
	 * to be a FragmentActivity.
	 */
	private CustomTitleBar.OnTitleBarBackListener onTitleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

		@Override
		public void onBtnBackPressed() {
			((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
		}
	};

	private void initTitleBar() {
		// Passing the listener here replaces default back handling with the back-stack pop above.
		views.widget_custom_titlebar.setActivity(getActivity(), R.color.bg_red,
				onTitleBarBackListener);
		views.widget_custom_titlebar.setCenterTitle("新品预售");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_newproducts, container, false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void click(View v) {

	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	public void setMenu(HorizontalScrollView view) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class Views {
		/**
		 * List item clicks are routed to onItemClick, which does nothing.
		 */
		@InjectBinder(listeners = OnItemClick.class, method = "onItemClick")
		private ListView listview;
		public View layout_down_time;
		public CustomTitleBar widget_custom_titlebar;
		public CountdownView tt_down_time;
	}
}
