/*
 * Shows a small profile header with a title bar. A tap on the nickname row opens
 * MineChangeNicknameActivity. Both the nickname and head views are bound to click through their
 * annotations.
 */
package com.zenravik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.zenravik.activity.MineChangeNicknameActivity;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

public class MineSelectFragment extends BaseFragment {

	@InjectAll
	Views views;

	@InjectInit
	private void initView() {
		initTitleBar();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(getActivity());
		views.widget_custom_titlebar.setCenterTitle("我的");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_mine_head, container, false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Both bound views arrive here, but only mine_nickname starts an activity. A tap on mine_head
	 * falls to the default branch and does nothing.
	 */
	public void click(View v){
		Intent intent_nickname;
		switch (v.getId()) {
		case R.id.mine_nickname:
			intent_nickname = new Intent(getActivity(), MineChangeNicknameActivity.class);
			startActivity(intent_nickname);
			break;
		default:
			break;
		}
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

	public void setMenu(HorizontalScrollView view) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class Views{
		/**
		 * Each annotation routes that view's clicks to click.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private View mine_nickname;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private View mine_head;
		public CustomTitleBar widget_custom_titlebar;
	}
}
