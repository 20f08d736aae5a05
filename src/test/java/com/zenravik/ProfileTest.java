/*
 * Exercises the 我的 tab and the screens it opens, each checked against the test server: profile,
 * nickname, personal data, avatar, level discounts, records and recharge. open taps an entry and
 * builds the started screen from its intent. refreshMine makes MainActivity fetch the profile
 * again by pausing and resuming it, so a change saved on one screen can be checked on the next
 * load.
 */
package com.zenravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.activity.CropImageActivity;
import com.zenravik.activity.MainActivity;
import com.zenravik.activity.MineInformationActivity;
import com.zenravik.activity.MineLVPreferentialActivity;
import com.zenravik.activity.MineRechargeActivity;
import com.zenravik.activity.MineRecordActivity;
import com.zenravik.activity.NikeNameActivity;
import com.zenravik.activity.SelectPicActivity;
import com.zenravik.activity.WebPayActivity;
import com.zenravik.application.App;
import com.zenravik.common.PreferenceKey;
import com.zenravik.entity.UserEntity;
import com.zh.zhyjstore.R;

public class ProfileTest extends ShopTest {

	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Taps an entry of the 我的 tab and builds the screen it starts. */
	private static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) {
		click(main, entry);
		// Takes the intent the tap started and builds that screen from it, so the screen gets the
		// extras MainActivity put there.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Drags the list by a finger, as a user reaching its end to load the next page. */
	private static void drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The touch starts 5 px inside the first row and moves 100 px down within 100 ms, as one
		// down, move and up sequence at x = 10.
		int y = list.getChildAt(0).getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + 100, 0));
	}

	/** Comes back to the 我的 tab and returns the profile it fetches from the server (stored as a new user object). */
	private static UserEntity refreshMine(ActivityController<MainActivity> main) {
		UserEntity before = UserEntity.getCurrentUser();
		main.pause().resume();
		// The check is by identity, so the wait ends only when a new user object has been stored,
		// not when the old one changes.
		waitFor(() -> UserEntity.getCurrentUser() != before);
		return UserEntity.getCurrentUser();
	}

	@Test
	public void mineShowsTheServersProfile() {
		logIn();
		// The stored user gets a stale name and a zero balance, so the screen can show 小禾 and
		// ¥200.00 only if it took them from the server.
		UserEntity stored = UserEntity.getCurrentUser();
		stored.setUsername("旧名");
		stored.setBalance("0.00");
		UserEntity.setCurrentUser(stored);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.menu_mine);
		waitFor(() -> shows(screen(main), "小禾") && shows(screen(main), "¥200.00"));
		assertEquals("03", text(main, R.id.iv_user_level));
		assertEquals("购物享9折", text(main, R.id.tv_discount_prompt));
	}

	@Test
	public void changeTheNickname() {
		ActivityController<MainActivity> main = openMine();
		NikeNameActivity nick = open(main.get(), R.id.tv_mine_nickname, NikeNameActivity.class);
		// The nickname screen starts from the current name.
		assertEquals("小禾", text(nick, R.id.et_username));
		type(nick, R.id.et_username, "禾苗");
		click(nick, R.id.iv_widget_custom_titlebar_right);
		waitFor(nick::isFinishing);
		// The new name is checked both in the refetched profile and on the Mine screen.
		assertEquals("禾苗", refreshMine(main).getUsername());
		assertEquals("禾苗", text(main.get(), R.id.tv_mine_nickname));
	}

	@Test
	public void savePersonalInfo() {
		ActivityController<MainActivity> main = openMine();
		MineInformationActivity info = open(main.get(), R.id.tv_mine_information, MineInformationActivity.class);
		// The income field must take numbers only: the class bits of its input type are
		// TYPE_CLASS_NUMBER.
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) info.findViewById(R.id.et_income)).getInputType() & InputType.TYPE_MASK_CLASS);
		type(info, R.id.et_income, "8000");
		type(info, R.id.et_work, "厨师");
		type(info, R.id.et_hobbies, "跑步");
		click(info, R.id.tv_date);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(1988, 2, 15);
		// DatePicker months count from zero, so month 2 is March, shown as 03 in the date text.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(info, R.id.tv_date).equals("1988年03月15日 00:00"));
		click(info, R.id.btn_comment);
		waitFor(info::isFinishing);

		// The saved data is checked on a second information screen, opened after the profile was
		// refetched.
		refreshMine(main);
		MineInformationActivity again = open(main.get(), R.id.tv_mine_information, MineInformationActivity.class);
		assertEquals("8000", text(again, R.id.et_income));
		assertEquals("厨师", text(again, R.id.et_work));
		assertEquals("跑步", text(again, R.id.et_hobbies));
		assertEquals("1988年03月15日 00:00", text(again, R.id.tv_date));
	}

	@Test
	public void tooLargeAnIncomeIsAskedForAgain() {
		MineInformationActivity info = open(openMine().get(), R.id.tv_mine_information, MineInformationActivity.class);
		// Eleven digits is more than an int can hold; the screen must refuse to save and stay
		// open.
		type(info, R.id.et_income, "99999999999");
		click(info, R.id.btn_comment);
		assertEquals("请输入正确的月收入", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void changeTheAvatar() {
		ActivityController<MainActivity> main = openMine();
		// Avatar flow: Mine starts the picture picker, the picker starts the camera and then the
		// crop screen, and each result is handed back by hand with receiveResult.
		click(main.get(), R.id.iv_mine_head);
		IntentForResult toPick = shadowOf(main.get()).getNextStartedActivityForResult();
		SelectPicActivity pick = Robolectric.buildActivity(SelectPicActivity.class, toPick.intent).setup().get();
		click(pick, R.id.btn_take_photo);
		IntentForResult toCamera = shadowOf(pick).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
		// The camera's answer carries a 60 by 40 bitmap in its data extra.
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		shadowOf(pick).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		IntentForResult toCrop = shadowOf(pick).getNextStartedActivityForResult();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
		click(crop, R.id.confirm_button);
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		// The crop screen's own result code and intent go back to the picker, which must then
		// finish with result code 16.
		shadowOf(pick).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertEquals(16, shadowOf(pick).getResultCode());
		shadowOf(main.get()).receiveResult(toPick.intent, 16, shadowOf(pick).getResultIntent());
		// The upload's result is first awaited on the stored user, then checked again in the
		// profile the server sends.
		waitFor(() -> UserEntity.getCurrentUser().getAvatar().contains("/pic/avatar_1_"));
		assertTrue(refreshMine(main).getAvatar().contains("/pic/avatar_1_"));
	}

	@Test
	public void levelDiscountsListTheServersLevels() {
		MainActivity main = openMine().get();
		MineLVPreferentialActivity levels = open(main, R.id.mine_lv_preferential, MineLVPreferentialActivity.class);
		ListView list = levels.findViewById(R.id.lv_listview);
		// All five levels from the server must be listed.
		waitFor(() -> list.getCount() == 5 && shows(list, "普通会员"));
		assertTrue(shows(list, "银牌会员") && shows(list, "购物享9折 （特价商品除外）"));
	}

	@Test
	public void recordsListAndPageBothTabs() {
		MainActivity main = openMine().get();
		MineRecordActivity records = open(main, R.id.tv_consum_record, MineRecordActivity.class);
		ViewPager pager = records.findViewById(R.id.mine_record_viewpager);
		// The pager's two lists are its children in order: consume first, recharge second.
		ListView consume = (ListView) pager.getChildAt(0);
		waitFor(() -> consume.getCount() == 3 && shows(consume, "订单号：202405031000010003"));
		drag(consume);
		// One toast counts when the drag asks for more consume records and none remain, and the
		// row count must stay at 3.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("已经是最后一条数据", ShadowToast.getTextOfLatestToast());
		assertEquals(3, consume.getCount());

		click(records, R.id.mine_record_recharge);
		ListView recharge = (ListView) pager.getChildAt(1);
		waitFor(() -> recharge.getCount() == 1 && shows(recharge, "支付宝充值") && shows(recharge, "+100.00"));
		drag(recharge);
		// The second toast marks the end of the recharge list, which still holds one row.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(1, recharge.getCount());
	}

	@Test
	public void recordsShowOnlyThePagesStillAwaited() {
		MainActivity main = openMine().get();
		MineRecordActivity records = open(main, R.id.tv_consum_record, MineRecordActivity.class);
		ViewPager pager = records.findViewById(R.id.mine_record_viewpager);
		ListView consume = (ListView) pager.getChildAt(0);
		ListView recharge = (ListView) pager.getChildAt(1);
		// tabs switched back before the first page arrived
		click(records, R.id.mine_record_recharge);
		click(records, R.id.mine_record_consum);
		waitFor(() -> shows(consume, "订单号：202405031000010003"));
		// Stopping at the end now must give one end-of-data toast and no extra rows.
		stopAtEnd(consume);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(3, consume.getCount());
		click(records, R.id.mine_record_recharge);
		waitFor(() -> shows(recharge, "支付宝充值"));
		stopAtEnd(recharge);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		click(records, R.id.mine_record_consum);
		waitFor(() -> shows(consume, "订单号：202405031000010003"));
		// Coming back to consume must show its rows again without raising a third toast.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(3, consume.getCount());

		// a tab left while no server answers shows none of its old rows
		App.app.getAppPreferences().edit().putString(PreferenceKey.K_SERVER_DOMAIN, "127.0.0.1:1").commit();
		// commit writes the preference synchronously, so the port-1 domain is stored before this
		// tap.
		click(records, R.id.mine_record_recharge);
		waitFor(() -> !shows(consume, "订单号："));
	}

	@Test
	public void rechargeThroughTheWebPage() throws Exception {
		ActivityController<MainActivity> main = openMine();
		MineRechargeActivity recharge = open(main.get(), R.id.mine_recharge, MineRechargeActivity.class);
		click(recharge, R.id.recharge_confirm);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.recharge_edit, "50");
		pay(recharge, 0);
		// Code 0 from the page reports failure, and the recharge screen stays open.
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.isFinishing());
		// Code 1 settles the payment on the server first and then closes the recharge screen.
		pay(recharge, 1);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(recharge.isFinishing());

		main.pause().resume();
		// Balance after the 50 recharge: 200.00 + 50 = 250.00, which the refreshed Mine screen
		// must show.
		waitFor(() -> shows(screen(main.get()), "¥250.00"));
	}

	/** Confirms the amount and answers through the payment page's bridge, settling the payment first when it reports success. */
	private void pay(MineRechargeActivity recharge, int code) throws Exception {
		click(recharge, R.id.recharge_confirm);
		// Waits until the started request is the payment page, with request code 32, and then
		// takes it off the queue.
		waitFor(() -> shadowOf(recharge).peekNextStartedActivityForResult().requestCode == 32);
		IntentForResult toPage = shadowOf(recharge).getNextStartedActivityForResult();
		WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, toPage.intent).setup().get();
		if (code == 1) {
			// getLastPaySn gives the number of the recharge just requested, which is marked paid
			// before the page reports success.
			assertTrue(server.markPaid(server.getLastPaySn()));
		}
		callPage(page, "resultPay", code, 50f);
		back(recharge, page);
	}
}
