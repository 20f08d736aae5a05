/*
 * Shows the user's orders in two groups, mall orders under six status tabs and food orders under
 * four, each group in its own pager layout. The base class IndicatorFragmentActivity hands empty
 * lists to supplyTabs and supplyFoodTabs, and these fill them, register them with its adapters and
 * keep them for position lookups in leftTabOnscroll and rightTabOnscroll. tabType, read from the
 * intent in initParam, chooses which group setViewStatus shows first and how the first mall
 * fragment is built. Tapping a header tab restyles both headers, swaps the visible pager and
 * refreshes that group's first fragment. The title-bar back button and the back key both end in
 * toBack.
 */
package com.zenravik.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.view.listener.OnClick;
import com.zenravik.common.ResultCode;
import com.zenravik.fragment.subview.FragmentFive;
import com.zenravik.fragment.subview.FragmentFoodFour;
import com.zenravik.fragment.subview.FragmentFoodOne;
import com.zenravik.fragment.subview.FragmentFoodThree;
import com.zenravik.fragment.subview.FragmentFoodTwo;
import com.zenravik.fragment.subview.FragmentFour;
import com.zenravik.fragment.subview.FragmentOne;
import com.zenravik.fragment.subview.FragmentSix;
import com.zenravik.fragment.subview.FragmentThree;
import com.zenravik.fragment.subview.FragmentTwo;
import com.zenravik.fragment.ui.IndicatorFragmentActivity;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.entity.TabInfo;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends IndicatorFragmentActivity {

    /**
     * Group ids: tabType is compared against these, and each fragment gets one as its first
     * constructor argument.
     */
    public static final int TAB_MALL = 1;
    public static final int TAB_FOOT = 2;

    /**
     * Ids of the mall tabs in the order supplyTabs adds them; LEFT_TAB_ONE is also the start
     * position it returns.
     */
    public static final int LEFT_TAB_ONE = 0;
    public static final int LEFT_TAB_TWO = 1;
    public static final int LEFT_TAB_THREE = 2;
    public static final int LEFT_TAB_FOUR = 3;
    public static final int LEFT_TAB_FIVE = 4;
    public static final int LEFT_TAB_SIX = 5;

    /**
     * Ids of the food tabs in the order supplyFoodTabs adds them; RIGHT_TAB_ONE is also its start
     * position.
     */
    public static final int RIGHT_TAB_ONE = 0;
    public static final int RIGHT_TAB_TWO = 1;
    public static final int RIGHT_TAB_THREE = 2;
    public static final int RIGHT_TAB_FOUR = 3;

    private CustomTitleBar widget_custom_titlebar;

    private TextView tv_tab_mall;
    private TextView tv_tab_orderfood;
    private LinearLayout layout_tab_mall;
    private LinearLayout layout_tab_orderfood;
    private LinearLayout layout_vp_mall;
    private LinearLayout layout_vp_food;

    /**
     * A value other than TAB_MALL or TAB_FOOT matches no case in setViewStatus or supplyTabs, so
     * no header is styled and the mall list starts at the "已付款" tab with five entries.
     */
    private int tabType = TAB_MALL;
    /**
     * True until the first header selection; it keeps onclickLeftTabView from refreshing
     * mFragmentOne during the initial display, and both handlers clear it.
     */
    private boolean isFirstShow = true;
    /**
     * Kept so leftTabOnscroll can map a pager position back to its fragment; it is null until
     * supplyTabs runs.
     */
    private List<TabInfo> tabs;
    private List<TabInfo> tabFoods ;

    /**
     * Kept so the header handlers can refresh the first page of each group without going through
     * the lists.
     */
    private FragmentOne mFragmentOne;
    private FragmentFoodOne mFragmentFoodOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is set before super.onCreate, and initView's findViewById calls come after
        // it, so the views must exist once super.onCreate has returned.
        setMainViewResId(R.layout.activity_myorder);
        super.onCreate(savedInstanceState);
        initView();
        setViewStatus();
    }

    @InjectBefore
    private void initParam() {
        // A missing "order_tabType" extra falls back to TAB_MALL.
        tabType = getIntent().getIntExtra("order_tabType", TAB_MALL);
    }

    private void initView() {
        widget_custom_titlebar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        tv_tab_mall = (TextView) findViewById(R.id.tv_tab_mall);
        tv_tab_orderfood = (TextView) findViewById(R.id.tv_tab_orderfood);
        layout_tab_mall = (LinearLayout) findViewById(R.id.layout_tab_mall);
        layout_tab_orderfood = (LinearLayout) findViewById(R.id.layout_tab_orderfood);
        layout_vp_mall = (LinearLayout) findViewById(R.id.layout_vp_mall);
        layout_vp_food = (LinearLayout) findViewById(R.id.layout_vp_food);
    }

    private void setViewStatus() {
        initTitleBar();
        layout_tab_mall.setOnClickListener(onClick);
        layout_tab_orderfood.setOnClickListener(onClick);
        // Opening with TAB_FOOT, for example, runs onclickRightTabView, so the food pager is
        // visible and the mall pager is GONE from the start.
        switch (tabType) {
            case TAB_MALL:
                onclickLeftTabView();
                break;
            case TAB_FOOT:
                onclickRightTabView();
                break;
        }
    }

    private void initTitleBar() {
        // Routes the title bar's back button through toBack, so it behaves like the hardware back
        // key.
        widget_custom_titlebar.setActivity(this, R.color.bg_oranger, onTitleBarBackListener);
        widget_custom_titlebar.setLeftTitle("我的订单");
    }

    CustomTitleBar.OnTitleBarBackListener onTitleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

        @Override
        public void onBtnBackPressed() {
            toBack();
        }

    };

    /**
     * setCompoundDrawables draws a drawable at its current bounds, so they are set here to its
     * minimum width and height; without this the tab icons would not size correctly.
     */
    private Drawable getLeftDrawable(int resid) {
        Drawable drawable = getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Highlights the mall header (orange icon and text, white background), greys the food header
     * with an RGB 235 background, and shows only the mall pager.
     */
    private void onclickLeftTabView() {
        // 设置tab
        Drawable mallDrawable = getLeftDrawable(R.drawable.icon_tab_orange_house);
        Drawable orderfoodDrawable = getLeftDrawable(R.drawable.icon_tab_gray_cup);
        tv_tab_mall.setCompoundDrawables(mallDrawable, null, null, null);
        tv_tab_orderfood.setCompoundDrawables(orderfoodDrawable, null, null, null);
        tv_tab_mall.setTextColor(getResources().getColor(R.color.bg_oranger));
        tv_tab_orderfood.setTextColor(getResources().getColor(R.color.text_gray));
        layout_tab_mall.setBackgroundColor(Color.WHITE);
        layout_tab_orderfood.setBackgroundColor(Color.argb(255, 235, 235, 235));
        // vp
        layout_vp_mall.setVisibility(View.VISIBLE);
        layout_vp_food.setVisibility(View.GONE);
        // view
        if (mFragmentOne != null && !isFirstShow) {
            mFragmentOne.refreshView();
        }
        if (isFirstShow) {
            isFirstShow = false;
        }
    }

    /**
     * Mirror of onclickLeftTabView for the food group, except that mFragmentFoodOne is refreshed
     * on every call, including the first display.
     */
    private void onclickRightTabView() {
        // 设置tab
        Drawable mallDrawable = getLeftDrawable(R.drawable.icon_tab_gray_house);
        Drawable orderfoodDrawable = getLeftDrawable(R.drawable.icon_tab_orange_cup);
        tv_tab_mall.setCompoundDrawables(mallDrawable, null, null, null);
        tv_tab_orderfood.setCompoundDrawables(orderfoodDrawable, null, null, null);
        tv_tab_mall.setTextColor(getResources().getColor(R.color.text_gray));
        tv_tab_orderfood.setTextColor(getResources().getColor(R.color.bg_oranger));
        layout_tab_mall.setBackgroundColor(Color.argb(255, 235, 235, 235));
        layout_tab_orderfood.setBackgroundColor(Color.WHITE);
        // vp
        layout_vp_mall.setVisibility(View.GONE);
        layout_vp_food.setVisibility(View.VISIBLE);
        // view
        if (mFragmentFoodOne != null) {
            mFragmentFoodOne.refreshView();
        }
        if (isFirstShow) {
            isFirstShow = false;
        }
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        this.tabs = tabs;
        switch (tabType) {
            case TAB_MALL:
                mFragmentOne = new FragmentOne(TAB_MALL, true);
                tabs.add(new TabInfo(LEFT_TAB_ONE, "未支付", mFragmentOne));
                break;
            case TAB_FOOT:
                mFragmentOne = new FragmentOne(TAB_MALL, false);
                tabs.add(new TabInfo(LEFT_TAB_ONE, "未支付", mFragmentOne));
                break;
        }
        // These five tabs are the same whichever group the screen opened on.
        tabs.add(new TabInfo(LEFT_TAB_TWO, "已付款", new FragmentTwo(TAB_MALL, false)));
        tabs.add(new TabInfo(LEFT_TAB_THREE, "待收货", new FragmentThree(TAB_MALL, false)));
        tabs.add(new TabInfo(LEFT_TAB_FOUR, "待评价", new FragmentFour(TAB_MALL, false)));
        tabs.add(new TabInfo(LEFT_TAB_FIVE, "已完成", new FragmentFive(TAB_MALL, false)));
        tabs.add(new TabInfo(LEFT_TAB_SIX, "无效订单", new FragmentSix(TAB_MALL, false)));
        myLeftAdapter.setData(LEFT_TAB_ONE, tabs, mLeftIndicator, mLeftPager);
        myLeftAdapter.notifyDataSetChanged();
        return LEFT_TAB_ONE;
    }

    @Override
    protected int supplyFoodTabs(List<TabInfo> tabs) {
        tabFoods = tabs;
        mFragmentFoodOne = new FragmentFoodOne(TAB_FOOT, false);
        tabs.add(new TabInfo(RIGHT_TAB_ONE, "等待配送", mFragmentFoodOne));
        tabs.add(new TabInfo(RIGHT_TAB_TWO, "正在配送", new FragmentFoodTwo(TAB_FOOT, false)));
        tabs.add(new TabInfo(RIGHT_TAB_THREE, "已完成", new FragmentFoodThree(TAB_FOOT, false)));
        tabs.add(new TabInfo(RIGHT_TAB_FOUR, "无效订单", new FragmentFoodFour(TAB_FOOT, false)));
        myRightAdapter.setData(RIGHT_TAB_ONE, tabs, mRightIndicator, mRightPager);
        myRightAdapter.notifyDataSetChanged();
        return RIGHT_TAB_ONE;
    }

    @Override
    protected int leftTabOnscroll(int position) {
        TabInfo fragmentInfo = tabs.get(position);
        Fragment fragment = fragmentInfo.getFragment();
        if (fragment instanceof FragmentOne) {
            ((FragmentOne) fragment).refreshView();
        } else if (fragment instanceof FragmentTwo) {
            ((FragmentTwo) fragment).refreshView();
        } else if (fragment instanceof FragmentThree) {
            ((FragmentThree) fragment).refreshView();
        } else if (fragment instanceof FragmentFour) {
            ((FragmentFour) fragment).refreshView();
        } else if (fragment instanceof FragmentFive) {
            ((FragmentFive) fragment).refreshView();
        } else if (fragment instanceof FragmentSix) {
            ((FragmentSix) fragment).refreshView();
        }
        // The result is 0 whatever the position.
        return 0;
    }

    @Override
    protected int rightTabOnscroll(int position) {
        TabInfo fragmentInfo = tabFoods.get(position);
        Fragment fragment = fragmentInfo.getFragment();
        if (fragment instanceof FragmentFoodOne) {
            ((FragmentFoodOne) fragment).refreshView();
        } else if (fragment instanceof FragmentFoodTwo) {
            ((FragmentFoodTwo) fragment).refreshView();
        } else if (fragment instanceof FragmentFoodThree) {
            ((FragmentFoodThree) fragment).refreshView();
        } else if (fragment instanceof FragmentFoodFour) {
            ((FragmentFoodFour) fragment).refreshView();
        }
        return 0;
    }

    private OnClick onClick = new OnClick() {

        @Override
        public void onClick(View view) {
            // Only the two header layouts are registered with this listener in setViewStatus; any
            // other id falls through and does nothing.
            switch (view.getId()) {
                case R.id.layout_tab_mall:
                    onclickLeftTabView();
                    break;
                case R.id.layout_tab_orderfood:
                    onclickRightTabView();
                    break;
            }
        }
    };

    /**
     * tabType is never changed by header taps, so the result depends on the group the screen
     * opened on: opened on food, it returns RESULT_MENU_ORDER_CREATE_SUCCESS; opened on mall, it
     * finishes without setting a result.
     */
    private void toBack() {
        if (tabType == TAB_FOOT) {
            setResult(ResultCode.RESULT_MENU_ORDER_CREATE_SUCCESS);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
