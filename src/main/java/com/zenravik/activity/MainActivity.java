/*
 * Hosts a four-tab storefront screen. A tap on a bottom menu frame greys every tab icon, turns the
 * chosen one green and swaps a fragment into content_frame. The cart and mine tabs are gated on
 * the "auto_login" preference; when it is false, a login page opens with a request code, and
 * onActivityResult resumes the chosen tab when login returns. Home data is fetched over HTTP,
 * parsed into a Home and pushed into the home fragment. A picked avatar path goes through mHandler
 * as TO_UPLOAD_FILE, is uploaded, and returns as UPLOAD_FILE_DONE to update the current user and
 * the mine page.
 */
package com.zenravik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.application.App;
import com.zenravik.common.APIActions;
import com.zenravik.common.Constant;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.Home;
import com.zenravik.entity.UserEntity;
import com.zenravik.fragment.CategoryFragment;
import com.zenravik.fragment.HomeFragment;
import com.zenravik.fragment.MineFragment;
import com.zenravik.fragment.ShoppingCartFragment;
import com.zenravik.inteface.SubFragmentListener;
import com.zenravik.uploadImage.OnUploadProcessListener;
import com.zenravik.util.LogUtil;
import com.zenravik.util.UiUtils;
import com.zenravik.util.Util;
import com.zenravik.view.CustomProgressDialog;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_main)
public class MainActivity extends FragmentActivity {

	/**
	 * Every method here uses v's views without null checks, so they must be populated before init
	 * or any tab switch.
	 */
	@InjectAll
	Views v;

	/**
	 * The home, cart and mine fragments are created lazily and then kept, so repeat visits to
	 * those tabs reuse one instance each.
	 */
	private HomeFragment mHomeFragment;
	private CategoryFragment mCategoryFragment;
	private ShoppingCartFragment mShoppingCartFragment;
	private MineFragment mMineFragment;

	/**
	 * These are what codes for mHandler. Code 0 is taken by the back-press reset in exit.
	 */
	public static final int TO_UPLOAD_FILE = 1;
	public static final int UPLOAD_FILE_DONE = 2;

	/* 主页面的监听事件 */
	SubFragmentListener homeSubFragmentListener = new SubFragmentListener() {

		// Lets the home fragment open a fragment of its choosing in the category tab slot.
		@Override
		public void setNewFragment(Fragment fragment) {
			toCategory(fragment);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private Home home;

	/**
	 * Wires the four menu frames and then shows home, which also starts the first home-data
	 * request.
	 */
	@InjectInit
	private void init() {
		setViewListener();
		toHome();
	}

	/**
	 * The fragment and its listener are built once, but every call reloads home data. The callback
	 * fills whichever mHomeFragment exists when the response arrives.
	 */
	private void toHome() {
		if (null == mHomeFragment) {
			mHomeFragment = new HomeFragment();
			mHomeFragment.setNewFragmentListener(homeSubFragmentListener);
		}
		defaultTabImg();
		v.bottom_main.setBackgroundResource(R.drawable.img_home_green);
		loadHome();
		toFragment(mHomeFragment);
	}

	/**
	 * The parameter shadows the field of the same name. The menu tap passes that field, and
	 * whenever the argument is null a new CategoryFragment is created.
	 */
	private void toCategory(Fragment mCategoryFragment) {
		Fragment fragment = null == mCategoryFragment ? new CategoryFragment() : mCategoryFragment;
		defaultTabImg();
		v.bottom_category.setBackgroundResource(R.drawable.img_category_green);
		toFragment(fragment);
	}

	private void toShoppingCart() {
		if (null == mShoppingCartFragment) {
			mShoppingCartFragment = new ShoppingCartFragment();
		}
		// 初始化购物车
		mShoppingCartFragment.initTotalMoney();
		// initTotalMoney and getData run on every visit, so the cart is reinitialised and its data
		// requested again even when the instance is reused.
		defaultTabImg();
		mShoppingCartFragment.getData();
		v.bottom_shopping_cart.setBackgroundResource(R.drawable.img_shopping_cart_green);
		toFragment(mShoppingCartFragment);
	}

	private void toMine() {
		if (null == mMineFragment) {
			// Unlike the other tabs, this fragment is constructed with mHandler.
			mMineFragment = new MineFragment(mHandler);
		}
		defaultTabImg();
		v.bottom_mine.setBackgroundResource(R.drawable.img_mine_green);
		toFragment(mMineFragment);
	}

	private void setViewListener() {
		v.menu_main.setOnClickListener(onClick);
		v.menu_category.setOnClickListener(onClick);
		v.menu_shopping_cart.setOnClickListener(onClick);
		v.menu_mine.setOnClickListener(onClick);
	}

	private void toFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		// support-v4 r7 would detach a fragment that replaces itself, leaving the frame empty
		if (fm.findFragmentById(R.id.content_frame) == fragment) {
			return;
		}
		// replace removes whatever content_frame holds. Nothing goes on the back stack, so tab
		// history is not kept.
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		ft.commit();
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_main:
				toHome();
				break;
			case R.id.menu_category:
				toCategory(mCategoryFragment);
				break;
			case R.id.menu_shopping_cart:
			case R.id.menu_mine:
				// Login state is read on every tap. Example: tapping the cart while logged out
				// opens login with REQUEST_LOGIN_MAIN_SHOPPING. A RESULT_LOGIN_BACK reply then
				// routes through onActivityResult to toShoppingCart.
				Boolean isLogin = App.app.getAppPreferences().getBoolean("auto_login", false);
				if (isLogin) {
					if (v.getId() == R.id.menu_shopping_cart) {
						toShoppingCart();
					} else {
						toMine();
					}
				} else {
					if (v.getId() == R.id.menu_shopping_cart) {
						UiUtils.toLoginPage(MainActivity.this, RequestCode.REQUEST_LOGIN_MAIN_SHOPPING);
					} else {
						UiUtils.toLoginPage(MainActivity.this, RequestCode.REQUEST_LOGIN_MAIN_MINE);
					}
				}
				break;
			}
		}
	};

	/**
	 * 将底部图片设置为默认灰色
	 */
	private void defaultTabImg() {
		v.bottom_main.setBackgroundResource(R.drawable.img_home_gray);
		v.bottom_category.setBackgroundResource(R.drawable.img_category_gray);
		v.bottom_shopping_cart.setBackgroundResource(R.drawable.img_shopping_cart_gray);
		v.bottom_mine.setBackgroundResource(R.drawable.img_mine_gray);
	}

	/**
	 * Field names mirror the layout ids used in the click switch. The bottom_* images carry the
	 * tab icons and the menu_* frames receive taps.
	 */
	class Views {
		public ImageView bottom_main, bottom_category, bottom_shopping_cart, bottom_mine;
		public FrameLayout menu_main, menu_category, menu_shopping_cart, menu_mine;
		public LinearLayout menu_layout;
		private FrameLayout content_frame;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is tested first, so a login reply takes precedence over every later branch.
		// Only the cart-order branch also checks requestCode.
		if (ResultCode.RESULT_LOGIN_BACK == resultCode) {
			if (RequestCode.REQUEST_LOGIN_MAIN_SHOPPING == requestCode) {
				toShoppingCart();
			} else if (RequestCode.REQUEST_LOGIN_MAIN_MINE == requestCode) {
				toMine();
			}
		} else if (requestCode == RequestCode.REQUEST_SHOPPING_CART && resultCode == ResultCode.RESULT_ORDER_CREATE_SUCCESS) {
			// 购物车
			toShoppingCart();
		} else if (9 == resultCode) {
			// 登录退出
			loadHome();
		} else if (ResultCode.RESULT_MINE_UPLOAD_HEAD == resultCode) {
			// 选择头像
			String picPath = data.getStringExtra("photo_path");
			// The path is posted to mHandler rather than uploaded here; handleMessage then calls
			// loadUploadHead with it.
			if (picPath != null) {
				Message msg = new Message();
				msg.what = TO_UPLOAD_FILE;
				msg.obj = picPath;
				mHandler.sendMessage(msg);
			} else {
				Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
			}
		} else if (ResultCode.RESULT_LOGIN_MAIN == resultCode) {
			toHome();
		}
	}

	private void loadUploadHead(String picPath) {
		APIActions.ApiApp_Upload(APIActions.createFastUrl(this, "Customer"), picPath, onUploadProcessListener);
	}

	/**
	 * Built with the no-arg constructor, so handleMessage runs on the looper of the thread that
	 * creates the activity. Code 0 clears isExit, TO_UPLOAD_FILE uploads the path in obj, and
	 * UPLOAD_FILE_DONE finishes an upload.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isExit = false;
				break;
			case TO_UPLOAD_FILE:
				String picPath = (String) msg.obj;
				loadUploadHead(picPath);
				break;
			case UPLOAD_FILE_DONE: {
				CustomProgressDialog.getInstanse(MainActivity.this).cancel();
				// arg1 holds the upload's response code and obj its body. On HTTP_OK the body is
				// parsed as the new current user; otherwise the body is shown as the error text.
				if (msg.arg1 == Constant.HTTP_OK) {
					String json = (String) msg.obj;
					UserEntity user = UserEntity.jsonToUser(json);
					UserEntity.setCurrentUser(user);
				} else {
					Toast.makeText(MainActivity.this, "" + msg.obj, 3000).show();
				}
				// toMine runs first so mMineFragment exists when its head view is refreshed, on
				// both success and failure.
				toMine();
				if (null != mMineFragment) {
					mMineFragment.setHeadView();
				}
			}
				break;
			}
		}
	};
	/**
	 * Static, so every instance of this activity shares the flag until the delayed message 0
	 * clears it.
	 */
	private static boolean isExit = false;

	private OnUploadProcessListener onUploadProcessListener = new OnUploadProcessListener() {

		@Override
		public void onUploadDone(int responseCode, String message) {
			// Hands the result to mHandler, so the dialog, toast and fragment work happen in
			// handleMessage and not in this callback.
			Message msg = Message.obtain();
			msg.what = UPLOAD_FILE_DONE;
			msg.arg1 = responseCode;
			msg.obj = message;
			LogUtil.d("message = " + message);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void initUpload(int fileSize) {
		}
	};

	/**
	 * Example: the first back press sets isExit and schedules message 0 for 2000 ms later. A
	 * second press before that message arrives finishes the activity; a press after it starts the
	 * cycle again.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	/* 双击退出键 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean flag = true;
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			exit();
			// Back is reported as not handled and super is skipped, so the default finish does not
			// run; the back key closes the activity only through exit.
			flag = false;
		} else {
			flag = super.onKeyDown(keyCoder, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// The progress dialog obtained through getInstanse is destroyed before super.onDestroy.
		CustomProgressDialog.getInstanse(MainActivity.this).destroy();
		super.onDestroy();
	}

	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity res) {
			LogUtil.d("ResponseEntity = " + res);
			// The body is parsed and kept in home. Util.handerCallBack, given this activity and
			// REQUEST_LOGIN_MAIN, decides whether the data goes on. It reaches the fragment only
			// when that call returns true and a home fragment exists.
			home = Handler_Json.JsonToBean(Home.class, res.getContentAsString());
			if (Util.handerCallBack(MainActivity.this, home, RequestCode.REQUEST_LOGIN_MAIN)) {
				if (null != mHomeFragment) {
					mHomeFragment.setData(home);
				}
			}
		}
	};

	// 加载首页数据
	private void loadHome() {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Home"), APIActions.ApiApp_Home(), callBack);
	}

}
