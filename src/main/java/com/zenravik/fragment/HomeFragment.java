/*
 * Shows the home screen as a list driven by HomeListAdapter, and cross-fades the title bar between
 * two backgrounds as the list scrolls. setData can arrive before or after the views exist. The
 * data is kept in home, and initView hands it to the adapter once the adapter is built. Taps on
 * the search field, location and message areas open other activities. Fragment requests coming
 * from the adapter pass through mSubFragmentListener to the listener given in
 * setNewFragmentListener.
 */
package com.zenravik.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.util.Handler_Inject;
import com.zenravik.activity.LocationActivity;
import com.zenravik.activity.MessageActivity;
import com.zenravik.activity.SeachActivity;
import com.zenravik.adapter.HomeListAdapter;
import com.zenravik.common.RequestCode;
import com.zenravik.entity.City;
import com.zenravik.entity.Home;
import com.zenravik.inteface.SubFragmentListener;
import com.zenravik.util.LogUtil;
import com.zh.zhyjstore.R;

@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment {
	private View headBannerView;
	private Home home;
	private HomeListAdapter homeListAdapter;
	private SubFragmentListener mHomeSubFragmentListener;

	@InjectAll
    Views v;

	/**
	 * Only the search field uses this listener, so any other id is ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_select:
				Intent intent = new Intent(getActivity(), SeachActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			//总共滚动的距离
			float totalHight = getScrollY();
			//滚动了多少比例，最大变为1
			float changeDistance = (totalHight / 1000);
			// The fade fraction is the estimated scroll distance over 1000. For example, 250 px
			// gives 0.25, so the grey bar gets alpha (1-0.25)*225 = 168 and the green bar gets 56.
			// Past 1000 px nothing is updated, so both bars keep the last alpha set below 1.
			if(changeDistance<1){
				v.iv_titlebar_bg.getBackground().setAlpha((int)((1-changeDistance)*225));
				v.iv_titlebar_green_bg.getBackground().setAlpha((int)(changeDistance*225));
			}
		}
		// This estimates the scroll offset as if every row had the height of the first visible
		// child. For example, position 3, height 200 and top -50 give 50 + 600 = 650. It returns 0
		// while the list has no children.
		public int getScrollY() {  
	        int scrollY = 0;  
	        View c = v.list_home.getChildAt(0);    
	        if (c != null) {  
	            int firstVPos = v.list_home.getFirstVisiblePosition();  
	            int top = c.getTop();  
	            scrollY = -top + (firstVPos * c.getHeight());  
	        }  
	        return scrollY;     
	    }  
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is kept on the base class, and the injection call fills the Views fields
		// and their bound listeners from rootView.
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_home, container,
				false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	@InjectInit
	private void initView() {
		v.iv_titlebar_bg.setBackgroundResource(R.drawable.home_bar_bg);
		homeListAdapter = new HomeListAdapter(activity);
		// The adapter's fragment requests go through mSubFragmentListener, which forwards them to
		// mHomeSubFragmentListener without a null check. So setNewFragmentListener must run before
		// the adapter asks for a fragment.
		homeListAdapter.setNewFragmentListener(mSubFragmentListener);
		v.list_home.setAdapter(homeListAdapter);
		v.list_home.setOnScrollListener(onScrollListener);
		// This covers setData having been called before the views were created.
		if (home != null) {
			homeListAdapter.setData(home);
		}
		v.et_select.setOnClickListener(onClickListener);
	}

	/**
	 * Stores the data so a later initView can apply it, and pushes it to the adapter now if one
	 * already exists.
	 */
	public void setData(Home home) {
		this.home = home;
		if (homeListAdapter != null)
			homeListAdapter.setData(home);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void click(View v){
		Intent intent_location;
		switch (v.getId()) {
		case R.id.layout_location:
			intent_location = new Intent(getActivity(), LocationActivity.class);
			// Opens city selection, and its result comes back tagged with
			// REQUEST_HOME_SELECT_CITY.
			startActivityForResult(intent_location, RequestCode.REQUEST_HOME_SELECT_CITY);
			break;
		case R.id.layout_message:
			Intent intent_message = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent_message);
			break;

		default:
			break;
		}
	}

	/**
	 * Item clicks on list_home are routed here by the binder annotation, and they are only logged.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        LogUtil.d("arg0=" + arg0 + "arg1=" + arg1 + "arg2=" + arg2 + "arg3=" + arg3);
        LogUtil.d("id=" + arg1.getId());
    }

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the current city on every resume, so a city chosen in another screen shows on
		// return.
		v.tv_location.setText(City.getCurrentCity().getBrief_name());
	}
	private SubFragmentListener mSubFragmentListener = new SubFragmentListener() {
		
		@Override
		public void setNewFragment(Fragment fragment) {
			mHomeSubFragmentListener.setNewFragment(fragment);
		}
	};

	class Views{
		/**
		 * List item clicks go to onItemClick, and location and message clicks go to click.
		 */
		@InjectBinder(listeners = OnItemClick.class, method = "onItemClick")
		private ListView list_home;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private View layout_location;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private View layout_message;
		private TextView et_select;
		private TextView tv_location;
		private View iv_titlebar_bg;
		private View iv_titlebar_green_bg;
	}

	public void setNewFragmentListener(SubFragmentListener mHomeSubFragmentListener) {
		this.mHomeSubFragmentListener = mHomeSubFragmentListener;
	}
	
}
