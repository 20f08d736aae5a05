/*
 * Drives a four-tab storefront screen in which every navigation builds a new fragment.
 * startFragmentAdd highlights the matching bottom icon and swaps the fragment into content_frame
 * under a back-stack entry named by its class. Cart and mine taps are gated on the "auto_login"
 * preference, and login replies are resumed in onActivityResult. Home data is fetched over HTTP
 * and cached in home, so returning to home with the back key can refill a fresh fragment without a
 * request. Avatar uploads pass through mHandler as TO_UPLOAD_FILE and UPLOAD_FILE_DONE messages,
 * and on the home tab two back presses within two seconds end the process.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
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
import com.zenravik.uploadImage.OnUploadProcessListener;
import com.zenravik.util.LogUtil;
import com.zenravik.util.UiUtils;
import com.zenravik.util.Util;
import com.zenravik.view.CustomProgressDialog;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_main)
public class MainActivity1 extends FragmentActivity {

	/**
	 * The injected views are used without null checks from init onward, so they must be present
	 * before any tab switch.
	 */
	@InjectAll
	Views v;

	/**
	 * Replaced on every trip to home. The HTTP callback writes into whichever instance is current
	 * when the response arrives.
	 */
	private HomeFragment homeFragment;
	/**
	 * Holds the last parsed home response; onKeyDown reuses it to fill a fresh home fragment
	 * without reloading.
	 */
	private Home home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Wires the four tab views and opens home, which also issues the first home-data request.
	 */
	@InjectInit
	private void init() {
		setViewListener();
		toHomePage();
	}

	private OnClick onClick = new OnClick() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_main:
				// A new HomeFragment on each tap. loadHome runs after homeFragment is assigned, so
				// the callback finds this instance.
				homeFragment = new HomeFragment();
				startFragmentAdd(homeFragment);
				loadHome();
				break;
			case R.id.menu_category:
				defaultTabImg();
				startFragmentAdd(new CategoryFragment());
				break;
			case R.id.menu_shopping_cart:
			case R.id.menu_mine:
				// Login state is read on every tap. Example: tapping mine while logged out opens
				// login with REQUEST_LOGIN_MAIN_MINE, and a RESULT_LOGIN_BACK reply routes to
				// toMinePage.
				Boolean isLogin = App.app.getAppPreferences().getBoolean("auto_login", false);
				if (isLogin) {
					if (v.getId() == R.id.menu_shopping_cart) {
						toShoppingPage();
					} else {
						toMinePage();
					}
				} else {
					if (v.getId() == R.id.menu_shopping_cart) {
						UiUtils.toLoginPage(MainActivity1.this, RequestCode.REQUEST_LOGIN_MAIN_SHOPPING);
					} else {
						UiUtils.toLoginPage(MainActivity1.this, RequestCode.REQUEST_LOGIN_MAIN_MINE);
					}
				}
				break;
			}
		}
	};

	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity res) {
			LogUtil.d("ResponseEntity = " + res);
			// The parsed body is kept in home for later back-key reuse. Util.handerCallBack, given
			// this activity and REQUEST_LOGIN_MAIN, decides whether the data reaches the fragment.
			home = Handler_Json.JsonToBean(Home.class, res.getContentAsString());
			if (Util.handerCallBack(MainActivity1.this, home, RequestCode.REQUEST_LOGIN_MAIN)) {
				if (null != homeFragment) {
					homeFragment.setData(home);
				}
			}
		}
	};

	// 加载首页数据
	private void loadHome() {
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Home"), APIActions.ApiApp_Home(), callBack);
	}

	private void setViewListener() {
		v.menu_main.setOnClickListener(onClick);
		v.menu_category.setOnClickListener(onClick);
		v.menu_shopping_cart.setOnClickListener(onClick);
		v.menu_mine.setOnClickListener(onClick);
	}

	/**
	 * 高亮对应的底部标签，并以类名为标签替换内容区的 fragment
	 */
	public void startFragmentAdd(Fragment fragment) {
		defaultTabImg();
		// Highlighting matches the exact class name, so a subclass of a tab fragment leaves every
		// icon grey.
		String clzName = fragment.getClass().getName();
		if (clzName.equals(HomeFragment.class.getName())) {
			v.bottom_main.setBackgroundResource(R.drawable.img_home_green);
		} else if (clzName.equals(CategoryFragment.class.getName())) {
			v.bottom_category.setBackgroundResource(R.drawable.img_category_green);
		} else if (clzName.equals(ShoppingCartFragment.class.getName())) {
			v.bottom_shopping_cart.setBackgroundResource(R.drawable.img_shopping_cart_green);
		} else if (clzName.equals(MineFragment.class.getName())) {
			v.bottom_mine.setBackgroundResource(R.drawable.img_mine_green);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// 老的fragment
		Fragment to_fragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());
		if (to_fragment != null) {
			for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
				FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
				LogUtil.d("name = " + entry.getName());
				if (fragment.getClass().getName().equals(entry.getName())) {
					fragmentManager.popBackStack(entry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}
		// Entries are named by class name, which is what the loop above matches when popping.
		// commitAllowingStateLoss lets the switch go through even after state is saved, but then
		// the change is not kept in that saved state.
		fragmentTransaction.addToBackStack(fragment.getClass().getName());
		fragmentTransaction.replace(R.id.content_frame, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
		fragmentTransaction.show(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acts on the class of whatever content_frame holds. Home asks for the double press,
			// the other three tabs return to a new home fragment, and anything else falls to
			// super.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			LogUtil.d(fragment.getClass().getName());
			String clzName = fragment.getClass().getName();
			if (clzName.equals(HomeFragment.class.getName())) {
				exit();
				flag = false;
			} else if (clzName.equals(CategoryFragment.class.getName()) || clzName.equals(ShoppingCartFragment.class.getName()) || clzName.equals(MineFragment.class.getName())) {
				defaultTabImg();
				homeFragment = new HomeFragment();
				startFragmentAdd(homeFragment);
				// The cached response fills the new fragment directly and no request is issued, so
				// home shows the last loaded data.
				if (null != home) {
					homeFragment.setData(home);
				}
				flag = false;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Static, so every instance of this activity shares the flag until the delayed message 0
	 * clears it.
	 */
	private static boolean isExit = false;

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			// System.exit after finish ends the whole process, not only this activity.
			System.exit(0);
		}
	}

	/**
	 * These are what codes for mHandler; code 0 is taken by the back-press reset in exit.
	 */
	public static final int TO_UPLOAD_FILE = 1;
	public static final int UPLOAD_FILE_DONE = 2;
	/**
	 * Code 0 clears isExit, TO_UPLOAD_FILE uploads the path in obj, and UPLOAD_FILE_DONE closes
	 * the progress dialog and applies the result.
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
				CustomProgressDialog.getInstanse(MainActivity1.this).cancel();
				// arg1 holds the upload's response code and obj its body. On HTTP_OK the body
				// becomes the current user; otherwise the body is shown as the error text.
				if (msg.arg1 == Constant.HTTP_OK) {
					String json = (String) msg.obj;
					UserEntity user = UserEntity.jsonToUser(json);
					UserEntity.setCurrentUser(user);
				} else {
					Toast.makeText(MainActivity1.this, "" + msg.obj, 3000).show();
				}
				toMinePage();
			}
				break;
			}
		}
	};

	private OnUploadProcessListener onUploadProcessListener = new OnUploadProcessListener() {

		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void onUploadDone(int responseCode, String message) {
			// Hands the result to mHandler, so the UI work happens in handleMessage and not in
			// this callback.
			Message msg = Message.obtain();
			msg.what = UPLOAD_FILE_DONE;
			msg.arg1 = responseCode;
			msg.obj = message;
			LogUtil.d("message = " + message);
			mHandler.sendMessage(msg);
		}

		@Override
		public void initUpload(int fileSize) {
		}
	};

	private void loadUploadHead(String picPath) {
		APIActions.ApiApp_Upload(APIActions.createFastUrl(this, "Customer"), picPath, onUploadProcessListener);
	}

	private void toShoppingPage() {
		// A new cart fragment on every call, including after login and order-creation replies.
		startFragmentAdd(new ShoppingCartFragment());
	}

	private void toMinePage() {
	}

	private void toHomePage() {
		// Home is rebuilt and reloaded here, while the back-key path reuses the cached home
		// instead.
		homeFragment = new HomeFragment();
		startFragmentAdd(homeFragment);
		loadHome();
	}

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
	 * The menu_* views are typed as plain View; only setOnClickListener and getId are used on
	 * them.
	 */
	class Views {
		public ImageView bottom_main, bottom_category, bottom_shopping_cart, bottom_mine;
		public View menu_main, menu_category, menu_shopping_cart, menu_mine;
		public View content_frame;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is tested first, so a login reply takes precedence over every later branch;
		// only the cart-order branch also checks requestCode.
		if (ResultCode.RESULT_LOGIN_BACK == resultCode) {
			if (RequestCode.REQUEST_LOGIN_MAIN_SHOPPING == requestCode) {
				toShoppingPage();
			} else if (RequestCode.REQUEST_LOGIN_MAIN_MINE == requestCode) {
				toMinePage();
			}
		} else if (requestCode == RequestCode.REQUEST_SHOPPING_CART && resultCode == ResultCode.RESULT_ORDER_CREATE_SUCCESS) {
			// 购物车
			toShoppingPage();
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
			toHomePage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
}
