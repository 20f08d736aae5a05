/*
 * Lets the user activate a card voucher by entering its number and password. init wires the title
 * bar and the button listener. A click checks both fields, then loadActivationCard posts them to
 * the Card endpoint. callBack parses the reply into a CommonEntity and closes the screen when
 * Util.handerCallBack accepts it.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.entity.CommonEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

/**
 * 激活卡券Activity. <br/>
 */
@InjectLayer(R.layout.activity_activation_card)
public class ActivationCardActivity extends Activity
{
	@InjectAll
	Views views;

	@InjectBefore
	private void intentParam()
	{

	}

	@InjectInit
	private void init()
	{
		initTitleBar();
		setViewStatus();
	}

	/**
	 *设置监听
	 */
	private void setViewStatus()
	{
		views.btn_activation.setOnClickListener(onClickListener);
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar()
	{
		views.widget_custom_titlebar.setActivity(this, R.color.bg_oranger);
		views.widget_custom_titlebar.setCenterTitle("激活卡券");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_activation:
					String cardSn = views.et_phone.getText().toString();
					String pwd = views.et_password.getText().toString();
					// The checks run in order, so with both fields empty only the card-number
					// prompt shows and no request is sent. Whitespace-only input is not empty and
					// passes.
					if(TextUtils.isEmpty(cardSn))
					{
						Toast.makeText(ActivationCardActivity.this, "请输入卡券号码", 3000).show();
						return;
					}
					if (TextUtils.isEmpty(pwd))
					{
						Toast.makeText(ActivationCardActivity.this, "请输卡券密码", 3000).show();
						return;
					}

					loadActivationCard(cardSn,pwd);
					break;
			}

		}
	};

	AjaxCallBack callBack = new AjaxCallBack()
	{
		@Override
		public boolean stop()
		{
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity)
		{
			LogUtil.d("ResponseEntity = " + entity);
			CommonEntity commonEntity = Handler_Json.JsonToBean(CommonEntity.class, entity.getContentAsString());
			// finish() runs only when the reply is accepted. Otherwise the screen stays open, so
			// the user can correct the input and press again.
			if(Util.handerCallBack(ActivationCardActivity.this,commonEntity, 0))
			{
				finish();
			}
		}
	};

	/**
	 * 加载激活卡券
	 * @param card_sn
	 * @param card_psw
	 */
	private void loadActivationCard(String card_sn,String card_psw)
	{
		// The request is asynchronous, and its result arrives later in the shared callBack field
		// above.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Card"), APIActions.ApiApp_ActivateCard(card_sn,card_psw), callBack);
	}

	/**
	 * Injection fills this holder. setViewStatus reads btn_activation from it, so injection must
	 * come before init.
	 */
	class Views
	{
		public CustomTitleBar widget_custom_titlebar;
		private EditText et_phone;
		private EditText et_password;
		private Button btn_activation;

	}

}
