/*
 * Sets up a screen whose only logic is its title bar: init, run through @InjectInit, sets the
 * centre title and a check icon on the right, and tapping that icon only shows a toast.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_change_nickname)
public class ChangeNicknameActivity extends Activity {

	@InjectAll
	Views views;

	private boolean ischecked = true;

	@InjectInit
	private void init() {
		initTitleBar();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setCenterTitle("更改昵称");
		// The right icon and its listener are configured together here. Tapping shows a fixed
		// message and changes nothing else.
		views.widget_custom_titlebar.setRightIcon(R.drawable.checked);
		views.widget_custom_titlebar
				.setRightBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(ChangeNicknameActivity.this, "点击右边titlebar",
								3000).show();
					}
				});
	}

	public void click(View v) {
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
	}

}
