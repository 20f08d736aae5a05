/*
 * Shows the category screen: an expandable list of top-level categories, with a
 * CategoryRightFragment in frame_category_content for the chosen group. At injection init it sets
 * a title bar without a left icon and requests the category list. Only a response that passes
 * Util.handerCallBack builds categoryMap, then the adapter, then the right fragment; the map must
 * come first because both read it. Group and child clicks forward positions to the right fragment,
 * and expanding a group collapses the one open before it. setCategoryPositon must run before the
 * response arrives to choose the initially expanded group.
 */
package com.zenravik.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.CategoryExpandableAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.Category;
import com.zenravik.entity.CategoryEntity;
import com.zenravik.entity.SubCategoryEntity;
import com.zenravik.fragment.subview.CategoryRightFragment;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CategoryFragment extends BaseFragment {
	public ArrayList<Boolean> isCheckList = new ArrayList<Boolean>();
	@InjectAll
	Views views;
	private List<CategoryEntity> categoryList;
	private Map<Integer, List<SubCategoryEntity>> categoryMap;
	private CategoryRightFragment mCategoryRightFragment;
	private CategoryExpandableAdapter adapter;
	/**
	 * Group currently expanded; onGroupExpand collapses it when another group opens.
	 */
	private int lastItem = 0;
	/**
	 * Group that starts expanded and highlighted; it stays 0 unless setCategoryPositon ran before
	 * initAdapte.
	 */
	private int categoryPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;
		view = inflater.inflate(R.layout.fragment_category, container,
				false);
		Handler_Inject.injectOrther(this, view);
		// ioc
		return view;
	}

	@InjectInit
	private void initView() {
		initTitleBar();
		initExpandableList();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(getActivity());
		views.widget_custom_titlebar.hideLeftIcon();
		views.widget_custom_titlebar.setCenterTitle("分类");

	}

	public void setCategoryPositon(int position) {
		categoryPosition = position;
	}

	private void initExpandableList() {
		loadRootCategoryList();
	}

	private void initAdapte() {

		views.expandablelistview.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		adapter = new CategoryExpandableAdapter(activity);
		views.expandablelistview.setAdapter(adapter);

		// Expands the preset group, the open one that a later expansion collapses. It must be called
		// after setAdapter and before the adapter data is set.
		views.expandablelistview.expandGroup(categoryPosition);
		// expandGroup runs before the expand listener is installed, so onGroupExpand does not see
		// it and lastItem has to be set here by hand.
		lastItem = categoryPosition;

		views.expandablelistview.setOnGroupClickListener(onGroupClickListener);

		views.expandablelistview.setOnGroupExpandListener(onGroupExpandListener);

		views.expandablelistview.setOnChildClickListener(onChildClickListener);
		adapter.setDefPosition(categoryPosition);
		adapter.setData(categoryMap);
	}

	private void initFragment() {
		mCategoryRightFragment = new CategoryRightFragment();
		// The right fragment shares the same map instance the adapter received.
		mCategoryRightFragment.setMap(categoryMap);
		mCategoryRightFragment.setGroupPosition(categoryPosition);
		toFragment(mCategoryRightFragment);
	}

	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Marks the group in the adapter and shows its first child on the right. Returning
			// false lets the list expand or collapse the group, and an expansion fires
			// onGroupExpand.
			adapter.setOnckeckItem(groupPosition);
			mCategoryRightFragment.update(groupPosition, 0);
			return false;
		}
	};

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Keeps at most one group open: expanding group 3 while group 1 is open collapses 1
			// and records 3.
			if (lastItem >= 0 && lastItem != groupPosition) {
				views.expandablelistview.collapseGroup(lastItem);
			}
			lastItem = groupPosition;
		}
	};

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			mCategoryRightFragment.update(groupPosition, childPosition);
			// Returning false leaves the child click unconsumed.
			return false;
		}
	};

	// fragment跳转
	private void toFragment(Fragment fragment) {
		// getActivity is null while the fragment is not attached, and the right pane is then not
		// shown.
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction(); // Fragment事务
			// replace, rather than add, leaves only one right pane in the container if a load runs
			// again.
			ft.replace(R.id.frame_category_content, fragment);
			ft.commit();
		}
	}

	private AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity entity) {

			LogUtil.d("ResponseEntity = " + entity);

			Category category = Handler_Json.JsonToBean(
					Category.class,
					entity.getContentAsString());
			// A rejected response leaves categoryMap, the adapter and mCategoryRightFragment
			// unset, and no list listeners are installed.
			if (Util.handerCallBack(activity, category, 0)) {

				categoryList = category.getCategory_list();

				listToMap();
				
				initAdapte();
				initFragment();
			}

		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	 //分类的数据list转map  
	private void listToMap() {
		// A fresh map is built for every response; a null list yields an empty map.
		categoryMap = new HashMap<Integer, List<SubCategoryEntity>>();

		if (categoryList != null) {

			for (int i = 0; i < categoryList.size(); i++) {

				CategoryEntity c = categoryList.get(i);
				// Keys are the id minus 1, with 0 and 2 swapped: id 1 maps to 2, id 3 to 0, id 2
				// to 1 and id 5 to 4. When two categories map to the same key, only the later
				// sub-list is kept.
				int categoryTypeId = c.getId() - 1;

				if (categoryTypeId == 0) {
					categoryTypeId = 2;
				} else if (categoryTypeId == 2) {
					categoryTypeId = 0;
				}

				LogUtil.d("categoryTypeId = " + categoryTypeId);

				List<SubCategoryEntity> subList = c.getSub_category_list();
				categoryMap.put(categoryTypeId, subList);
			}
		}
	}

	class Views {
		private ExpandableListView expandablelistview; // 主列表
		private FrameLayout frame_category_content;

		public CustomTitleBar widget_custom_titlebar;
	}

	private void loadRootCategoryList() {

		// The URL is built by APIActions.createFastUrl with the action Category, and callBack
		// handles the response.
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(activity,
						"Category"),
				APIActions
						.ApiApp_CategoryList(),
				callBack);

	}

}
