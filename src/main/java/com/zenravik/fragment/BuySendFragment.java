/*
 * Shows a list screen titled 有买就送 whose title-bar back button pops the activity's fragment back
 * stack. onCreateView inflates fragment_buysend and hands the view to Handler_Inject.injectOrther,
 * which binds the Views holder. initView is marked @InjectInit and sets up the title bar and a
 * BuySendListAdapter created with null data. Item clicks are bound by name to onItemClick, whose
 * body is empty.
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
import com.zenravik.adapter.BuySendListAdapter;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

public class BuySendFragment  extends BaseFragment {

	class Views {

		/**
		 * The binder looks up the handler by this method name, so renaming onItemClick breaks the
		 * binding.
		 */
		@InjectBinder(listeners = { OnItemClick.class },
				method = "onItemClick")
		private ListView buysend_listview; // 列表内容
		
		public CustomTitleBar widget_custom_titlebar;
	}

	@InjectAll
	Views views;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_buysend, container,
				false);
		// Fills the Views fields from the inflated layout; views cannot be used before this call.
		Handler_Inject.injectOrther(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@InjectInit
	private void initView() {
		initTitleBar();

		BuySendListAdapter bAdapter = new BuySendListAdapter(activity, null);
		views.buysend_listview.setAdapter(bAdapter);

	}
	
	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(getActivity(),
				new CustomTitleBar.OnTitleBarBackListener() {

					@Override
					public void onBtnBackPressed() {
						((FragmentActivity) activity)
								.getSupportFragmentManager().popBackStack();
					}
				});
		views.widget_custom_titlebar.setCenterTitle("有买就送");
	}


	public void click(View v) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void setMenu(HorizontalScrollView menu) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
