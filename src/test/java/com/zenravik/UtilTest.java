/*
 * Tests Util's helpers: how handerCallBack judges a server answer and reacts to failure, MD5 and
 * two-decimal rounding, joining and character counting, saving a bitmap to a fresh path, and the
 * form bodies built with the token for web pages.
 */
package com.zenravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Bitmap;

import com.android.pc.util.Handler_Json;
import com.zenravik.activity.LoginActivity;
import com.zenravik.application.App;
import com.zenravik.common.SessionOperate;
import com.zenravik.entity.CommonEntity;
import com.zenravik.util.Util;

public class UtilTest extends ShopTest {

	/**
	 * Turns answer text into a CommonEntity the same way a server reply is read.
	 */
	private CommonEntity answer(String json) {
		return Handler_Json.JsonToBean(CommonEntity.class, json);
	}

	@Test
	public void handerCallBackAcceptsOnlyCode200() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Code 200 counts as success and starts no other screen.
		assertTrue(Util.handerCallBack(activity, answer("{\"code\":200,\"msg\":\"ok\"}"), 0));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Any other code fails and shows the answer's msg as a toast.
		assertFalse(Util.handerCallBack(activity, answer("{\"code\":1,\"msg\":\"密码错误\"}"), 0));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		// Text that is not JSON is treated as a failed connection and shows 链接服务器失败 as a toast.
		assertFalse(Util.handerCallBack(activity, answer("not json"), 0));
		assertEquals("链接服务器失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handerCallBackSendsARejectedTokenToLogin() {
		SessionOperate.storeSession(App.getContext(), "t1");
		App.app.getAppPreferences().edit().putBoolean("auto_login", true).commit();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Code 201 is a refused token. The call returns false, starts LoginActivity for a result
		// with the given request code (25), turns auto_login off and clears the stored token.
		assertFalse(Util.handerCallBack(activity, answer("{\"code\":201,\"msg\":\"token\"}"), 25));

		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(25, started.requestCode);
		assertFalse(App.app.getAppPreferences().getBoolean("auto_login", true));
		assertEquals("", SessionOperate.getToken(App.getContext()));
	}

	@Test
	public void md5AndRounding() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Util.md5("123456"));
		// float2ToStr rounds to two decimals. 100 * 0.85f comes out as exactly 85.0, and 0.125
		// becomes 0.13, so a half rounds up.
		assertEquals(15.75f, Util.float2ToStr(12.5f + 3.25f), 0f);
		assertEquals(85.0f, Util.float2ToStr(100 * 0.85f), 0f);
		assertEquals(0.13f, Util.float2ToStr(0.125f), 0f);
	}

	@Test
	public void joinsAndCounts() {
		// Items are joined with commas and no trailing comma, whether they start as Integers or
		// Strings.
		assertEquals("3,5", Util.arrayToStr(Util.listToArray(Arrays.asList(3, 5))));
		assertEquals("1,3,7", Util.arrayToStr(Arrays.asList("1", "3", "7")));
		// 好评ok counts as 6, that is, two per Chinese character and one per letter here.
		assertEquals(6, Util.returnCharNum("好评ok"));
	}

	@Test
	public void savesTheCroppedPicture() {
		String path = Util.createFilePath();
		// A small 8x8 bitmap is enough to check that saveImage reports success and writes a
		// non-empty file.
		assertTrue(Util.saveImage(App.getContext(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), path));
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void webParamsCarryTheTokenOnlyWhenLoggedIn() {
		// With no session, the token query is null rather than an empty body.
		assertNull(Util.toWebUrlAddTokenPama());
		SessionOperate.storeSession(App.getContext(), "t1");
		String body = new String(Util.toWebUrlAddPayPama(9, "SN9", 12.5f, true, 3));
		// The pay body starts with the token and its sign, and the order fields follow it.
		assertTrue(body, body.startsWith("access_token=t1&access_sign=" + Util.md5("t1" + SessionOperate.key)));
		assertTrue(body, body.contains("order_id=9") && body.contains("order_sn=SN9") && body.contains("type=3"));
		assertTrue(new String(Util.toLogisticsWebUrlAddTokenPama(4)).endsWith("order_id=4"));
	}
}
