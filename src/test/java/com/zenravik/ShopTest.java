package com.zenravik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenravik.activity.LoginActivity;
import com.zenravik.activity.MainActivity;
import com.zenravik.application.App;
import com.zenravik.common.PreferenceKey;
import com.zenravik.db.AddressService;
import com.zenravik.db.DBOpenHelper;
import com.zenravik.entity.City;
import com.zenravik.entity.UserEntity;
import com.zenravik.server.ShopServer;
import com.zenravik.view.CustomProgressDialog;
import com.zh.zhyjstore.R;

/**
 * Starts the stand-in shop server for each test and points the app's server setting at it. The app keeps
 * singletons in static fields that outlive Robolectric's per-test application; they are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		// These static fields keep objects made for an earlier test's application; nulling them
		// makes the app build them again for this one. The names must match the fields exactly, or
		// setup fails with NoSuchFieldException.
		clear(DBOpenHelper.class, "dbOpenHelper");
		clear(AddressService.class, "addressService");
		clear(City.class, "mCurrentCity");
		clear(UserEntity.class, "mCurrentUser");
		clear(CustomProgressDialog.class, "customProgressDialog");
		clear(App.class, "mUserPreferences");
		server = new ShopServer();
		server.start();
		// commit writes at once, unlike apply, so the first request of the test already goes to
		// this server's port.
		App.app.getAppPreferences().edit().putString(PreferenceKey.K_SERVER_DOMAIN, "127.0.0.1:" + server.getPort()).commit();
	}

	@After
	public void stopServer() {
		// Stopping after every test frees the port and the server's threads before the next test
		// starts its own server.
		server.stop();
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds, letting the server's answers arrive. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is in real time, because the server answers on real threads that the
		// looper's clock does not control.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Moves the main looper on by 20 ms and runs what is due, including answers posted
			// back from request threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// Gives the request and server threads real time to work before the next check.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs in through the login screen, as the seeded user unless another is given. */
	protected static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.login_account, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.login_login);
		// Only a successful login finishes the screen, so a rejected login ends in "timed out".
		waitFor(login::isFinishing);
	}

	protected static void logIn() {
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000000", "123456");
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Whether a shown view under root has text containing the given text. */
	protected static boolean shows(View root, String text) {
		// A hidden view hides everything under it, so its children are never searched.
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits for the screen that from starts, checks its class and opens it. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Peeking leaves the intent in place; getNextStartedActivity below then takes it off the
		// queue.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The screen is built from the started intent, so it receives the same extras.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the screen to close and hands its result back to the one that started it. */
	protected static void back(Activity to, Activity closed) {
		waitFor(closed::isFinishing);
		shadowOf(to).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** Calls a method of the JS bridge on the screen's page, as the page would. */
	protected static void callPage(Activity a, String method, Object... args) throws Exception {
		// The screen must register its bridge on the WebView with id wv, under the name
		// AndroidJSObject.
		Object bridge = shadowOf((WebView) a.findViewById(R.id.wv)).getJavascriptInterface("AndroidJSObject");
		// Methods are matched by name alone and every match is invoked, so each name called here
		// needs a single declaration whose parameters fit args.
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
	}

	/** Stops the list at its last row twice, as a user may before the next page arrives. */
	protected static void stopAtEnd(AbsListView list) {
		// No looper work runs between the two calls, so both idle events arrive before any answer
		// to the first page request.
		for (int i = 0; i < 2; i++) {
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	/** Logs in as the seeded user, starts the app and opens the 我的 tab. */
	protected static ActivityController<MainActivity> openMine() {
		logIn();
		ActivityController<MainActivity> main =
				Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.menu_mine);
		// Returns only once ¥200.00 is on screen, so callers start after the tab has its data.
		waitFor(() -> shows(main.get().getWindow().getDecorView(), "¥200.00"));
		return main;
	}
}
