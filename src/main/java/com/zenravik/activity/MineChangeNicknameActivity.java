/*
 * Shows only a title bar whose right check icon shows a fixed toast when tapped. Nothing on this
 * screen reads or sends a nickname.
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

@InjectLayer(R.layout.activity_mine_nickname)
public class MineChangeNicknameActivity extends Activity {


	private boolean ischecked = true;
	
	
	@InjectAll
	Views views;
	
	@InjectInit
	private void init() {
		initTitleBar();
	}
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setCenterTitle("更改昵称");
		views.widget_custom_titlebar.setRightIcon(R.drawable.checked);
		// The right button only shows a toast; no request is made and the screen stays open.
		views.widget_custom_titlebar.setRightBtnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(MineChangeNicknameActivity.this, "点击右边titlebar", 3000).show();
			}
		});
	}
	
	class Views{
		public CustomTitleBar widget_custom_titlebar;
	}
	
	public void click(View v) {
	}
	
}
