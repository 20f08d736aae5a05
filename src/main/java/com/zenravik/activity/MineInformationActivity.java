/*
 * Edits the current user's profile. setView fills income, occupation, interests and date of birth
 * from UserEntity's current user, and the date is picked through a dialog. On submit, getUserInfo
 * builds a new UserEntity from the fields, keeps it in updateUser and sends it to the "Customer"
 * update action. When the reply is accepted, callBack copies income, date of birth, interests and
 * occupation onto the current user and closes the screen.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.DateUtils;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.DateTimePickDialogUtil;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_mine_information)
public class MineInformationActivity extends Activity {

	private boolean ischecked = true;
	/**
	 * Holds the values of the last sent update so the callback can copy them onto the current
	 * user; the username is sent but not copied back.
	 */
	private UserEntity updateUser;

	@InjectAll
	Views views;

	@InjectInit
	private void init() {
		initTitleBar();
		setView();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("个人信息");
	}

	private void setView() {
		views.tv_username.setText(UserEntity.getCurrentUser().getUsername());
		views.et_income.setText(new StringBuilder().append(
				UserEntity.getCurrentUser().getIncome()).toString());
		views.et_work.setText(new StringBuilder().append(
				UserEntity.getCurrentUser().getOccupation()).toString());
		views.et_hobbies.setText(new StringBuilder().append(
				UserEntity.getCurrentUser().getInterest()).toString());
		// The stored date of birth goes through DateUtils.getString1ToSting2 for display, and
		// getUserInfo passes the shown text through getString2ToSting1 before sending.
		String dob = DateUtils.getString1ToSting2(UserEntity.getCurrentUser()
				.getDob(), true);
		views.tv_date.setText(dob);

		views.tv_date.setOnClickListener(onClickListener);
		views.btn_comment.setOnClickListener(onClickListener);
	}

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		public View information_date;
		
		private TextView tv_username;
		private EditText et_income;
		private EditText et_work;
		private TextView tv_date;
		private EditText et_hobbies;
		private Button btn_comment;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_date:
				String dob = views.tv_date.getText().toString();

				// The picker starts from the date text shown and is handed tv_date, which
				// getUserInfo reads when building the update.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MineInformationActivity.this, dob);
				dateTimePicKDialog.dateTimePicKDialog(views.tv_date);
				break;
			case R.id.btn_comment:
				try {
					// A parse failure shows the income prompt, and the break skips sending;
					// updateUser keeps whatever the previous submit stored.
					updateUser = getUserInfo();
				} catch (NumberFormatException e) {
					Toast.makeText(MineInformationActivity.this, "请输入正确的月收入", 3000).show();
					break;
				}

				loadUpdateUser(updateUser);
				break;
			default:
				break;
			}

		}
	};

	private UserEntity getUserInfo() {
		UserEntity user = new UserEntity();

		user.setUsername(new StringBuilder().append("").append(
				views.tv_username.getText().toString()).toString());
		String income = views.et_income.getText().toString();
		// An empty income field sends 0; "1200" sends 1200.
		int money = 0;
		if(!TextUtils.isEmpty(income)) {
			// The field takes digits only; too-large input makes parseInt throw
			// NumberFormatException, which the click turns into a prompt without sending.
			money = Integer.parseInt(income);
		}
		user.setIncome(money);
		user.setOccupation(new StringBuilder().append("").append(
				views.et_work.getText().toString()).toString());
		user.setInterest(new StringBuilder().append("").append(
				views.et_hobbies.getText().toString()).toString());
		String dob = DateUtils.getString2ToSting1(views.tv_date.getText()
				.toString(), true);

		user.setDob(new StringBuilder().append("").append(dob).toString());
		return user;
	}

	@SuppressWarnings("rawtypes")
	private AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {

			LogUtil.d("ResponseEntity = " + entity);
			CommonEntity info = Handler_Json.JsonToBean(CommonEntity.class,
					entity.getContentAsString());
			if (Util.handerCallBack(MineInformationActivity.this, info, 0)) {

				// Only the fields the user can edit here are copied onto the current user before
				// it is stored back with setCurrentUser.
				if (updateUser != null) {
					UserEntity user = UserEntity.getCurrentUser();
					user.setIncome(updateUser.getIncome());
					user.setDob(updateUser.getDob());
					user.setInterest(updateUser.getInterest());
					user.setOccupation(updateUser.getOccupation());
					UserEntity.setCurrentUser(user);
					finish();
				}
			}
		}
	};

	private void loadUpdateUser(UserEntity user) {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Customer"),
				APIActions.ApiApp_CustomerUpdate(user), callBack);
	}

}
