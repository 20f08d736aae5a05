/*
 * Binds a card passed in as "card_entity" to the current user, using an SMS code and a set of
 * chosen delivery weekdays. The framework runs intentParam before init, and init wires the title
 * bar and listeners. Weekday check boxes fill weekList, capped by the card's frequency. The SMS
 * button requests a code through loadSmsMsg, with isCheckedSmsCode blocking repeat requests until
 * the reply arrives. The bind button sends the code, card id and joined weekdays to the "Card"
 * action, and on success returns RESULT_EDIT_CARD to the caller.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CardEntity;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.Home;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.TimeButton;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_edit_card)
public class BindCardActivity extends Activity {
	@InjectAll
	Views views;
	/**
	 * Card being bound; the weekday listener reads its frequency and the bind request reads its
	 * id, so both depend on intentParam having found it.
	 */
	private CardEntity mCardEntity;
	/**
	 * Day codes of the checked boxes, in the order they were checked: "1" is Monday through "6"
	 * Saturday, and Sunday is "7".
	 */
	private List<String> weekList;
	/**
	 * True while an SMS request is in flight; the reply callback clears it whether or not the send
	 * succeeded, so a failed send can be retried.
	 */
	private boolean isCheckedSmsCode = false;

	@InjectBefore
	private void intentParam(){
		// Without a card entity the screen closes at once, since later steps cannot work without
		// it.
		mCardEntity = (CardEntity) getIntent().getSerializableExtra("card_entity");
		if(null == mCardEntity){
			finish();
		}
	}
	@InjectInit
	private void init(){
		initTitleBar();
		setViewStatus();
	}
	
	private void initTitleBar(){
		views.widget_custom_titlebar.setActivity(this,R.color.white);
		views.widget_custom_titlebar.setLeftTitle("绑定手机号码",R.color.black);
		views.widget_custom_titlebar.setLeftIcon(R.drawable.action_back);
	}

	private void setViewStatus(){
		weekList = new ArrayList<String>();
		views.layout_week.setVisibility(View.VISIBLE);
		// Appending "" turns whatever getTelphone returns into text; the field is then disabled so
		// the bound number is always the logged-in user's.
		views.et_phone.setText(UserEntity.getCurrentUser().getTelphone()+"");
		views.et_phone.setEnabled(false);
		views.et_smscode.setHint("输入您收到的短信验证码");
		views.btn_next.setText("马上绑定");
		views.btn_get_smscode.setOnClickListener(onClickListener);
		views.btn_next.setOnClickListener(onClickListener);
		views.sun.setOnCheckedChangeListener(onCheckedChangeListener);
		views.mon.setOnCheckedChangeListener(onCheckedChangeListener);
		views.tue.setOnCheckedChangeListener(onCheckedChangeListener);
		views.wed.setOnCheckedChangeListener(onCheckedChangeListener);
		views.thu.setOnCheckedChangeListener(onCheckedChangeListener);
		views.fri.setOnCheckedChangeListener(onCheckedChangeListener);
		views.sat.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			// Caps selections at the card's weekly frequency, e.g. with frequency 2 and Monday and
			// Wednesday checked, checking Friday unchecks it again with a toast; a frequency of 0
			// blocks every box.
			int frequency = mCardEntity.getFrequency();
			if(isChecked && weekList.size() >= frequency){
				// Unchecking here fires this listener again with isChecked false, which removes a
				// code never added, so the list stays unchanged.
				view.setChecked(false);
				Toast.makeText(BindCardActivity.this, "该卡每周最大配送次数频率为"+frequency, 3000).show();
				return;
			}
			switch (view.getId()) {
			case R.id.sun:
				if (isChecked) { // add week...条目也随之添加进去
					weekList.add("7");
				} else { // remove week...条目也随之被移除了
					weekList.remove("7");
				}
				break;
			case R.id.mon:
				if (isChecked) {
					weekList.add("1");
				} else {
					weekList.remove("1");
				}
				break;
			case R.id.tue:
				if (isChecked) {
					weekList.add("2");
				} else {
					weekList.remove("2");
				}
				break;
			case R.id.wed:
				if (isChecked) {
					weekList.add("3");
				} else {
					weekList.remove("3");
				}
				break;
			case R.id.thu:
				if (isChecked) {
					weekList.add("4");
				} else {
					weekList.remove("4");
				}
				break;
			case R.id.fri:
				if (isChecked) {
					weekList.add("5");
				} else {
					weekList.remove("5");
				}
				break;
			case R.id.sat:
				if (isChecked) {
					weekList.add("6");
				} else {
					weekList.remove("6");
				}
				break;
			}
		}
	};
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get_smscode:
				String telPhone = views.et_phone.getText().toString();
				if(!TextUtils.isEmpty(telPhone)){
					// Only the first tap sends a request; further taps are ignored until the
					// callback resets the flag.
					if(!isCheckedSmsCode){
						loadSmsMsg(telPhone);
						isCheckedSmsCode = true;
					}
				}else{
					views.btn_get_smscode.startTime(false);
					Toast.makeText(BindCardActivity.this, "请输入手机号码", 3000).show();
				}
				break;
			case R.id.btn_next:
				String phone = views.et_phone.getText().toString();
				String smsCode = views.et_smscode.getText().toString();
				if(TextUtils.isEmpty(phone)){
					Toast.makeText(BindCardActivity.this, "请输入手机号码", 3000).show();
				}else if(TextUtils.isEmpty(smsCode)){
					Toast.makeText(BindCardActivity.this, "请输入验证码", 3000).show();
				}else{
					// Joined in check order, not weekday order, so checking Friday then Monday
					// sends "5" before "1".
					String weeks = Util.arrayToStr(weekList);
					loadBindCard(smsCode,mCardEntity.getId(),weeks);
				}
				break;
			default:
				break;
			}
		}
	};
	/*获取短信验证码*/
	private void loadSmsMsg (String telPhone){
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Sms_post") , APIActions.ApiApp_SmsMsg(telPhone), callBack);
	}
	AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			CommonEntity entity = Handler_Json.JsonToBean(Home.class, responseEntity.getContentAsString());
			// Cleared before the result check so both success and failure re-enable the button.
			isCheckedSmsCode = false;
			if(Util.handerCallBack(BindCardActivity.this, entity, 6)){
				// The countdown only starts once the server accepts the send.
				views.btn_get_smscode.startTime(true);
				Toast.makeText(BindCardActivity.this, "短信验证码发送成功", 3000).show();
			}
		}
		@Override
		public boolean stop() {
			return false;
		}
	};
	/*绑卡*/
	private void loadBindCard(String code, int card_id, String card_weekshouhuo) {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Card") , APIActions.ApiApp_BindCard(code,card_id,card_weekshouhuo), bindCallBack);
	}
	
	AjaxCallBack bindCallBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			CommonEntity entity = Handler_Json.JsonToBean(Home.class, responseEntity.getContentAsString());
			// Success passes RESULT_EDIT_CARD back so the calling screen can react to the newly
			// bound card.
			if(Util.handerCallBack(BindCardActivity.this, entity, 0)){
				setResult(ResultCode.RESULT_EDIT_CARD);
				finish();
			}
		}
		@Override
		public boolean stop() {
			return false;
		}
	};
	
	@Override
	protected void onDestroy() {
		// Lets the countdown button stop its own work before the activity is torn down.
		if(null != views.btn_get_smscode){
			views.btn_get_smscode.onDestroy();
		}
		super.onDestroy();
	}
	
	class Views{
		public LinearLayout layout_week;
		public CheckBox sun;
		public CheckBox mon;
		public CheckBox tue;
		public CheckBox wed;
		public CheckBox thu;
		public CheckBox fri;
		public CheckBox sat;
		public EditText et_phone;
		public EditText et_smscode;
		public TimeButton btn_get_smscode;
		public Button btn_next;
		public CustomTitleBar widget_custom_titlebar;
	}
}
