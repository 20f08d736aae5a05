/*
 * Shows the signed-in user's profile (avatar, level, nickname, discount prompt and balance) and
 * opens a screen for each menu row. The exit row asks for confirmation before logging out. Each
 * onResume requests fresh user info from the server. The callback parses it and, when
 * Util.handerCallBack accepts it, redraws the views from UserEntity.getCurrentUser(). setView
 * reads only that cached user, so what it shows is whatever the last accepted response left there.
 */
package com.zenravik.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.android.pc.util.Handler_Json;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.activity.AboatActivity;
import com.zenravik.activity.AgreementActivity;
import com.zenravik.activity.MineAccountSafeActivity;
import com.zenravik.activity.MineInformationActivity;
import com.zenravik.activity.MineLVPreferentialActivity;
import com.zenravik.activity.MineRechargeActivity;
import com.zenravik.activity.MineRecordActivity;
import com.zenravik.activity.MyAddressListActivity;
import com.zenravik.activity.MyCardActivity;
import com.zenravik.activity.MyOrderActivity;
import com.zenravik.activity.NikeNameActivity;
import com.zenravik.activity.SelectPicActivity;
import com.zenravik.application.App;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.UiUtils;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.RoundImageView;
import com.zh.zhyjstore.R;

public class MineFragment extends BaseFragment {
	
	@InjectAll
	Views views;

	private String picPath = null;
	
	private boolean isUnLoginBack = false;

	private Handler handler;

	/** The no-argument constructor is the one the framework uses to recreate it from saved state. */
	public MineFragment() {
	}

	/**
	 * A fragment recreated by the framework goes through the no-argument constructor, so in that
	 * instance handler stays null.
	 */
	public MineFragment(Handler handler) {
		this.handler = handler;
	}

	@InjectInit
	private void initView() {
		// The title bar is set up before setViewStatus fills in the user data and attaches the
		// click listeners.
		initTitleBar();
		setViewStatus();
	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(getActivity());
		// The left icon is hidden, so this title bar has no back action.
		views.widget_custom_titlebar.hideLeftIcon();
		views.widget_custom_titlebar.setCenterTitle("我的");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		Handler_Inject.injectOrther(this, rootView);
		return rootView;
	}

	/**
	 * One listener serves every menu row, switching on the view id. mine_recharge and tv_mine_pay
	 * both open MineRechargeActivity. The head image opens photo selection for a result, and
	 * tv_eixt shows the logout confirmation instead of leaving.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_mine_head:
				toSelectPicActivity();
				break;
			case R.id.tv_mine_nickname:
				Intent intent = new Intent(getActivity(),NikeNameActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_lv_preferential:
				Intent intent_lv = new Intent(getActivity(), MineLVPreferentialActivity.class);
				startActivity(intent_lv);
				break;
			case R.id.mine_recharge:
				LogUtil.d("mine_recharge");
				Intent intent_recharge = new Intent(getActivity(), MineRechargeActivity.class);
				startActivity(intent_recharge);
				break;
			case R.id.layout_mine_order:
				Intent myOrderIntent = new Intent(getActivity(),MyOrderActivity.class);
				startActivity(myOrderIntent);
				break;
			case R.id.tv_mine_information:
				Intent intent_infromation = new Intent(getActivity(), MineInformationActivity.class);
				startActivity(intent_infromation);
				break;
			case R.id.tv_mine_pay:
				Intent intent_pay = new Intent(getActivity(), MineRechargeActivity.class);
				startActivity(intent_pay);
				break;
			case R.id.tv_mine_ticket:
				Intent intent_mycard = new Intent(getActivity(), MyCardActivity.class);
				startActivity(intent_mycard);
				break;
			case R.id.tv_consum_record:
				Intent intent_record = new Intent(getActivity(), MineRecordActivity.class);
				startActivity(intent_record);
				break;
			case R.id.tv_address:
				Intent intent_address = new Intent(getActivity(), MyAddressListActivity.class);
				startActivity(intent_address);
				break;
			case R.id.tv_mine_safe:
				Intent intent_safe = new Intent(getActivity(), MineAccountSafeActivity.class);
				startActivity(intent_safe);
				break;
			case R.id.tv_mine_zhenghe:
				Intent intent_aboat = new Intent(getActivity(), AboatActivity.class);
				startActivity(intent_aboat);
				break;
			case R.id.tv_mine_user:
				LogUtil.d("dasdsadasdasdasd");
				Intent intent_agreement = new Intent(getActivity(), AgreementActivity.class);
				startActivity(intent_agreement);
				break;
			case R.id.tv_eixt:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	private void setViewStatus() {
		// The profile values are filled in before the listeners are attached, so the rows show
		// data from the start.
		setView();

		views.iv_mine_head.setOnClickListener(onClickListener);
		views.tv_mine_nickname.setOnClickListener(onClickListener);
		views.mine_lv_preferential.setOnClickListener(onClickListener);
		views.mine_recharge.setOnClickListener(onClickListener);
		views.tv_mine_information.setOnClickListener(onClickListener);
		views.layout_mine_order.setOnClickListener(onClickListener);
		views.tv_mine_pay.setOnClickListener(onClickListener);
		views.tv_mine_ticket.setOnClickListener(onClickListener);
		views.tv_consum_record.setOnClickListener(onClickListener);
		views.tv_address.setOnClickListener(onClickListener);
		views.tv_mine_safe.setOnClickListener(onClickListener);
		views.tv_mine_zhenghe.setOnClickListener(onClickListener);
		views.tv_mine_user.setOnClickListener(onClickListener);
		views.tv_eixt.setOnClickListener(onClickListener);
	}

	private void setView() {
		UserEntity user = UserEntity.getCurrentUser();
		// The avatar, nickname, discount prompt and balance all come from the same cached user
		// object. The prompt wraps the value of showRate, and the balance is prefixed with a yuan
		// sign.
		ImageLoader.getInstance().displayImage(user.getAvatar(), views.iv_mine_head);
		UiUtils.setUserIconLevelView(views.iv_user_level);
		views.tv_mine_nickname.setText(user.getUsername());
		views.tv_discount_prompt.setText("购物享" + user.showRate() + "折");
		views.tv_balance.setText("¥"+user.getBalance());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reloads only the avatar from the cached user and leaves the other fields alone.
	 */
	public void setHeadView() {
		ImageLoader.getInstance().displayImage(UserEntity.getCurrentUser().getAvatar(), views.iv_mine_head);
	}

	public void setMenu(HorizontalScrollView view) {
	}

	/**
	 * This is a plain method reached from the exit row, not a lifecycle callback. Confirming calls
	 * App.app.logout with the host activity, and the negative button only dismisses the dialog.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(getActivity())
				.setTitle("退出账号？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						App.app.logout(getActivity());
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void toSelectPicActivity() {
		Intent intent = new Intent(getActivity(), SelectPicActivity.class);
		// The photo result comes back tagged with REQUEST_TO_SELECT_PHOTO.
		startActivityForResult(intent, RequestCode.REQUEST_TO_SELECT_PHOTO);
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * stop always returns false.
	 */
	private AjaxCallBack callBack = new AjaxCallBack() {
		public boolean stop() {
			return false;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			// The raw response body is parsed into CommonEntity. The views are redrawn only when
			// Util.handerCallBack accepts it under REQUEST_MINE_USER.
			CommonEntity commonEntity = Handler_Json.JsonToBean(CommonEntity.class,entity.getContentAsString());
			if(Util.handerCallBack(getActivity(),commonEntity,RequestCode.REQUEST_MINE_USER)){
				setView();
			}
		}
	};
	
	public void onResume() {  
        super.onResume();
        // User info is requested again on every resume, so changes made in the opened screens show
        // on return.
        loadUser();
    } 

	/**
	 * get user info
	*/
	private void loadUser() {
		// Sends the user-info request to the Customer endpoint built from the host activity. The
		// response lands in callBack.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(getActivity(), "Customer"), APIActions.ApiApp_UserInfo(), callBack);
	}
	
	class Views{
		private RoundImageView iv_mine_head;
		private TextView tv_mine_nickname;
		private TextView iv_user_level;
		private TextView tv_discount_prompt;
		private TextView tv_balance;
		private TextView mine_lv_preferential;
		private TextView mine_recharge;
		private RelativeLayout layout_mine_order;
		private TextView tv_mine_order;
		private TextView tv_mine_information;
		private TextView tv_mine_pay;
		private TextView tv_mine_ticket;
		private TextView tv_consum_record;
		private TextView tv_address;
		private TextView tv_mine_safe;
		private TextView tv_mine_zhenghe;
		private TextView tv_user_agreement;
		private TextView tv_mine_user;
		private TextView tv_eixt;
		public CustomTitleBar widget_custom_titlebar;
	}
}
