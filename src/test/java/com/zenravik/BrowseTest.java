/*
 * Drives the shopping screens under Robolectric against the server the tests talk to. It covers
 * home and its banners, choosing a city, the menu's web pages, messages, search and sorting, and
 * category lists. It also covers product detail with its tabs, reviews and cart, and the bridge a
 * web page calls. PostedWebView records what a WebView is posted, so tests can check the session
 * token sent to pages. Helpers find the next screen started for a class, build it from the
 * recorded intent, look up visible rows by their text and scroll lists. Tests wait on every server
 * reply, because replies arrive asynchronously.
 */
package com.zenravik;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.activity.AboatActivity;
import com.zenravik.activity.AgreementActivity;
import com.zenravik.activity.BuyCardDetailActivity;
import com.zenravik.activity.BuySendActivity;
import com.zenravik.activity.GoodsDetailActivity;
import com.zenravik.activity.LocationActivity;
import com.zenravik.activity.LoginActivity;
import com.zenravik.activity.MainActivity;
import com.zenravik.activity.MessageActivity;
import com.zenravik.activity.MessageContentActivity;
import com.zenravik.activity.NewProductsActivity;
import com.zenravik.activity.PanicBuyActivity;
import com.zenravik.activity.PaymentDetailActivity;
import com.zenravik.activity.RegistActivity;
import com.zenravik.activity.SeachActivity;
import com.zenravik.activity.WebAdActivity;
import com.zenravik.application.App;
import com.zenravik.common.BroadcastConstant;
import com.zenravik.common.PreferenceKey;
import com.zenravik.common.SessionOperate;
import com.zenravik.entity.City;
import com.zenravik.entity.ProductEntity;
import com.zenravik.fragment.PanicBuyingFragment;
import com.zenravik.popupwindow.LevellRatePopupWindow;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.downtime.CountdownView;
import com.zh.zhyjstore.R;

/**
 * Registers the recording shadow for every WebView created in these tests.
 */
@Config(shadows = BrowseTest.PostedWebView.class)
public class BrowseTest extends ShopTest {

	/** Robolectric's WebView drops what a page is posted with; this keeps it. */
	@Implements(WebView.class)
	public static class PostedWebView extends ShadowWebView {
		/**
		 * The last postUrl call's address and body; the body is decoded as UTF-8, and a null body
		 * stays null.
		 */
		String url, data;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			this.url = url;
			data = postData == null ? null : new String(postData, StandardCharsets.UTF_8);
		}
	}

	private static final String AGREEMENT = "注册即表示您同意以下条款";

	private MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for a server-sent price on home means its lists are filled before a test acts.
		waitFor(() -> sees(main, "¥19.9/2.5kg"));
		return main;
	}

	private static boolean sees(Activity a, String text) {
		// Searches the whole window, title bar included.
		return shows(a.getWindow().getDecorView(), text);
	}

	/** Waits until the app starts a screen of that class, and takes that start off the record. */
	private static IntentForResult started(Activity any, Class<? extends Activity> c) {
		waitFor(() -> {
			Intent i = shadowOf(any).peekNextStartedActivity();
			// Only the next unconsumed start is looked at, so an earlier start of another class
			// left on the record keeps this wait from ever matching.
			return i != null && i.getComponent() != null && c.getName().equals(i.getComponent().getClassName());
		});
		// Both records are popped so the next call looks at a newer start; the returned for-result
		// record gives the intent and request code.
		shadowOf(any).getNextStartedActivity();
		return shadowOf(any).getNextStartedActivityForResult();
	}

	private static <T extends Activity> T open(Activity any, Class<T> c) {
		// The screen is built through setup from the very intent the app started it with.
		return Robolectric.buildActivity(c, started(any, c).intent).setup().get();
	}

	private static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The pager of home's row 0 (top banners) or row 2 (flash sale). */
	private static ViewPager homePager(MainActivity main, int row) {
		// getChildAt counts only rows on screen, so this works only while home is scrolled to the
		// top.
		return (ViewPager) ((ListView) main.findViewById(R.id.list_home)).getChildAt(row).findViewById(R.id.adViewPager);
	}

	private static ViewPager topBanners(MainActivity main) {
		return homePager(main, 0);
	}

	private static View row(AdapterView<?> list, String text) {
		// Searches only rows on screen and returns the first that shows the text, or null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void scrollTo(AbsListView list, int position) {
		list.setSelection(position);
		// Moves the main looper's clock on by 100 ms so the scroll and any listener it triggers
		// can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void scrollToEnd(AbsListView list) {
		scrollTo(list, list.getCount() - 1);
		stopAtEnd(list);
	}

	/** Lets the main looper run for half a second, so that every answer still on its way arrives. */
	private static void quiet() {
		// Uses the wall clock, not the looper's, so server replies get real time to arrive.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		// Reads the adapter rather than the views, so rows off screen count too; every item must
		// be a ProductEntity.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ProductEntity) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static PostedWebView page(View web) {
		// Works because the Config above makes every WebView's shadow a PostedWebView.
		return (PostedWebView) Shadow.extract(web);
	}

	private static void scrollToTabs(GoodsDetailActivity detail) {
		// Position 2 of the detail list is the row that holds the tabs.
		scrollTo(detail.findViewById(R.id.goodsdetail_list), 2);
	}

	/** The shown pane under the detail's 图文详情 / 商品属性 / 商品评价 tabs. */
	private static View pane(GoodsDetailActivity detail) {
		ViewGroup panes = detail.findViewById(R.id.layout_content);
		for (int i = 0; i < panes.getChildCount(); i++) {
			// The first visible child is taken as the shown pane; null if all are hidden.
			if (panes.getChildAt(i).getVisibility() == View.VISIBLE) {
				return panes.getChildAt(i);
			}
		}
		return null;
	}

	private static String postedToken() {
		// The form body a logged-in page is posted: the session's token and sign as two fields.
		return "access_token=" + SessionOperate.getToken(RuntimeEnvironment.getApplication()) + "&access_sign=" + SessionOperate.getSign(RuntimeEnvironment.getApplication());
	}

	/** Calls the page's bridge object as the page's script would. */
	/** Home's first flash-sale tile, 红富士苹果. */
	private static GoodsDetailActivity flashSaleDetail(MainActivity main) {
		// Flash-sale tiles are found by their position tag, 0 being the first.
		homePager(main, 2).findViewWithTag(0).performClick();
		GoodsDetailActivity detail = open(main, GoodsDetailActivity.class);
		waitFor(() -> sees(detail, "红富士苹果"));
		return detail;
	}

	/** The 分类 tab's product list, once it shows 叶菜类's 有机菠菜. */
	private static ListView categoryProducts(MainActivity main) {
		click(main, R.id.menu_category);
		// The product list exists only once the category tab's layout is in place, so the wait
		// checks both.
		waitFor(() -> main.findViewById(R.id.listView_categort_product) != null && shows(main.findViewById(R.id.listView_categort_product), "有机菠菜"));
		return main.findViewById(R.id.listView_categort_product);
	}

	private static void seesInCart(MainActivity main, String name, String number) {
		click(main, R.id.menu_shopping_cart);
		waitFor(() -> {
			// Each check looks for the product's visible cart row and its count text, such as X2.
			View row = row((ListView) main.findViewById(R.id.lv_shoppingcart), name);
			return row != null && shows(row, number);
		});
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity main = start();
		// The first back press only warns with a toast and keeps the app open.
		pressBack(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack(main);
		assertTrue(main.isFinishing());
		// the 2 s window is kept in a static field: let it close
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void agreementAndAboutShowTheirText() {
		MainActivity main = start();
		click(main, R.id.menu_mine);
		IntentForResult toLogin = started(main, LoginActivity.class);
		// Login is built from main's record, so its result can later be returned to main.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		click(login, R.id.login_regist);
		RegistActivity regist = open(login, RegistActivity.class);
		click(regist, R.id.regist_user_agreement);
		// The agreement can be reached from the register screen before logging in.
		assertTrue(sees(open(regist, AgreementActivity.class), AGREEMENT));

		logIn(login, "13800000000", "123456");
		// Main is given result 1 by hand and then shows the user's name.
		shadowOf(main).receiveResult(toLogin.intent, 1, null);
		waitFor(() -> sees(main, "小禾"));
		click(main, R.id.tv_mine_user);
		// After login, the mine tab opens the same agreement and the about page.
		assertTrue(sees(open(main, AgreementActivity.class), AGREEMENT));
		click(main, R.id.tv_mine_zhenghe);
		AboatActivity about = open(main, AboatActivity.class);
		assertTrue(sees(about, "关于蓝橙"));
		assertTrue(sees(about, "蓝橙商城由正禾好农提供"));
	}

	@Test
	public void titleBarBackStillClosesItsScreenAfterANullActivity() {
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		((CustomTitleBar) agreement.findViewById(R.id.widget_custom_titlebar)).setActivity(null);
		// Even with a null activity set on the title bar, its left button still closes the screen.
		click(agreement, R.id.iv_widget_custom_titlebar_left);
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void choosingQuanzhouReloadsHomeForIt() {
		// The controller is kept so the screen can be paused and resumed around the city result.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The default city's home has two top banners.
		waitFor(() -> sees(main, "¥19.9/2.5kg") && topBanners(main).getAdapter().getCount() == 2);
		assertEquals("厦门", text(main, R.id.tv_location));
		click(main, R.id.layout_location);
		IntentForResult toCity = started(main, LocationActivity.class);
		LocationActivity city = Robolectric.buildActivity(LocationActivity.class, toCity.intent).setup().get();
		// Choosing a city finishes the city screen at once.
		shadowOf((ListView) city.findViewById(R.id.message_listview)).clickFirstItemContainingText("泉州");
		assertTrue(city.isFinishing());

		controller.pause();
		// The result is delivered between pause and resume, the order a device uses when a started
		// screen closes.
		shadowOf(main).receiveResult(toCity.intent, shadowOf(city).getResultCode(), null);
		controller.resume();
		assertEquals(58, City.getCurrentCity().getRegion_id());
		assertEquals("泉州", text(main, R.id.tv_location));
		// The new city is stored and shown in the bar, and its home reloads with three banners.
		waitFor(() -> topBanners(main).getAdapter().getCount() == 3);
	}

	@Test
	public void bannerAndFlashSaleTileOpenTheirProducts() {
		MainActivity main = start();
		// Top banner 0 opens a product page, and so does flash-sale tile 1.
		topBanners(main).findViewWithTag(0).performClick();
		GoodsDetailActivity banner = open(main, GoodsDetailActivity.class);
		waitFor(() -> sees(banner, "红富士苹果"));

		homePager(main, 2).findViewWithTag(1).performClick();
		assertTrue(sees(open(main, GoodsDetailActivity.class), "黑猪五花肉"));
	}

	@Test
	public void menuWebPagesOpenWithTitleAndAddressAndArePostedTheTokenOnceLoggedIn() {
		MainActivity main = start();
		// The three arrays line up by index: menu entry, page title and the path the page loads.
		int[] menu = { R.id.layout_menu_activite, R.id.layout_menu_healthy, R.id.layout_menu_forum, R.id.layout_menu_experience_museum };
		String[] titles = { "活动报名", "健康测试", "生活圈", "体验馆" };
		String[] pages = { "activity_list_app", "Topic_list_app", "quanzi_app/", "health_view_info_app" };
		for (int i = 0; i < menu.length; i++) {
			click(main, menu[i]);
			WebAdActivity web = open(main, WebAdActivity.class);
			assertTrue(sees(web, titles[i]));
			// Before login, each page is loaded by plain URL.
			assertEquals("http://203.0.113.4/mobile/index.php/" + pages[i], shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
		}

		// Once logged in, the forum page is posted to instead, with the token as its body.
		logIn();
		click(main, R.id.layout_menu_forum);
		PostedWebView posted = page(open(main, WebAdActivity.class).findViewById(R.id.wv));
		assertEquals("http://203.0.113.4/mobile/index.php/quanzi_app/", posted.url);
		assertEquals(postedToken(), posted.data);
	}

	@Test
	public void callTheServiceOnlyAfterConfirming() {
		MainActivity main = start();
		click(main, R.id.layout_menu_commodity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认拨打客服电话\n客服电话:400-0000000", shadowOf(dialog).getMessage().toString());
		// Cancelling the dial prompt starts nothing; confirming starts a call intent to the
		// service number.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.layout_menu_commodity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://4000000000", call.getDataString());
	}

	@Test
	public void messagesAskForLoginThenListPageAndOpen() {
		MainActivity main = start();
		click(main, R.id.layout_message);
		MessageActivity messages = open(main, MessageActivity.class);
		// Without a login, messages opens login with request code 25.
		IntentForResult toLogin = started(messages, LoginActivity.class);
		assertEquals(25, toLogin.requestCode);
		logIn(Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get(), "13800000000", "123456");
		// After login's result 1, messages loads its list.
		shadowOf(messages).receiveResult(toLogin.intent, 1, null);

		ListView list = messages.findViewById(R.id.message_listview);
		waitFor(() -> list.getCount() == 6 && sees(messages, "满额包邮"));
		// The first page holds 6 messages; scrolling to the end loads a 7th, and a further scroll
		// only reports the last page.
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 7);
		scrollToEnd(list);
		waitFor(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, list.getCount());
		// Tapping a message opens a screen showing its title and content.
		shadowOf(list).clickFirstItemContainingText("欢迎光临");
		MessageContentActivity content = open(messages, MessageContentActivity.class);
		assertEquals("欢迎光临", text(content, R.id.tv_title));
		assertEquals("新用户注册即送优惠券。", text(content, R.id.tv_content));
	}

	private static void search(SeachActivity s, String keyword) {
		TextView box = s.findViewById(R.id.et_select);
		box.setText(keyword);
		// Fires the search action the way the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchListsAndSortsAndSaysWhenNothingMatches() {
		MainActivity main = start();
		click(main, R.id.et_select);
		SeachActivity s = open(main, SeachActivity.class);
		ListView list = s.findViewById(R.id.list_seach);
		// Before any keyword, the list holds 6 products.
		waitFor(() -> list.getCount() == 6);
		search(s, "甜");
		waitFor(() -> names(list).equals(asList("胡萝卜", "进口香蕉")) && sees(s, "进口香蕉"));
		click(s, R.id.tv_sale_sort);
		// Sorting by sales reverses the two matches, and sorting by price turns them back; both
		// are checked on adapter order.
		waitFor(() -> names(list).equals(asList("进口香蕉", "胡萝卜")));
		click(s, R.id.tv_price_sort);
		waitFor(() -> names(list).equals(asList("胡萝卜", "进口香蕉")));

		search(s, "榴莲");
		// A keyword with no match empties the list and shows the last-data toast.
		waitFor(() -> "已经是最后一条数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
	}

	private static void tapAndSeeItsDetail(Activity screen, int listId, String name) {
		AdapterView<?> list = screen.findViewById(listId);
		waitFor(() -> row(list, name) != null);
		shadowOf(list).clickFirstItemContainingText(name);
		// Only the start's product extra is checked; the detail screen is not built.
		assertEquals(name, ((ProductEntity) started(screen, GoodsDetailActivity.class).intent.getSerializableExtra("product_entity")).getName());
	}

	@Test
	public void newBuySendAndFlashSaleListsOpenTheirProducts() {
		MainActivity main = start();
		click(main, R.id.tv_more);
		tapAndSeeItsDetail(open(main, PanicBuyActivity.class), R.id.listView, "黑猪五花肉");
		// Home is scrolled to row 3 so the new-products and buy-send entries are on screen to
		// click.
		scrollTo(main.findViewById(R.id.list_home), 3);
		click(main, R.id.layout_new_com_sale);
		tapAndSeeItsDetail(open(main, NewProductsActivity.class), R.id.listview, "宁德大黄鱼");
		click(main, R.id.layout_send_com1);
		tapAndSeeItsDetail(open(main, BuySendActivity.class), R.id.gridView, "坚果礼盒");
	}

	@Test
	public void buySendAsksForTheNextPageOnceWhileItIsAwaited() {
		MainActivity main = start();
		scrollTo(main.findViewById(R.id.list_home), 3);
		click(main, R.id.layout_send_com1);
		BuySendActivity buySend = open(main, BuySendActivity.class);
		GridView grid = buySend.findViewById(R.id.gridView);
		waitFor(() -> row(grid, "坚果礼盒") != null);
		scrollToEnd(grid);
		waitFor(() -> "已经是最后一条数据".equals(ShadowToast.getTextOfLatestToast()));
		// time for a second reply to the same page, were one asked for
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		// One toast and two items show that reaching the end of the grid asked for the next page
		// once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(2, grid.getCount());
	}

	@Test
	public void listsEmptiedForAReloadShowNoOldRowsWhenItFails() {
		MainActivity main = start();
		click(main, R.id.tv_more);
		PanicBuyActivity panic = open(main, PanicBuyActivity.class);
		ListView flashSale = panic.findViewById(R.id.listView);
		click(main, R.id.et_select);
		SeachActivity s = open(main, SeachActivity.class);
		ListView found = s.findViewById(R.id.list_seach);
		scrollTo(main.findViewById(R.id.list_home), 3);
		click(main, R.id.layout_new_com_sale);
		NewProductsActivity news = open(main, NewProductsActivity.class);
		ListView newOnes = news.findViewById(R.id.listview);
		waitFor(() -> row(flashSale, "黑猪五花肉") != null && row(found, "胡萝卜") != null && row(newOnes, "宁德大黄鱼") != null);

		// no server answers from here on
		App.app.getAppPreferences().edit().putString(PreferenceKey.K_SERVER_DOMAIN, "127.0.0.1:1").commit();
		((CountdownView) news.findViewById(R.id.tt_down_time)).start(0);
		// The domain set just above points at a closed local port, so every later request fails.
		// start(0) finishes the countdown at once, which calls its end listener. This pay
		// broadcast goes to the flash-sale screen.
		panic.sendBroadcast(new Intent(BroadcastConstant.ACTION_PAY));
		search(s, "甜");
		// Each list must lose its old rows even though its reload fails.
		waitFor(() -> row(flashSale, "黑猪五花肉") == null && row(found, "胡萝卜") == null && row(newOnes, "宁德大黄鱼") == null);
	}

	@Test
	public void theFlashSalePaneListsItsFirstPageWhenShownAgainAndReloadsOnceAfterAPayment() {
		MainActivity main = start();
		PanicBuyingFragment sale = new PanicBuyingFragment();
		// The flash-sale fragment is placed directly in main's content frame.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sale).commit();
		waitFor(() -> sale.getView() != null && names((ListView) sale.getView().findViewById(R.id.listview)).contains("黑猪五花肉"));
		// Replacing it on the back stack destroys its view, and popping brings the view back.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment()).addToBackStack(null).commit();
		waitFor(() -> sale.getView() == null);
		main.getSupportFragmentManager().popBackStack();
		// The recreated view must list the first page again.
		waitFor(() -> sale.getView() != null && names((ListView) sale.getView().findViewById(R.id.listview)).contains("黑猪五花肉"));
		ListView list = sale.getView().findViewById(R.id.listview);
		List<String> shown = names(list);
		main.sendBroadcast(new Intent("action_pay"));
		quiet();
		// The pay broadcast reloads the list; after the quiet spell its names match those shown
		// before, with no page added twice.
		assertEquals(shown, names(list));
	}

	@Test
	public void subCategoryListsItsProductsAndGiftCardsOpenTheirPage() {
		MainActivity main = start();
		ListView products = categoryProducts(main);
		AdapterView<?> groups = main.findViewById(R.id.expandablelistview);
		shadowOf(groups).clickFirstItemContainingText("根茎类");
		// Choosing another group replaces the products rather than adding to them.
		waitFor(() -> shows(products, "胡萝卜") && !shows(products, "有机菠菜"));

		shadowOf(groups).clickFirstItemContainingText("礼品卡券");
		ListView cards = main.findViewById(R.id.listView_categort_card);
		waitFor(() -> shows(cards, "蔬菜年卡"));
		// Gift cards have their own list, and a card opens its web page by card type id.
		shadowOf(cards).clickFirstItemContainingText("蔬菜年卡");
		BuyCardDetailActivity card = open(main, BuyCardDetailActivity.class);
		assertEquals("http://203.0.113.10/mobile/index.php/card_view_info_app/single/card_type_id/2", shadowOf((WebView) card.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void aGroupChosenOrStoppedAtWhileAnotherLoadsListsOnlyItsProductsOnce() {
		MainActivity main = start();
		ListView products = categoryProducts(main);
		AdapterView<?> groups = main.findViewById(R.id.expandablelistview);
		shadowOf(groups).clickFirstItemContainingText("其他");
		// A group with no products leaves the list empty.
		waitFor(() -> products.getChildCount() == 0);
		shadowOf(groups).clickFirstItemContainingText("粮油副食");
		shadowOf(groups).clickFirstItemContainingText("健康蔬菜");
		// The last group is chosen before the earlier reply arrives, and the end of the list is
		// reached while it loads.
		stopAtEnd(products);
		waitFor(() -> shows(products, "有机菠菜"));
		quiet();
		// Only the last group's two products remain, each listed once.
		assertEquals(asList("有机菠菜", "本地上海青"), names(products));
	}

	@Test
	public void detailShowsTheProductAndSwitchesTabs() {
		GoodsDetailActivity detail = flashSaleDetail(start());
		assertTrue(sees(detail, "红富士苹果 烟台产 果径80mm"));
		assertTrue(sees(detail, "¥19.9/份"));
		assertTrue(sees(detail, "库存：50"));
		// A flash-sale product shows its countdown bar.
		assertTrue(detail.findViewById(R.id.layout_countdown).isShown());
		click(detail, R.id.layout_attention);
		// Tapping follow switches the icon to the green drawable.
		assertEquals(R.drawable.goods_attention_green, shadowOf(detail.findViewById(R.id.bottom_Attention_img).getBackground()).getCreatedFromResId());
		scrollToTabs(detail);
		// Each tab's web pane is posted the product's own detail or spec page.
		assertTrue(page(pane(detail).findViewById(R.id.wv_detail)).url.endsWith("/page/detail/4"));
		click(detail, R.id.attribute);
		assertTrue(page(pane(detail).findViewById(R.id.wv_detail)).url.endsWith("/page/spec/4"));
		click(detail, R.id.comment);
		// The review tab shows per-kind counts and the comment text.
		waitFor(() -> shows(pane(detail), "差评(1)") && shows(pane(detail), "有两个磕伤了。"));
		// the carousel row, built again when scrolled out and back, keeps a dot per picture
		ListView list = detail.findViewById(R.id.goodsdetail_list);
		list.scrollListBy(3000);
		list.scrollListBy(-3000);
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.adViewPoints)).getChildCount());
	}

	@Test
	public void morePricesShowsAPricePerLevel() {
		GoodsDetailActivity detail = flashSaleDetail(start());
		click(detail, R.id.goods_price_more);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ViewGroup levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout);
		// The popup holds one row per member level, five in all, each with its price.
		assertEquals(5, levels.getChildCount());
		assertTrue(shows(levels.getChildAt(0), "普通会员 无折扣") && shows(levels.getChildAt(0), "¥ 39.9"));
		assertTrue(shows(levels.getChildAt(1), "铜牌会员 9折后价") && shows(levels.getChildAt(1), "¥ 39.1"));
	}

	@Test
	public void levelPricePopupHasItsPanelToSlide() {
		LevellRatePopupWindow popup = new LevellRatePopupWindow(RuntimeEnvironment.getApplication());
		// Built with only the application context, the popup already shows its level-price title.
		assertTrue(shows(popup.getContentView(), "会员等级价"));
		popup.endAnimation();
	}

	@Test
	public void reviewFiltersShowTheirCommentsWithCounts() throws Exception {
		MainActivity main = start();
		ListView products = categoryProducts(main);
		shadowOf(products).clickFirstItemContainingText("有机菠菜");
		GoodsDetailActivity detail = open(main, GoodsDetailActivity.class);
		scrollToTabs(detail);
		click(detail, R.id.comment);
		// The unfiltered pane shows counts for good, middling and bad reviews, and comments of
		// both kinds.
		waitFor(() -> shows(pane(detail), "好评(2)") && shows(pane(detail), "中评(1)") && shows(pane(detail), "差评(0)"));
		assertTrue(shows(pane(detail), "有几根有点黄。") && shows(pane(detail), "送货很快。"));

		click(detail, R.id.goodsdetail_comment_good);
		waitFor(() -> shows(pane(detail), "送货很快。") && !shows(pane(detail), "有几根有点黄。"));
		click(detail, R.id.goodsdetail_comment_general);
		waitFor(() -> shows(pane(detail), "有几根有点黄。") && !shows(pane(detail), "送货很快。"));
		click(detail, R.id.goodsdetail_comment_bad);
		// The bad filter shows its own list, here without the middling comment.
		waitFor(() -> detail.findViewById(R.id.bad_comment_list).isShown());
		assertFalse(shows(pane(detail), "有几根有点黄。"));

		// a filter chosen while the previous one's reply is on its way shows only its own comments
		click(detail, R.id.goodsdetail_comment_good);
		click(detail, R.id.goodsdetail_comment_general);
		// Idles the looper, then sleeps on the real clock so both replies can come back before the
		// wait.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		waitFor(() -> shows(pane(detail), "有几根有点黄。"));
		assertFalse(shows(pane(detail), "送货很快。"));
	}

	@Test
	public void addToCartFromTheDetailWithTheChosenQuantity() {
		logIn();
		MainActivity main = start();
		GoodsDetailActivity detail = flashSaleDetail(main);
		click(detail, R.id.btn_goods_sub);
		// Pressing minus at a quantity of 1 is refused with a toast.
		assertEquals("至少1件商品", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.btn_goods_add);
		click(detail, R.id.btn_goods_add);
		click(detail, R.id.btn_goods_sub);
		// 1 + 1 + 1 − 1 gives 2, the count then added to the cart.
		assertEquals("2", text(detail, R.id.et_goods_num));
		click(detail, R.id.btn_shoppingCart);
		waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		seesInCart(main, "红富士苹果", "X2");
	}

	@Test
	public void aTypedQuantityCountsForPlusAndTheCart() {
		logIn();
		MainActivity main = start();
		GoodsDetailActivity detail = flashSaleDetail(main);
		type(detail, R.id.et_goods_num, "3");
		click(detail, R.id.btn_goods_add);
		// Plus starts from the typed 3, giving 4.
		assertEquals("4", text(detail, R.id.et_goods_num));
		click(detail, R.id.btn_shoppingCart);
		waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		seesInCart(main, "红富士苹果", "X4");
	}

	@Test
	public void addToCartFromACategoryRow() {
		logIn();
		MainActivity main = start();
		ListView products = categoryProducts(main);
		// Each category row has its own add-to-cart button, which adds one item.
		row(products, "有机菠菜").findViewById(R.id.layout_add_shopping).performClick();
		waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		seesInCart(main, "有机菠菜", "X1");
	}

	@Test
	public void pageBridgeLogsInOpensProductsAndBuysTheCard() throws Exception {
		MainActivity main = start();
		// Top banner 1 opens a web page with a card and a buy button.
		topBanners(main).findViewWithTag(1).performClick();
		WebAdActivity web = open(main, WebAdActivity.class);
		assertTrue(sees(web, "年卡专享") && sees(web, "立即购买"));
		WebView view = web.findViewById(R.id.wv);

		// The page's login call opens login with request code 36.
		callPage(web, "login");
		IntentForResult toLogin = started(web, LoginActivity.class);
		assertEquals(36, toLogin.requestCode);
		logIn(Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get(), "13800000000", "123456");
		shadowOf(web).receiveResult(toLogin.intent, 1, null);
		// After login, the token is posted to the page.
		assertEquals(postedToken(), page(view).data);

		// The page's product call with 9 opens that product's detail.
		callPage(web, "goodDetail", 9);
		GoodsDetailActivity detail = open(web, GoodsDetailActivity.class);
		waitFor(() -> sees(detail, "宁德大黄鱼"));

		// Buying from the page opens payment showing the card's price.
		click(web, R.id.btn_buy);
		PaymentDetailActivity pay = open(web, PaymentDetailActivity.class);
		assertTrue(sees(pay, "购买卡券："));
		assertTrue(sees(pay, "¥998.0"));
	}
}
