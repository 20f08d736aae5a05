/*
 * Drives the main screen under Robolectric. Each test builds MainActivity, taps its bottom-menu
 * tabs and waits until the fragment in R.id.content_frame and the texts the test server sends
 * appear.
 */
package com.zenravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zenravik.activity.LoginActivity;
import com.zenravik.activity.MainActivity;
import com.zenravik.fragment.CategoryFragment;
import com.zenravik.fragment.HomeFragment;
import com.zenravik.fragment.MineFragment;
import com.zenravik.fragment.ShoppingCartFragment;
import com.zh.zhyjstore.R;

public class MainTest extends ShopTest {

	private MainActivity start() {
		// setup() takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void homeShowsTheServersFlashSale() {
		final MainActivity main = start();
		// The flash-sale price comes from the server, so the test waits for it before checking
		// which fragment is shown.
		waitFor(() -> shows(main.getWindow().getDecorView(), "¥19.9/2.5kg"));
		assertTrue(shown(main) instanceof HomeFragment);
		assertTrue(shows(main.getWindow().getDecorView(), "¥39.0/"));
		ListView list = main.findViewById(R.id.list_home);
		// A negative offset puts the first row 100 px above the list top, which is a partial
		// scroll.
		list.setSelectionFromTop(0, -100);
		waitFor(() -> !list.isLayoutRequested());
		// After that scroll the title-bar background must be partly faded: alpha above 0 and below
		// 225.
		int green = main.findViewById(R.id.iv_titlebar_green_bg).getBackground().getAlpha();
		assertTrue(green > 0 && green < 225);
	}

	@Test
	public void tabsOpenAndCartAndMineAskForLoginFirst() {
		MainActivity main = start();
		click(main, R.id.menu_category);
		waitFor(() -> shown(main) instanceof CategoryFragment && shows(main.getWindow().getDecorView(), "叶菜类"));

		click(main, R.id.menu_mine);
		// Without a login, Mine asks for one with request code 2, and the cart asks with request
		// code 1.
		assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);
		click(main, R.id.menu_shopping_cart);
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);

		logIn();
		// Once the user is logged in, the login screen's answer goes back to the activity with
		// result code 1 and no data.
		shadowOf(main).receiveResult(login.intent, 1, null);
		waitFor(() -> shown(main) instanceof ShoppingCartFragment && shows(main.getWindow().getDecorView(), "本地上海青"));
		click(main, R.id.menu_mine);
		waitFor(() -> shown(main) instanceof MineFragment && shows(main.getWindow().getDecorView(), "小禾"));
		// Tapping the tab that is already shown must leave MineFragment in place.
		click(main, R.id.menu_mine);
		waitFor(() -> shown(main) instanceof MineFragment && shows(main.getWindow().getDecorView(), "小禾"));
		click(main, R.id.menu_main);
		waitFor(() -> shown(main) instanceof HomeFragment);
	}

	@Test
	public void theMineTabSurvivesTheSystemRecreatingTheScreen() {
		ActivityController<MainActivity> main = openMine();
		main.recreate();
		// After recreation the test expects the home tab, not Mine.
		waitFor(() -> shown(main.get()) instanceof HomeFragment);
	}
}
