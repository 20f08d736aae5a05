/*
 * Shows the title and content of the MessageEntity passed in the serializable extra
 * "message_entity", and closes the screen when no entity is passed.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.entity.MessageEntity;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_message_content)
public class MessageContentActivity extends Activity {

	private MessageEntity messageEntity;
	@InjectAll
	Views views;
	
	@InjectBefore
	private void initParam() {
		messageEntity = (MessageEntity) getIntent().getSerializableExtra("message_entity");
		if(messageEntity == null) {
			// finish only schedules the close, so initView still runs and must check for null
			// itself.
			finish();
		}
	}
	
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this, R.color.bg_blue);
		views.widget_custom_titlebar.setCenterTitle("活动消息");
	}
	
	@InjectInit
	private void initView() {
		initTitleBar();
		if (messageEntity == null) {
			return;
		}
		setView();
	}

	private void setView() {
		// StringBuilder.append shows a null title or content as the text "null" instead of
		// throwing.
		views.tv_title.setText(new StringBuilder().append(messageEntity.getTitle()).toString());
		views.tv_content.setText(new StringBuilder().append(messageEntity.getContent()).toString());
	}
	
	class Views {
		public CustomTitleBar widget_custom_titlebar;
		public TextView tv_title;
		public TextView tv_content;
	}
}
