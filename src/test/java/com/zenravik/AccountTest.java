/*
 * Drives the account screens end to end under Robolectric against the server the tests talk to. It
 * covers logging in, a refused password, registering and resetting the password with an SMS code,
 * changing the password and logging out. Each screen is built from the intent its caller recorded.
 * Results are handed back by hand with receiveResult, because built activities are not linked to
 * one another. Typing, clicking, waiting and logging in use helpers of the base test class.
 */
package com.zenravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import com.zenravik.activity.ForgotPasswordActivity;
import com.zenravik.activity.LoginActivity;
import com.zenravik.activity.MainActivity;
import com.zenravik.activity.MineAccountSafeActivity;
import com.zenravik.activity.RegistActivity;
import com.zenravik.activity.SetPasswordActivity;
import com.zenravik.application.App;
import com.zenravik.common.SessionOperate;
import com.zenravik.db.AddressService;
import com.zenravik.entity.UserEntity;
import com.zenravik.fragment.CategoryFragment;
import com.zenravik.fragment.HomeFragment;
import com.zenravik.xml.AreaService;
import com.zh.zhyjstore.R;

public class AccountTest extends ShopTest {

	private LoginActivity openLogin() {
		// setup() takes the screen through create, start and resume so its views can be clicked.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void logInAsTheSeededUser() {
		LoginActivity login = openLogin();
		// With both fields empty, the first check to fail is the phone number's.
		click(login, R.id.login_login);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		logIn(login, "13800000000", "123456");
		// A good login finishes with result 1 and also stores the auto-login flag, the token, the
		// user, the default address and the area list.
		assertEquals(1, shadowOf(login).getResultCode());
		assertTrue(App.app.getAppPreferences().getBoolean("auto_login", false));
		assertFalse(SessionOperate.getToken(login).isEmpty());
		assertEquals("小禾", UserEntity.getCurrentUser().getUsername());
		assertEquals("湖滨南路100号", AddressService.getInstance(login).findDefInfo().getAddress());
		assertEquals(60, AreaService.getProvinces(login).getChildren().get(0).getRegion_id());
	}

	@Test
	public void wrongPasswordKeepsTheScreen() {
		LoginActivity login = openLogin();
		type(login, R.id.login_account, "13800000000");
		type(login, R.id.login_password, "654321");
		click(login, R.id.login_login);
		// Any toast marks the reply's arrival; the screen must still be open and auto-login must
		// still be off.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(login.isFinishing());
		assertFalse(App.app.getAppPreferences().getBoolean("auto_login", false));
	}

	@Test
	public void registerWithTheSmsCode() {
		LoginActivity login = openLogin();
		click(login, R.id.login_regist);
		// Register is built from the intent login started it with, so its result can later go back
		// through the same record.
		IntentForResult toRegist = shadowOf(login).getNextStartedActivityForResult();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist.intent).setup().get();
		type(regist, R.id.et_regist_phone, "13900000009");
		click(regist, R.id.regist_get_smscode);
		// Waits until the server holds a code and the button has turned disabled.
		waitFor(() -> server.getSmsCode("13900000009") != null && !regist.findViewById(R.id.regist_get_smscode).isEnabled());
		type(regist, R.id.et_regist_smscode, server.getSmsCode("13900000009"));
		type(regist, R.id.et_regist_set_password, "abc123");
		type(regist, R.id.et_regist_sure_password, "abc123");
		click(regist, R.id.regist_regist);
		// Registering without ticking the agreement box is refused with a toast.
		assertEquals("请阅读协议", ShadowToast.getTextOfLatestToast());
		click(regist, R.id.regist_check);
		click(regist, R.id.regist_regist);
		waitFor(regist::isFinishing);

		ShadowActivity result = shadowOf(regist);
		assertEquals(18, result.getResultCode());
		// Login receives the register result and fills in the new phone number.
		shadowOf(login).receiveResult(toRegist.intent, result.getResultCode(), result.getResultIntent());
		assertEquals("13900000009", text(login, R.id.login_account));
		logIn(login, "13900000009", "abc123");
		assertEquals(1, shadowOf(login).getResultCode());
	}

	@Test
	public void resetThePassword() {
		LoginActivity login = openLogin();
		click(login, R.id.login_forget_password);
		IntentForResult toForgot = shadowOf(login).getNextStartedActivityForResult();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, toForgot.intent).setup().get();
		type(forgot, R.id.forgotpassword_phone, "13800000000");
		click(forgot, R.id.forgotpassword_get_smscode);
		waitFor(() -> !forgot.findViewById(R.id.forgotpassword_get_smscode).isEnabled());
		type(forgot, R.id.forgotpassword_smscode, server.getSmsCode("13800000000"));
		click(forgot, R.id.forgotpassword_next);
		// Waits until the forgot screen records its next for-result start.
		waitFor(() -> shadowOf(forgot).peekNextStartedActivityForResult() != null);
		IntentForResult toSet = shadowOf(forgot).getNextStartedActivityForResult();

		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, toSet.intent).setup().get();
		type(set, R.id.forgotpassword_newpsw, "new888");
		type(set, R.id.forgotpassword_surepsw, "new999");
		click(set, R.id.forgotpassword_sure);
		// Mismatched passwords are caught on the screen with a toast.
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		type(set, R.id.forgotpassword_surepsw, "new888");
		click(set, R.id.forgotpassword_sure);
		waitFor(set::isFinishing);
		assertEquals(17, shadowOf(set).getResultCode());

		// Result 17 goes back up the chain: from set-password to forgot, which then finishes, and
		// from forgot to login, which fills in the phone.
		shadowOf(forgot).receiveResult(toSet.intent, 17, shadowOf(set).getResultIntent());
		assertTrue(forgot.isFinishing());
		shadowOf(login).receiveResult(toForgot.intent, 17, shadowOf(forgot).getResultIntent());
		assertEquals("13800000000", text(login, R.id.login_account));
		logIn(login, "13800000000", "new888");
		assertEquals(1, shadowOf(login).getResultCode());
	}

	/** A refused request for the SMS code (a mistyped number) leaves the button able to ask again. */
	private void askForTheCodeAgain(Activity a, int phoneId, int buttonId, String phone) {
		// Clearing toasts first keeps an earlier toast from ending the wait; the seven-digit
		// number is the one refused.
		ShadowToast.reset();
		type(a, phoneId, "1390000");
		click(a, buttonId);
		waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		type(a, phoneId, phone);
		click(a, buttonId);
		waitFor(() -> server.getSmsCode(phone) != null);
	}

	@Test
	public void registerAndResetAskForTheCodeAgainAfterARefusal() {
		// Registration and the forgotten-password screen are checked the same way.
		askForTheCodeAgain(Robolectric.buildActivity(RegistActivity.class).setup().get(), R.id.et_regist_phone, R.id.regist_get_smscode, "13900000009");
		askForTheCodeAgain(Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get(), R.id.forgotpassword_phone, R.id.forgotpassword_get_smscode, "13800000000");
	}

	private static boolean showsTab(MainActivity main, Class<?> tab) {
		// A tab counts as shown when its fragment fills content_frame.
		return tab.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	/** 我的 → 退出 → 确定; returns the login screen it opens. */
	private static IntentForResult logOut(MainActivity main) {
		click(main, R.id.tv_eixt);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出账号？", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the for-result start with request code 6, which is the one that opens login.
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult().requestCode == 6);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	@Test
	public void leaveTheLoginScreenForHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.menu_category);
		waitFor(() -> showsTab(main, CategoryFragment.class));
		click(main, R.id.menu_mine);
		IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		// Pressing back on a login opened from the mine tab finishes it with result 19.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertEquals(19, shadowOf(login).getResultCode());
		shadowOf(main).receiveResult(toLogin.intent, 19, null);
		// Given that result, main shows the home tab.
		waitFor(() -> showsTab(main, HomeFragment.class));
	}

	@Test
	public void changeThePassword() {
		MainActivity main = openMine().get();
		click(main, R.id.tv_mine_safe);
		MineAccountSafeActivity safe = Robolectric.buildActivity(MineAccountSafeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(safe, R.id.et_new_pwd, "654321");
		type(safe, R.id.et_com_new_pwd, "654321");
		click(safe, R.id.btn_modify);
		// The old password is checked first, then the new one, each with its own toast.
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		type(safe, R.id.et_old_pwd, "123456");
		type(safe, R.id.et_new_pwd, "");
		click(safe, R.id.btn_modify);
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(safe, R.id.et_new_pwd, "654321");
		click(safe, R.id.btn_modify);
		waitFor(safe::isFinishing);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, logOut(main).intent).setup().get();
		type(login, R.id.login_account, "13800000000");
		type(login, R.id.login_password, "123456");
		click(login, R.id.login_login);
		// After logging out, the old password is refused and only the new one logs in.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "13800000000", "654321");
		assertEquals(1, shadowOf(login).getResultCode());
	}

	@Test
	public void logOutClearsTheSession() {
		MainActivity main = openMine().get();
		IntentForResult toLogin = logOut(main);
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// The default here is true, so this passes only if the flag was written as false.
		assertFalse(App.app.getAppPreferences().getBoolean("auto_login", true));
		assertEquals("", SessionOperate.getToken(main));
		// Logging out also empties the stored token and the local address table.
		assertEquals(0, AddressService.getInstance(main).getDataCount());
		click(main, R.id.menu_shopping_cart);
		// Once logged out, the cart tab asks for login again with request code 1.
		assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
	}
}
