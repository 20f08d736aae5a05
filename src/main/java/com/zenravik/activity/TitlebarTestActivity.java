/*
 * Shows the custom title bar with a centered title and a right-hand button that answers each tap
 * with a toast. The layout and views come from the injection annotations, so onCreate only calls
 * super.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_test)
public class TitlebarTestActivity extends Activity {
	@InjectAll
	Views v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@InjectInit
	private void init() {
		initTitleBar();
	}

	private void initTitleBar() {
		v.widget_custom_titlebar.setActivity(TitlebarTestActivity.this);
		v.widget_custom_titlebar.setCenterTitle("新品短售");
		v.widget_custom_titlebar
				.setRightBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(TitlebarTestActivity.this,
								"点击右边titlebar", 3000).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
	}
}
